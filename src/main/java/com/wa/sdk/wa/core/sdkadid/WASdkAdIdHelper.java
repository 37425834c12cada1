/*
 * Keeps a shared advertising identifier in step between this app's own content provider and the
 * providers of other installed apps whose authority contains "com.wa.provider.ad". writeSdkAppId
 * drives the flow. It gets an id from other apps through readOtherApp and compares it with the one
 * stored locally through readSdkAdId. When the two differ, or nothing is stored, it deletes the
 * local rows and inserts either the other app's id or a newly generated one. Reads and writes all
 * use the "sdkAdId" path under the resolved authority, and errors are logged and returned as an
 * empty string or false instead of being thrown.
 */
package com.wa.sdk.wa.core.sdkadid;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.Constants;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

public class WASdkAdIdHelper {

    /**
     * 从其他App拉取sdkAdId
     *
     */
    public static String readOtherApp(Context context) {
        //非WA官方包不获取数据
        if (!WASdkProperties.getInstance().isOfficialPackage()){
            // Non-official packages never look at other apps, so writeSdkAppId then works only
            // with the local value or a new id.
            return "";
        }

        String sdkAdId = "";
        PackageManager manager = context.getPackageManager();

        // GET_PROVIDERS fills packageInfo.providers, which is null for packages that declare no
        // providers; that case is checked below.
        @SuppressLint("WrongConstant") List<PackageInfo> infos = manager.getInstalledPackages(PackageManager.GET_PROVIDERS);

        for (PackageInfo packageInfo : infos) {
            ProviderInfo[] providers = packageInfo.providers;
            String packageName = packageInfo.packageName;

            // The app's own package is skipped so that its stored value is never counted as
            // another app's id.
            if (!packageName.equals(context.getPackageName()) && providers != null) {

                for (ProviderInfo provider : providers) {
                    String authority = provider.authority;
                    if (!TextUtils.isEmpty(authority) && authority.contains("com.wa.provider.ad")) {
                        LogUtil.i("WASDK_BASE_5.10.0", "读取 wa provider: " + authority);
                        String otherSdkAdId = readSdkAdId(context, authority);
                        if (!TextUtils.isEmpty(otherSdkAdId)) {
                            // A later non-empty result overwrites an earlier one, so with several
                            // matching apps the id from the last one in the package list wins,
                            // while empty reads keep the previous value.
                            sdkAdId = otherSdkAdId;
                        }
                    }
                }
            }
        }
        return sdkAdId;
    }

