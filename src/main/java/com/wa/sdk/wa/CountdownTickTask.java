/*
 * Performs one countdown tick on the UI thread for AccountChangeWarningFragment. Each tick shows
 * the label with the remaining seconds; at zero it restores the plain label and background,
 * enables the button and cancels the timer.
 */
package com.wa.sdk.wa;

public final class CountdownTickTask implements Runnable {

    public final CountdownTimerTask task;

    public CountdownTickTask(
            CountdownTimerTask countdownTimerTask) {
      task = countdownTimerTask;
    }

    @Override
    public final void run() {
      if (task.holder.countdownMs == 0) {
        task.holder.goChangeButton.setText(task.text);
        task.holder.goChangeButton.setEnabled(true);
        task.holder.goChangeButton.setBackgroundResource(R.drawable.wa_sdk_selector_btn_cn_user);
        task.holder.countdownTimer.cancel();
      } else {
        task.holder.goChangeButton.setText(task.text + "(" + (task.holder.countdownMs / 1000) + ")");
      }
      // The decrement follows the display, so a start of 5000 shows (5), (4), (3), (2), (1) and
      // then finishes on the sixth tick.
      task.holder.countdownMs -= 1000;
    }
  }
