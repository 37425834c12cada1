// Stand-in for AIHelp's customer-service page (AIHelp SDK): the screen AIHelpSupport.show opens.
package net.aihelp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A plain page naming the entrance, the user, the language and how many new messages it shows
 * (AIHelpSupport passes them as extras). Back closes it.
 */
public final class HostActivity extends Activity {

    public static final String EXTRA_ENTRANCE_ID = "entranceId";
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_LANGUAGE = "language";
    public static final String EXTRA_NEW_MESSAGES = "newMessages";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int newMessages = getIntent().getIntExtra(EXTRA_NEW_MESSAGES, 0);
        String text = "Customer service"
                + "\nEntrance: " + getIntent().getStringExtra(EXTRA_ENTRANCE_ID)
                + "\nUser: " + getIntent().getStringExtra(EXTRA_USER)
                + "\nLanguage: " + getIntent().getStringExtra(EXTRA_LANGUAGE)
                + "\n" + (newMessages == 0 ? "No new messages" : newMessages + " new messages");
        TextView view = new TextView(this);
        view.setText(text);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        setContentView(view);
    }
}
