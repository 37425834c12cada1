package com.wa.sdk.wa;

import android.view.View;
import android.widget.AdapterView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Opens the clicked crash log file and shows its whole text in a detail dialog.
 */
public final class CrashLogItemClickListener implements AdapterView.OnItemClickListener {

    public final CrashLogFragment fragment;

    public CrashLogItemClickListener(CrashLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without an adapter there are no list items, so the click is ignored.
        if (fragment.adapter == null) return;
        File file = fragment.adapter.getItem(position);
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            // Reads in 8 KB chunks and copies only the bytes each read returned, so a short last
            // chunk adds nothing extra.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Decodes with the platform default charset.
            String content = new String(outputStream.toByteArray());
            CrashDetailDialog dialog = new CrashDetailDialog(fragment.getActivity());
            dialog.contentView.setText(content);
            dialog.show();
        } catch (IOException e) {
            // 读取失败时不显示详情，只关闭流
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // be closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
