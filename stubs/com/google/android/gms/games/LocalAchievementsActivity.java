// Stand-in for Play Games' achievements screen (play-services-games-v2): what AchievementsClient.getAchievementsIntent() opens.
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A plain page listing the signed-in player and each kept achievement with its state and steps.
 * Back closes it; it returns no result.
 */
public final class LocalAchievementsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("Achievements");
        Player player = LocalPlayGames.currentPlayer();
        if (player != null) {
            text.append(" of ").append(player.getDisplayName()).append(" (").append(player.getPlayerId()).append(')');
        }
        for (String line : LocalPlayGames.describeAchievements()) {
            text.append('\n').append(line);
        }
        TextView view = new TextView(this);
        view.setText(text);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
