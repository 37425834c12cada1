// Stand-in for AIHelp's OnMessageCountArrivedCallback (AIHelp SDK).
package net.aihelp.ui.listener;

/**
 * Told how many customer-service messages the user hasn't read.
 */
public interface OnMessageCountArrivedCallback {

    void onMessageCountArrived(int msgCount);
}
