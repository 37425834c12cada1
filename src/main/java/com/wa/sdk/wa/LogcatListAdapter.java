package com.wa.sdk.wa;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wa.sdk.wa.common.logcat.LogcatManager;

import java.util.ArrayList;

/**
 * Lists the lines LogcatManager keeps. Mode 1 shows the log lines. Mode 2 shows event lines and
 * follows LogcatManager.eventMode: 0 all events, 1 the CP events, 2 the WING events. Each list is
 * read under its own lock, the one LogHandler takes while adding.
 */
public final class LogcatListAdapter extends BaseAdapter {

    public final Context context;
    public final int mode;

    public LogcatListAdapter(FragmentActivity activity, int mode) {
        this.context = activity;
        this.mode = mode;
    }

    private ArrayList<SpannableStringBuilder> currentList() {
        LogcatManager manager = LogcatManager.getInstance();
        if (mode == 1) {
            return manager.logs;
        }
        switch (manager.eventMode) {
            case 1:
                return manager.pendingLogs;
            case 2:
                return manager.bufferedLogs;
            default:
                return manager.pendingEvents;
        }
    }

    @Override
    public final int getCount() {
        ArrayList<SpannableStringBuilder> list = currentList();
        synchronized (list) {
            return list.size();
        }
    }

    @Override
    public final SpannableStringBuilder getItem(int position) {
        ArrayList<SpannableStringBuilder> list = currentList();
        synchronized (list) {
            // A list cleared or trimmed since the last refresh yields no line.
            return position < list.size() ? list.get(position) : null;
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            textView.setPadding(8, 4, 8, 4);
        }
        // Lines keep their own spans, so colored parts stay colored.
        SpannableStringBuilder line = getItem(position);
        textView.setText(line != null ? line : "");
        return textView;
    }
}
