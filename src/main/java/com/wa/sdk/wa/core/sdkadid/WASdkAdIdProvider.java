/*
 * Serves the ad-id rows of the "TableAd" SQLite table to content-resolver callers, including the
 * helper in this and other apps. onCreate resolves the app's own authority through
 * WASdkAdIdHelper, registers a directory pattern "sdkAdId" and an item pattern "sdkAdId/#", and
 * opens a writable database, and every other method relies on that step having succeeded. Item
 * URIs are narrowed to the row whose id column equals the last path segment. Any other URI passes
 * the caller's selection straight to the table.
 */
package com.wa.sdk.wa.core.sdkadid;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.AdDatabaseHelper;
import com.wa.sdk.wa.Constants;

/**
 * The Class WASdkAdIdProvider.
 */
public class WASdkAdIdProvider extends ContentProvider {
    /**
     * Stays empty until onCreate finds the authority; it is used to build MIME types and the URI
     * returned by insert.
     */
    private String mAuthority = ""; // 本应用 provider 的 authority
    private static final int CODE_DIR = 0;
    private static final int CODE_ITEM = 1;
    public final static String QUERY_ID_SELECTION = "id = ?";

    /**
     * Set only when onCreate succeeds; it stays null if no authority is found.
     */
    private SQLiteDatabase database;

    // 添加uriMatcher，可以对访问者的条件做一个过滤
    // 不匹配的时候，match 会返回 NO_MATCH = -1
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        // 根据URI匹配结果来执行删除操作
        if (code == CODE_ITEM) {
            // 删除指定id的记录
            String id = uri.getPathSegments().get(1);
            String where = QUERY_ID_SELECTION;
            String token[] = {
                    id
            };
            return database.delete("TableAd", where, token);
        } else {
            // 删除指定条件的记录
            return database.delete("TableAd", selection, selectionArgs);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        int code = uriMatcher.match(uri);
        // Every non-item URI, including unmatched ones, reports the directory type.
        if (code != CODE_ITEM) {
            // 返回集合类型
            return ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + mAuthority + ".sdkAdId";
        }
        // 返回单个类型
        return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + mAuthority + ".sdkAdId";
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not matched here, so insert accepts any path; the returned URI appends the
        // new row id, which is -1 when the insert fails.
        long id = database.insert("TableAd", null, values);
        Uri uri2 = Uri.parse("content://" + mAuthority + "/sdkAdId");
        return ContentUris.withAppendedId(uri2, id);
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        String authority = WASdkAdIdHelper.getAppProviderAuthority(getContext());
        if (TextUtils.isEmpty(authority)) {
            LogUtil.e(Constants.TAG, "SdkAdId", "WASdkAdIdProvider create false , authority:" + mAuthority);
            // Returning false leaves the matcher without rules and the database unset.
            return false;
        }
        mAuthority = authority;
        // 可以为URI添加匹配规则
        uriMatcher.addURI(mAuthority, // 用于匹配URI的authority部分
                "sdkAdId", // path匹配规则，*表示匹配任意长度的任意字符，#表示匹配任意长度的数字
                CODE_DIR // 对应的匹配码
        );
        // # matches only numeric segments, so a path such as /sdkAdId/abc gives NO_MATCH and falls
        // into the selection-based branches.
        uriMatcher.addURI(mAuthority, "sdkAdId/#", CODE_ITEM);
        AdDatabaseHelper databaseHelper = new AdDatabaseHelper(getContext());
        database = databaseHelper.getWritableDatabase();

        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int code = uriMatcher.match(uri);
        if (code == CODE_ITEM) {
            // 返回指定id的记录
            String id = uri.getPathSegments().get(1);
            // Same rule as delete: the id is taken from the path, and the caller's selection and
            // arguments are replaced.
            String where = QUERY_ID_SELECTION;
            String token[] = new String[] {
                id
            };
            return database.query("TableAd", projection, where, token, null, null,
                    sortOrder);
        }
        // 返回全部的记录
        return database.query("TableAd", projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = uriMatcher.match(uri);
        // 根据URI匹配结果来执行更新操作
        if (code == CODE_ITEM) {
            // 更新指定id的记录
            String id = uri.getPathSegments().get(1);
            String where = QUERY_ID_SELECTION;
            String token[] = {
                    id
            };
            return database.update("TableAd", values, where, token);
        } else {
            // 更新指定条件的记录
            return database.update("TableAd", values, selection, selectionArgs);
        }
    }

}
