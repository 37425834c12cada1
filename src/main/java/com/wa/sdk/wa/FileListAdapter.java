/*
 * Backs a list view with File objects, showing each one as a plain black TextView with the file's
 * name. Every access to files locks on the list itself. Code that adds entries from another thread
 * should take the same lock to stay consistent with clear, getCount and getItem.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;

public final class FileListAdapter extends BaseAdapter {

    public final ArrayList files = new ArrayList();
    public final Context context;

    public FileListAdapter(FragmentActivity activity) {
        super();
        // Only the application context is kept, so the adapter never holds the activity that was
        // passed in.
        this.context = activity.getApplicationContext();
    }

    public final void clear() {
        ArrayList files = this.files;
        synchronized (files) {
            files.clear();
            // The change notice is sent while the lock is still held, so the list view is told
            // about the empty list before any other thread can refill it.
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        ArrayList files = this.files;
        synchronized (files) {
            return files.size();
        }
    }

    @Override
    public final long getItemId(int position) {
        // An item's id is its position, so ids are stable only while the list order does not
        // change.
        long id = position;
        ArrayList files = this.files;
        synchronized (files) {
        }
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Rows are reused when the list view passes one back, and a new TextView is built only
        // when convertView is null. The padding values are in pixels.
        if (convertView == null) {
            convertView = textView = new TextView(this.context);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            textView.setPadding(8, 12, 8, 12);
        } else {
            textView = (TextView) convertView;
        }
        // An out-of-range position throws IndexOutOfBoundsException from ArrayList.get inside
        // getItem.
        textView.setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public final File getItem(int position) {
        ArrayList files = this.files;
        synchronized (files) {
            return (File) files.get(position);
        }
    }
}
