/*
 * Copies the text of a long-pressed list item to the system clipboard and confirms with a long
 * toast.
 */
package com.wa.sdk.wa;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

public final class TextLongClickCopyListener implements AdapterView.OnItemLongClickListener {
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Items whose view is not a TextView copy nothing.
        if (view instanceof TextView) {
            CharSequence text = ((TextView)view).getText();

            Context context = view.getContext();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // "text" is only the clip's label; the copied content is the view's text.
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);

            Toast toast = Toast.makeText(context, "复制成功", Toast.LENGTH_LONG);
            toast.show();
        }
        // Returns true even when nothing was copied, which marks the long press as consumed.
        return true;
    }
}
