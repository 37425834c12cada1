package com.wa.sdk.wa;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wa.sdk.common.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists crash log files from the external cache dir. The user can open one or delete them all.
 */
public class CrashLogFragment extends BaseFragment implements View.OnClickListener {

    public ListView listView;
    public FileListAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_crash, container, false);
        listView = view.findViewById(R.id.wa_sdk_lv_crash);
        View testButton = view.findViewById(R.id.wa_sdk_btn_crash_delete_all);
        testButton.setOnClickListener(this);
        // The click listener reads this fragment's adapter when a click happens, so the adapter
        // set below is the one it sees.
        listView.setOnItemClickListener(new CrashLogItemClickListener(this));
        // The adapter is kept when the view is recreated. An existing one is emptied so files are
        // not listed twice.
        if (adapter == null) {
            adapter = new FileListAdapter(getActivity());
        } else {
            adapter.clear();
        }
        listView.setAdapter(adapter);
        // Crash logs are on external storage, so nothing is listed unless it is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File crashDir = new File(FileUtil.getExternalCacheDir(getActivity()), "/log/crash");
            if (crashDir.exists() && crashDir.isDirectory()) {
                File[] fileList = crashDir.listFiles();
                List<File> fileArrayList = new ArrayList<>();
                for (File file : fileList) {
                    fileArrayList.add(file);
                }
                if (adapter != null) {
                    // Adds under a lock on the adapter's file list.
                    synchronized (adapter.files) {
                        if (!fileArrayList.isEmpty()) {
                            // 只添加存在的普通文件
                            for (File file : fileArrayList) {
                                // Only files that exist and are not directories are added.
                                if (file != null && file.exists() && !file.isDirectory()) {
                                    adapter.files.add(file);
                                }
                            }
                            // The list is refreshed only when the directory held entries.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        return view;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.wa_sdk_btn_crash_delete_all) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Must be the same directory that onCreateView lists.
                File crashDir = new File(FileUtil.getExternalCacheDir(getActivity()), "/log/crash");
                if (crashDir.exists() && crashDir.isDirectory()) {
                    // The list is emptied only after the directory is cleared. If storage is not
                    // mounted or the directory is missing, both stay as they are.
                    FileUtil.clearDir(crashDir);
                    if (adapter != null) adapter.clear();
                }
            }
        }
    }
}