    /**
     * 读取ContentProvider数据
     *
     * @param context  上下文
     * @param authority
     * @return sdkAdId
     */
    public static String readSdkAdId(Context context, String authority) {
        String sdkAdId = "";
        try {
            ContentResolver cResolver = context.getContentResolver();
            // A null client means no provider could be resolved for this authority; that branch
            // only logs, and the method returns an empty string.
            ContentProviderClient client = cResolver.acquireContentProviderClient(authority);
            if (client != null) {
                Cursor cursor = null;
                try {
                    // Queries the item URI ending in /sdkAdId/1, which the provider's item rule
                    // narrows to the row whose id is 1.
                    Uri uri = getContentUriAppendId(authority);
                    cursor = client.query(uri, null, null,null, null);
                    if (cursor != null) {
                        // Each row overwrites sdkAdId, so the ad_id of the last row read is the
                        // one returned.
                        while (cursor.moveToNext()) {
                            int idIndex = cursor.getColumnIndex("id");
                            int adIndex = cursor.getColumnIndex("ad_id");
                            int setTimeIndex = cursor.getColumnIndex("set_time");

                            String id = cursor.getString(idIndex);
                            sdkAdId = cursor.getString(adIndex);
                            String setTime = cursor.getString(setTimeIndex);
                            LogUtil.i("WASDK_BASE_5.10.0",  authority + " 读取结果 - id:" + id + " , ad_id:" + sdkAdId + " , set_time:" + setTime);
                        }
                        if (TextUtils.isEmpty(sdkAdId)) {
                            LogUtil.i("WASDK_BASE_5.10.0",  authority + " 读取结果 - 无");
                        }
                    } else {
                        LogUtil.w("WASDK_BASE_5.10.0", "SdkAdId", "query error, authority：" + authority + " , uri ：" + uri);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    client.release();
                }
            } else {
                LogUtil.w("WASDK_BASE_5.10.0", "SdkAdId",
                        "not found provider authority：" + authority);
            }
        } catch (Exception e) {
            LogUtil.e("WASDK_BASE_5.10.0", "SdkAdId", "read SdkAdId exception! authority：" + authority + " ，error：" + e);
        }
        return sdkAdId;
    }

    /**
     * Reads this app's own stored id after resolving its authority from the package scan.
     */
    public static String readSdkAdId(Context context) {
        String authority = getAppProviderAuthority(context);
        return readSdkAdId(context, authority);
    }

    /**
     * 写入ContentProvider数据
     *
     * @param context 上下文
     * @return 是否写入成功
     */
    public static boolean writeSdkAppId(Context context) {
        String authority = getAppProviderAuthority(context);
        try {
            String otherSdkAdId = readOtherApp(context);
            String oldSdkAdid = readSdkAdId(context, authority);
            if (!TextUtils.isEmpty(oldSdkAdid)) {
                // The stored id is kept when it equals the other apps' id or when no other id was
                // found. For example, stored "a1" with other "" returns true without writing,
                // while stored "a1" with other "b2" goes on to replace it with "b2".
                if (oldSdkAdid.equals(otherSdkAdId) || TextUtils.isEmpty(otherSdkAdId)) {
                    LogUtil.d("WASDK_BASE_5.10.0", "old SdkAdId:" + oldSdkAdid + ", other:" + otherSdkAdId + " , not need write new one.");
                    return true;
                }
            }
            String sdkAdId;

            if (!TextUtils.isEmpty(otherSdkAdId)) {
                sdkAdId = otherSdkAdId;
            } else {
                // A new id is generated only when both the stored id and the other apps' id are
                // empty.
                sdkAdId = createSdkAdId();
            }

            ContentResolver cr = context.getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(authority);
            if (client != null) {
                Uri uri = getContentUri(authority);
                // 先删除以前的数据
                int cnt = client.delete(uri, null, null);
                LogUtil.i(Constants.TAG, "SdkAdId", "delete size: " + cnt);

                ContentValues values = new ContentValues();

                values.put("id", 1);
                values.put("ad_id", sdkAdId);
                // set_time is stored as the text of the current epoch milliseconds.
                values.put("set_time", System.currentTimeMillis() + "");

                // 写入当前的数据
                Uri insertUri = client.insert(uri, values);
                LogUtil.i("WASDK_BASE_5.10.0",  "write new SdkAdId:" + sdkAdId + ", other:" + otherSdkAdId + ", result:" + insertUri);
                client.close();
                // True is returned once insert has been called, whatever insertUri holds.
                return true;
            } else {
                LogUtil.w("WASDK_BASE_5.10.0", "SdkAdId",
                        "not found provider authority：" + authority);
            }
        } catch (Exception e) {
            LogUtil.e("WASDK_BASE_5.10.0", "SdkAdId",
                    "read SdkAdId exception! authority：" + authority + " ，error：" + e);
        }

        // False means either that no local provider was found or that an exception was caught.
        return false;
    }

    /**
     * 清空sdk ad id
     */
    public static boolean clear(Context context) {
        try {
            String authority = getAppProviderAuthority(context);
            ContentResolver cr = context.getContentResolver();
            ContentProviderClient client = cr.acquireContentProviderClient(authority);
            if (client != null) {
                Uri uri = getContentUri(authority);
                // 先删除以前的数据
                int cnt = client.delete(uri, null, null);
                LogUtil.i(Constants.TAG, "SdkAdId", "delete size: " + cnt);
                // The result is release()'s return value, not whether any rows were deleted; a
                // missing provider gives false.
                return client.release();
            }
        } catch (RemoteException e) {
            LogUtil.e("WASDK_BASE_5.10.0", "清空异常：" + e);
        }
        return false;
    }

    /**
     * Scans all installed packages to find this app's own entry and returns its first provider
     * authority containing "com.wa.provider.ad", or an empty string when none matches.
     */
    public static String getAppProviderAuthority(Context context) {
        PackageManager manager = context.getPackageManager();

        List<PackageInfo> infos = manager.getInstalledPackages(PackageManager.GET_PROVIDERS);

        for (PackageInfo packageInfo : infos) {
            ProviderInfo[] providers = packageInfo.providers;
            String packageName = packageInfo.packageName;

            if (context.getPackageName().equals(packageName) && providers != null) {

                for (ProviderInfo provider : providers) {
                    String authority = provider.authority;
                    LogUtil.d(Constants.TAG, "SdkAdId", packageName + ", provider:" + authority);
                    if (!TextUtils.isEmpty(authority) && authority.contains("com.wa.provider.ad")) {
                        return authority;
                    }
                }
            }
        }
        return "";
    }

    private static String createSdkAdId() {
        // A random UUID without dashes is hashed with MD5 to form the id; if MD5 is unavailable,
        // the empty sign is returned.
        String key = UUID.randomUUID().toString().replaceAll("-", "");
        String sign = "";
        try {
            sign = WAUtil.getMD5Hex(key);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("WASDK_BASE_5.10.0", "SdkAdId", "create SdkAdId error:" + e);
        }
        return sign;
    }

    private static Uri getContentUriAppendId(String authority) {
        // Item URI for row 1, matched by the provider's "sdkAdId/#" rule.
        return Uri.parse("content://" + authority + "/sdkAdId/1");
    }

    private static Uri getContentUri(String authority) {
        return Uri.parse("content://" + authority + "/sdkAdId");
    }

}
