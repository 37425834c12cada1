/*
 * A timer task that, on each run on the timer thread, posts a CountdownTickTask to the fragment
 * activity's UI thread, because views may only be changed there.
 */
package com.wa.sdk.wa;

import java.util.TimerTask;

public final class CountdownTimerTask extends TimerTask {

    public final AccountChangeWarningFragment holder;
    public final String text;

    public CountdownTimerTask(
            AccountChangeWarningFragment holder, String text) {
      this.holder = holder;
      this.text = text;
    }

    @Override
    public final void run() {
      holder.getActivity().runOnUiThread(new CountdownTickTask(this));
    }
  }
