/*
 * Shows a dialog-styled activity that asks the player to review the game and offers three buttons:
 * review, help and reject. The window width is a fraction of the screen width that depends on
 * orientation, and it is recomputed when the configuration changes. Reject, and help when the help
 * component is available, track an event with a status code and a duration of -1, set that code as
 * the activity result, and finish. Review hides the window and hands off to WAUserProxy.openReview
 * with a GameReviewCallback. Back presses go to ReviewBackPressCallback.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.csc.WAICsc;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.GameReviewCallback;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.ReviewBackPressCallback;
import com.wa.sdk.wa.base.BaseActivity;

public class GameReviewDialogActivity extends BaseActivity {

    /**
     * Each code serves both as the activity result and as the "status" value of the tracked event.
     */
    public static final int CODE_AIHELP = 1;
    public static final int CODE_REVIEW = 2;
    public static final int CODE_REJECT = 0;

    @Override
    public final OnBackPressedCallback createBackPressedCallback() {
        return new ReviewBackPressCallback(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_game_review);
        int orientation = getResources().getConfiguration().orientation;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: a portrait width of 1080 px gives (int)(1080 * 0.85) = 918, and a landscape
            // width of 2400 px gives (int)(2400 * 0.6) = 1440.
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        } else {
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        }
        // Wrapping the height lets the dialog grow with the title and content text.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        bindViews();
    }

    public final void bindViews() {
        TextView title = findViewById(R.id.wa_sdk_tv_title);
        TextView content = findViewById(R.id.wa_sdk_tv_content);
        title.setText(R.string.wa_sdk_game_review_title);
        content.setText(R.string.wa_sdk_game_review_content);

        Button review = findViewById(R.id.wa_sdk_btn_review);
        Button aihelp = findViewById(R.id.wa_sdk_btn_aihelp);
        Button reject = findViewById(R.id.wa_sdk_btn_reject);

        review.setOnClickListener(v -> {
            // The activity is made invisible rather than finished, so it stays alive while the
            // review flow is in front and can be handed to the callback.
            findViewById(android.R.id.content).getRootView().setAlpha(0f);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The start time goes to the callback along with this activity.
            long reviewStartTime = System.currentTimeMillis();
            WAUserProxy.openReview(this, new GameReviewCallback(this, reviewStartTime));
        });
        aihelp.setOnClickListener(this::onAiHelpClick);
        reject.setOnClickListener(this::onRejectClick);
    }

    public final void onAiHelpClick(View view) {
        // The component is looked up at runtime, and when it returns null the click does nothing
        // and the dialog stays open.
        WAICsc waiCsc = (WAICsc) WAComponentFactory.createComponent("CSC", "CSC");
        if (waiCsc != null) {
            waiCsc.openGameReviewAiHelp();
            trackOpenEvent(CODE_AIHELP, -1);
            setResult(CODE_AIHELP);
            finish();
        }
    }

    public final void onRejectClick(View view) {
        trackOpenEvent(CODE_REJECT, -1);
        setResult(CODE_REJECT);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
        } else {
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6f);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Tracks an event named ghw_open_game_review with the given status and duration, using this
     * activity as the context.
     */
    public final void trackOpenEvent(int status, long duration) {
        new WAEvent.Builder()
                .setDefaultEventName("ghw_open_game_review")
                .addDefaultEventValue("status", status)
                .addDefaultEventValue("duration", duration)
                .build()
                .track(this);
    }
}
