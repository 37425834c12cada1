/*
 * Reads a UTF-8 text file from the app's assets. It returns the file's lines joined with no
 * separator, or null when the context is null, the name is empty, or the read fails.
 */
package com.calnefen;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 中的文本文件
 */
public abstract class AssetReader {

    public static String readAssetText(Context ctx, String filename) {
        if (ctx != null && !TextUtils.isEmpty(filename)) {
            StringBuilder sb = new StringBuilder();
            InputStreamReader streamReader = null;
            BufferedReader reader = null;
            try {
                streamReader = new InputStreamReader(ctx.getResources().getAssets().open(filename), StandardCharsets.UTF_8);
                reader = new BufferedReader(streamReader);
                String txt;
                // readLine strips line terminators and nothing is added back, so a file holding
                // "a\nb" yields "ab".
                while ((txt = reader.readLine()) != null) {
                    sb.append(txt);
                }
                return sb.toString();
            } catch (IOException ex) {
                // An IOException such as a missing file is only logged at debug level, and control
                // then falls through to return null.
                Logger.logDebug("Failed to read file '" + filename + "' from assets: " + ex.getMessage());
            } finally {
                // Closing the BufferedReader also closes the wrapped InputStreamReader and the
                // asset stream, so the second close finds it already closed and has no effect.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (streamReader != null) {
                    try {
                        streamReader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
