/*
 * On each onDebouncedClick from its base class, calls submitLogin on the MobileLoginFragment it
 * holds.
 */
package com.wa.sdk.wa;

public final class CancelSmsAction extends BaseDebouncedClickListener
{
    public final MobileLoginFragment page;

    public CancelSmsAction( final MobileLoginFragment page )
    {
        this.page = page;
    }

    public final void onDebouncedClick()
    {
        this.page.submitLogin();
    }
}
