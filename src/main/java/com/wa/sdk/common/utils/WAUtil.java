/*
 * Static helpers used across the SDK for reading manifest meta-data, device and build properties,
 * package and signing details, hashing and encoding, price unit conversion, JSON wrapping of the
 * extra payload, and a few UI and process actions. No fields besides the log tag are kept, so each
 * method works from its arguments, the Context and platform services, and the methods can be
 * called in any order. Failure paths mostly log through LogUtil and return a fallback such as "",
 * null, 0 or an empty JSONObject, though the hash helpers, openUrl and restartApp let some
 * exceptions through. The meta-data readers share getMataDatasFromManifest, the device id and
 * Android id readers are gated by manifest flags, and the extra wrappers share escapeJsonString.
 */
package com.wa.sdk.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.wa.sdk.common.bean.WAApkInfo;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WAICore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class WAUtil {
    private static final String TAG = "WASDK_BASE_5.10.0";

    /**
     * Reads one key from the application's manifest meta-data and returns it as text through
     * String.valueOf, so an integer 5 comes back as "5". Returns "" when there is no meta-data
     * bundle, the key is absent, or the package lookup fails.
     */
    public static String getMataDataFromManifest(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle == null) {
                return "";
            }
            if (bundle.containsKey(key)) {
                // bundle.get returns the raw typed value, so a key present with a null value
                // becomes the text "null".
                return String.valueOf(bundle.get(key));
            }
            return "";
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        return "";
    }

    /**
     * Returns defaultValue unless the key exists. Bundle.getBoolean also falls back to
     * defaultValue when the stored value is not a boolean.
     */
    public static Boolean getMataDataFromManifest(Context context, String key, boolean defaultValue) {
        boolean value = defaultValue;
        Bundle bundle = getMataDatasFromManifest(context);
        if (bundle != null && bundle.containsKey(key)) {
            value = bundle.getBoolean(key, defaultValue);
        }
        return value;
    }

    /**
     * Shared lookup behind the other meta-data readers. Returns the raw bundle, or null when the
     * manifest declares no meta-data or the package lookup fails, so callers must null-check.
     */
    public static Bundle getMataDatasFromManifest(Context context) {
        Bundle bundle = null;
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        return bundle;
    }

    public static String getMetaDefined(Context context, String key) {
        return getMetaDefined(context, key, false);
    }

    /**
     * With isInteger true the value is read with getInt and turned into text, so a stored 42
     * yields "42", and Bundle returns 0 for a key holding another type. Otherwise getString is
     * used, which yields null for non-string values. A missing key or an empty bundle logs a
     * warning and returns null.
     */
    public static String getMetaDefined(Context context, String key, boolean isInteger) {
        String value = null;
        Bundle bundle = getMataDatasFromManifest(context);
        if (bundle != null && !bundle.isEmpty() && bundle.containsKey(key)) {
            if (isInteger) {
                value = bundle.getInt(key) + "";
            } else {
                value = bundle.getString(key);
            }
        } else {
            LogUtil.w(TAG, "meta key:" + key + " not found.");
        }
        return value;
    }

    /**
     * Does the same lookup as the Boolean overload of getMataDataFromManifest, but also treats an
     * empty bundle as missing and logs at verbose level before returning the default.
     */
    public static boolean getMetaDefinedBoolean(Context context, String key, boolean defalutValue) {
        boolean value = defalutValue;
        Bundle bundle = getMataDatasFromManifest(context);
        if (bundle != null && !bundle.isEmpty() && bundle.containsKey(key)) {
            value = bundle.getBoolean(key, defalutValue);
        } else {
            LogUtil.v(TAG, "meta key:" + key + " not found, return default boolean=" + defalutValue);
        }
        return value;
    }

    /**
     * Looks up the optional GOOGLE core component through WAComponentFactory and delegates to it.
     * Returns "" when that module is not present.
     */
    public static String getGoogleAdsId(Context context) {
        WAICore iCoreGoogle = (WAICore) WAComponentFactory.createComponent("GOOGLE", "CORE");
        if (null != iCoreGoogle) {
            return iCoreGoogle.getGGAdvertisingId(context);
        }
        LogUtil.d(TAG, "getGoogleAdsId failed, not found GOOGLE module");
        return "";
    }

    public static String getDeviceId(Context context) {
        // Reading the device id is opt-in. Unless the manifest sets com.wa.sdk.interface.ENABLE_IM
        // to true, nothing is queried and "" is returned.
        Boolean isNeedDeviceId = getMataDataFromManifest(context, "com.wa.sdk.interface.ENABLE_IM", false);
        if (!isNeedDeviceId) {
            return "";
        }

        String deviceId = "";
        try {
            TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneType = mTm.getPhoneType();
            // getDeviceId is used before API 26 and getImei from API 26 on. Any exception, such as
            // a SecurityException when the phone-state permission is missing, is logged and leaves
            // the result as "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                deviceId = mTm.getDeviceId();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = mTm.getImei();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        // Either telephony call may return null, so this maps null to "" and callers always get a
        // non-null string.
        return null == deviceId ? "" : deviceId;
    }

    public static String getDeviceType() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        return brand + " " + model;

    }

    public static String getDeviceName() {
        return "";
    }

    public static int getClientOsVersion() {
        int vns = Build.VERSION.SDK_INT;
        return vns;
    }

    public static String getClientOsVersionName() {
        String vername = Build.VERSION.RELEASE;
        return vername;
    }

    public static String getClientModel() {
        return Build.MODEL;
    }

    public static String getClientBoard() {
        return Build.BOARD;
    }

    public static String getClientDevice() {
        return Build.DEVICE;
    }

    public static String getClientBuildId() {
        return Build.ID;
    }

    public static String getClientBrand() {
        return Build.BRAND;
    }

    public static long getClientBuildTime() {
        return Build.TIME;
    }

    public static String getCurrentCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Returns the SIM operator code from TelephonyManager, or "" if the service lookup or the call
     * throws.
     */
    public static String getSimOperator(Context context) {
        String simOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            LogUtil.e(TAG, LogUtil.getStackTrace(e));
        }
        return simOperator;
    }

    /**
     * Reports the total capacity of the data partition, not the free space, as readable text
     * through getReadableFileSize.
     */
    public static String getStorageSize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount;
        long storageSize;
        // getTotalBytes exists from API 18. NoSuchMethodError is caught and falls back to block
        // count times block size, which is the only path on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blockCount = stat.getTotalBytes();
                storageSize = blockCount;
            } catch (NoSuchMethodError e) {
                blockCount = stat.getBlockCount();
                storageSize = blockSize * blockCount;
            }
        } else {
            blockCount = stat.getBlockCount();
            storageSize = blockSize * blockCount;
        }

        return getReadableFileSize(storageSize);
    }

    /**
     * 将字节转化为可读大小
     */
    private static String getReadableFileSize(long size) {
        try {
            // Non-positive sizes return early because log10 of zero or a negative number is not
            // finite.
            if (size <= 0) return "0 B";
            String[] units = new String[]{"B", "kB", "MB", "GB", "TB", "PB", "EB"};
            // digitGroups is the largest power of 1024 that fits the size. For 1536 bytes,
            // log10(1536)/log10(1024) ≈ 1.06 truncates to 1, 1536/1024 = 1.5, and the result is
            // "1.5 kB". For 1,000,000 bytes it gives 976.5625, which is rounded to two decimals as
            // 976.56 kB.
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            double res = size / Math.pow(1024.0, digitGroups);
            // A positive long stays below 8 EB, so digitGroups is in 0..6 and always indexes the
            // seven-entry units array.
            return Math.round(100 * res) / 100.0 + " " + units[digitGroups];
        } catch (Exception e) {
            LogUtil.e(TAG, "getReadableFileSize format exception:" + LogUtil.getStackTrace(e));
            return "0";
        }
    }

    public static Long getCurrentTimestamp() {
        // Returns Unix time in whole seconds. The millisecond remainder is truncated, so 1999 ms
        // becomes 1.
        return System.currentTimeMillis() / 1000;
    }

    //获取字符串的MD5
    public static String getMD5Hex(String data) throws NoSuchAlgorithmException {
        // Encodes data with the platform default charset before hashing and returns 32 lowercase
        // hex characters. A null data throws NullPointerException, and NoSuchAlgorithmException
        // propagates to the caller.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(data.getBytes());
        byte[] buff = md.digest();
        return convertByteToHex(buff);
    }

    //获取文件的MD5
    public static String getFileMD5(String path) throws IOException, NoSuchAlgorithmException {
        File file = new File(path);
        // Returns null when the path does not exist. Read errors propagate as IOException after
        // the finally block closes the stream.
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Streams the file through a 16 KiB buffer so memory use does not grow with file size.
            // Only the len bytes actually read are fed to the digest.
            byte[] buf = new byte[16 * 1024];
            int len;
            MessageDigest md = MessageDigest.getInstance("MD5");
            while ((len = in.read(buf)) != -1)
                md.update(buf, 0, len);
            byte[] buff = md.digest();
            return convertByteToHex(buff);

        } finally {
            if (null != in)
                in.close();
        }
    }

    //sha-1 base64 encode
    public static String getSHAWithBase64(String data) {
        // Null input yields "". The algorithm name "SHA" resolves to SHA-1, and Base64.DEFAULT
        // appends a trailing newline, unlike the NO_WRAP calls elsewhere in this class.
        if (data == null) {
            return "";
        }
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA");
            sha.update(data.getBytes());
            byte[] sha1Bytes = sha.digest();
            return Base64.encodeToString(sha1Bytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    //签名 SHA 摘要经 Base64 编码后再取 MD5
    public static String getSignSHAWithMD5(Signature signature) {
        if (signature == null) {
            return "";
        }
        try {
            // First takes the SHA-1 of the certificate bytes. It then Base64-encodes it with
            // NO_WRAP so no newline enters the next step, and finally runs getMD5Hex on that ASCII
            // text, giving 32 hex characters.
            MessageDigest sha = MessageDigest.getInstance("SHA");
            sha.update(signature.toByteArray());
            byte[] sha1Bytes = sha.digest();
            String base64String = Base64.encodeToString(sha1Bytes, Base64.NO_WRAP);
            return WAUtil.getMD5Hex(base64String);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static float microsToDollar(long microPrice) {
        try {
            // Shifts the decimal point of the micro-unit price six places left, so 1990000 becomes
            // 1.99 without floating division. The catch branch uses plain float division instead.
            BigDecimal decimal = new BigDecimal(microPrice);
            return decimal.movePointLeft(6).floatValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return microPrice / 1000000f;
        }
    }

    public static long dollerToMicros(float dollerPrice) {
        try {
            // String.valueOf keeps the float's shortest decimal text, so 1.99f becomes "1.99" and
            // then 1990000; new BigDecimal(float) would carry the binary expansion instead.
            // longValue drops any digits beyond the sixth decimal place.
            BigDecimal decimal = new BigDecimal(String.valueOf(dollerPrice));
            return decimal.movePointRight(6).longValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return ((long) dollerPrice) * 1000000;
        }
    }

    //时区偏移，如 +0800
    public static String getTimeZone() {
        // The offset is computed for the current instant, so any daylight-saving shift in the
        // default time zone is included.
        SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * Walks every network interface and keeps addresses that are site-local and neither loopback
     * nor link-local. With useIPv4 true it returns the first such address at once, whatever its
     * family. Otherwise each match is appended with a trailing newline. A SocketException is
     * swallowed, and whatever was collected so far is returned, possibly "".
     */
    public static String getIPAddress(boolean useIPv4) {
        StringBuilder sb = new StringBuilder();
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            NetworkInterface intf;
            InetAddress inetAddress;
            while (en.hasMoreElements()) {
                intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        if (null != hostAddress) {
                            if (useIPv4)
                                return hostAddress;
                        }
                        sb.append(inetAddress.getHostAddress() + "\n");
                    }
                }
            }
        } catch (SocketException e) {
        }
        return sb.toString();
    }

    public static String getMac(Context context) {
        return "";
    }

    private static String convertByteToHex(byte[] byteData) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteData.length; i++) {
            // & 0xff first maps a signed byte to 0..255. Adding 0x100 then forces three hex
            // digits, so substring(1) keeps a zero-padded pair: byte 0x0A gives 10 + 256 = 266,
            // which is "10a" and then "0a".
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * 校验权限
     *
     * @param context 上下文
     * @return true 或 false
     */
    public static boolean checkPermissions(Context context, Collection<String> permissionList) {
        // A null or empty list counts as satisfied. Otherwise the check is against permissions
        // requested in the manifest, not runtime grants, and succeeds only if every listed name is
        // declared. A failed package lookup leaves the set empty, so any non-empty list then
        // yields false.
        if (permissionList == null || permissionList.size() == 0) {
            return true;
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Set<String> permissionSet = new TreeSet<>();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (null != permissions) {
                for (String permission : permissions) {
                    permissionSet.add(permission);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissionSet.containsAll(permissionList);
    }

    /**
     * @param filePath apk 文件路径
     * @return 解析得到的 apk 信息
     */
    public static WAApkInfo getAPKInfo(String filePath) {
        // 通过反射调用 PackageParser 解析 apk，得到签名、包名、版本号和版本名
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser");
            Constructor[] constructors = clazz.getDeclaredConstructors();
            Constructor constructor;
            Object pkgParser;
            // Only the first declared constructor is tried. It is used if it takes no arguments,
            // or exactly one, in which case the file path is passed; any other arity returns null.
            if (constructors != null && constructors.length >= 1) {
                constructor = constructors[0];
            } else {
                return null;
            }
            Class<?>[] tmpClazzs = constructor.getParameterTypes();
            if (tmpClazzs == null || tmpClazzs.length < 1) {
                pkgParser = constructor.newInstance();
            } else if (tmpClazzs.length == 1) {
                pkgParser = constructor.newInstance(filePath);
            } else {
                return null;
            }

            // The default metrics are passed only to the four-argument form of parsePackage.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();

            Object pkg;
            Method[] methods = clazz.getDeclaredMethods();
            Method parsePackage = null;
            for (Method method : methods
            ) {
                // Picks the first public method named parsePackage in declaration order. Any later
                // overloads are ignored.
                if (Modifier.isPublic(method.getModifiers()) && "parsePackage".equals(method.getName())) {
                    parsePackage = method;
                    LogUtil.e(TAG, "Find parsePackage method success");
                    break;
                }
            }

            if (parsePackage == null) {
                LogUtil.e(TAG, "Find parsePackage method failed");
                return null;
            }

            //按参数个数组装 parsePackage 的参数
            Class<?>[] tmpMethodPClazzs = parsePackage.getParameterTypes();
            Object[] tmpParsePkgArgs;
            int argNumber = tmpMethodPClazzs.length;
            tmpParsePkgArgs = new Object[argNumber];
            // Arguments are placed by parameter type into fixed slots. The two-argument form gets
            // the APK File at 0 and GET_SIGNATURES at 1. The four-argument form gets File, path
            // String, DisplayMetrics and flags at 0 to 3. Any other arity, or an unmatched type,
            // leaves null entries in the array passed to invoke.
            if (argNumber == 2) {
                for (Class<?> clz : tmpMethodPClazzs
                ) {
                    if (File.class.getName().equals(clz.getName())) {
                        tmpParsePkgArgs[0] = new File(filePath);
                    } else if (int.class.getName().equals(clz.getName())) {
                        tmpParsePkgArgs[1] = PackageManager.GET_SIGNATURES;
                    }
                }
            } else if (argNumber == 4) {
                for (Class<?> clz : tmpMethodPClazzs
                ) {
                    if (File.class.getName().equals(clz.getName())) {
                        tmpParsePkgArgs[0] = new File(filePath);
                    } else if (String.class.getName().equals(clz.getName())) {
                        tmpParsePkgArgs[1] = filePath;
                    } else if (DisplayMetrics.class.getName().equals(clz.getName())) {
                        tmpParsePkgArgs[2] = displayMetrics;
                    } else if (int.class.getName().equals(clz.getName())) {
                        tmpParsePkgArgs[3] = PackageManager.GET_SIGNATURES;
                    }
                }
            }
            // Any reflective failure, including an exception thrown inside parsePackage, is caught
            // at the end of the method and makes the result null.
            pkg = parsePackage.invoke(pkgParser, tmpParsePkgArgs);

            if (pkg == null) {
                return null;
            }

            LogUtil.e(TAG, pkg.getClass().getName());
            Method collectCertificates = null;
            for (Method method : methods
            ) {
                if (Modifier.isPublic(method.getModifiers()) && "collectCertificates".equals(method.getName())) {
                    collectCertificates = method;
                    LogUtil.e(TAG, "Find collectCertificates method success");
                    break;
                }
            }
            if (collectCertificates == null) {
                LogUtil.e(TAG, "Find collectCertificates method failed");
                return null;
            }

            // When collectCertificates takes two arguments it is called on the same parser
            // instance with the parsed package and GET_SIGNATURES. Other arities pass an array of
            // nulls.
            Class<?>[] tmpCollectClazzs = collectCertificates.getParameterTypes();
            argNumber = tmpCollectClazzs.length;
            tmpParsePkgArgs = new Object[argNumber];
            if (argNumber == 2) {
                tmpParsePkgArgs[0] = pkg;
                tmpParsePkgArgs[1] = PackageManager.GET_SIGNATURES;
            }

            Class<?> tmpClazz = collectCertificates.getReturnType();
            Object result = collectCertificates.invoke(pkgParser, tmpParsePkgArgs);


            // Only a boolean false return aborts. A void method has a return type named void, so
            // this check is skipped for it.
            if (boolean.class.getName().equals(tmpClazz.getName()) && !((boolean) result)) {
                return null;
            }


            WAApkInfo waApkInfo = new WAApkInfo();
            // Copies four fields by name from the package object's own declared fields, not
            // inherited ones. A field that is not found leaves its WAApkInfo setter uncalled.
            Field[] pkgFields = pkg.getClass().getDeclaredFields();
            for (Field filed : pkgFields
            ) {
                if ("mSignatures".equals(filed.getName())) {
                    waApkInfo.setSignatures((Signature[]) filed.get(pkg));
                } else if ("packageName".equals(filed.getName())) {
                    waApkInfo.setPackageName((String) filed.get(pkg));
                } else if ("mVersionCode".equals(filed.getName())) {
                    waApkInfo.setVersionCode((int) filed.get(pkg));
                } else if ("mVersionName".equals(filed.getName())) {
                    waApkInfo.setVersionName((String) filed.get(pkg));
                }
            }

            return waApkInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param packageName 包名
     */
    public static String getInstalledAppSignatures(Context context, String packageName) {
        // Scans every installed package for an exact name match and returns the first signature in
        // toCharsString hex form. Returns null if the package is not found or lists no signatures.
        // packageName must be non-null because equals is called on it.
        String result = null;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packages
        ) {
            if (packageName.equals(packageInfo.packageName)) {
                if (packageInfo.signatures == null || packageInfo.signatures.length < 1) {
                    LogUtil.e(TAG, "No signature info");
                    break;
                }
                result = packageInfo.signatures[0].toCharsString();
                break;
            }
        }


        return result;
    }

    public static String getCurrentLanguage(Context context) {
        // Returns the language code of the resources configuration locale, for example "en", or ""
        // when that locale is null.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            return "";
        }
        return locale.getLanguage();
    }

    public static String getAndroidId(Context context) {
        String andId = "";
        // Unlike the device id, this read is on by default. Only an explicit false for
        // com.wa.sdk.interface.ENABLE_AND in the manifest skips it.
        if (!WAUtil.getMetaDefinedBoolean(context, "com.wa.sdk.interface.ENABLE_AND", true)) {
            return andId;
        }
        try {
            // Reaches Settings.Secure.getString and the ANDROID_ID constant by reflection. It
            // finds the nested class by name, fetches the static getString(ContentResolver,
            // String) method, reads the constant's value, and invokes the method with a null
            // receiver. Each nested class name is printed to standard output during the search.
            Class<?> settingsClassName = Class.forName("android.provider.Settings");
            Class<?>[] s = settingsClassName.getDeclaredClasses();
            Class<?> settingsDeclaredClass = null;
            for (int i = 0; i < s.length; i++) {
                System.out.println("Class = " + s[i].getName());
                if (s[i].getName().equals("android.provider.Settings$Secure")) {
                    settingsDeclaredClass = s[i];
                    break;
                }
            }
            if (null != settingsDeclaredClass) {
                Method m = settingsDeclaredClass.getMethod(
                        "get" + "String" + "", new Class[] {
                                ContentResolver.class, String.class });
                Object parameters[] = new Object[2];
                Object parameterValue = settingsDeclaredClass.getField(
                        "AND" + "ROID" + "_ID").get(settingsDeclaredClass);
                parameters[0] = context.getContentResolver();
                parameters[1] = parameterValue.toString();
                Object obj = m.invoke(null, parameters);
                if (obj != null) {
                    andId = obj.toString();
                }
            }
        } catch (ClassNotFoundException cnfe) {
            LogUtil.w(TAG, "------Could not invoke andId method, ClassNotFoundException------");
        } catch (NoSuchMethodException nsme) {
            LogUtil.w(TAG, "------Could not invoke andId method, NoSuchMethodException------");
        } catch (IllegalAccessException ia) {
            LogUtil.w(TAG, "------Could not invoke andId method, IllegalAccessException------");
        } catch (InvocationTargetException ie) {
            LogUtil.w(TAG, "------Could not invoke andId method, InvocationTargetException------");
        } catch (NoSuchFieldException nsfe) {
            LogUtil.w(TAG, "------Could not invoke andId method, NoSuchFieldException------");
        }
        // Only the five listed reflective exceptions are caught and logged, each leaving "".
        // Unchecked exceptions propagate to the caller.
        return andId;
    }

    /**
     * Measures a view that has not been laid out, so its getMeasuredWidth and getMeasuredHeight
     * can be read. A view without LayoutParams is treated as match-parent width and wrap-content
     * height.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0. A fixed positive width therefore becomes
        // EXACTLY that width, while match-parent and wrap-content both become UNSPECIFIED.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Height follows the same rule by hand. A positive height is EXACTLY, while 0,
        // match-parent (-1) and wrap-content (-2) are all UNSPECIFIED.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 从META-INF下获取渠道名称
     */
    public static String getChannelFromMetaInf(Context context, String metaPrefix) {
        String channel = null;
        // Opens the installed APK as a zip and finds the first entry whose name starts with
        // META-INF/ plus metaPrefix, ignoring case. It returns the text after that name's first
        // underscore: with prefix "channel", entry META-INF/channel_abc splits into
        // ["META-INF/channel", "abc"] and gives "abc", while META-INF/channel_a_b gives "a". No
        // match, no underscore, or any error returns "".
        String sourceDir = context.getApplicationInfo().sourceDir;
        String startWith = "META-INF/" + metaPrefix;

        ZipFile zf = null;
        try {
            zf = new ZipFile(sourceDir);
            Enumeration<?> entries = zf.entries();
            //使用过滤file name
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.toUpperCase().startsWith(startWith.toUpperCase())) {
                    channel = entryName;
                    break;
                }
            }
            if (!StringUtil.isEmpty(channel)) {
                String[] split = channel.split("_");
                if (split.length > 1) {
                    return split[1];
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the APK handle whether the search returns early, finds
            // nothing or throws.
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * 判断应用是否存在
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true 存在，false 不存在
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // An empty name returns false without a lookup. Otherwise NameNotFoundException means not
        // installed. From API 30, package visibility rules also limit which packages
        // getPackageInfo can see.
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = (packageInfo != null);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 是否为平板
     *
     * @param context 上下文
     * @return 平板返回 True，手机返回 False
     */
    public static boolean isTablet(Context context) {
        // True for the large and xlarge screen size classes, since their masked values are at or
        // above SCREENLAYOUT_SIZE_LARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取当前应用的名称
     */
    public static String getAppName(Context context) {
        try {
            // Resolves the label through its resource id. When the label is a literal string,
            // labelRes is 0, getString throws, and "" is returned.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 验证手机号格式是否正确
     */
    public static boolean verifyMobile(String mobile) {
        boolean isok = false;
        if (StringUtil.isEmpty(mobile)) {
            return isok;
        }
        // Length is checked first, then the pattern requires exactly 11 digits starting with 1. So
        // "13812345678" passes, while any longer or non-digit string fails.
        if (mobile.length() < 11) {
            return isok;
        }
        isok = mobile.matches("1\\d{10}");
        return isok;
    }

    /**
     * 加密手机号,前三位和后四位显示
     */
    public static String encryptMobile(String mobile) {
        if (StringUtil.isEmpty(mobile)) {
            return "";
        }
        if (mobile.length() < 11) {
            return "";
        }
        // Keeps the first three characters and everything from index 7 on, so "13812345678"
        // becomes "138****5678". A 12-character input keeps its last five characters.
        return mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
    }

    /**
     * 获取资源文件id
     */
    public static int getIdentifier(Context context, String name, String defType) {
        // Looks up a resource id by name in this app's own package. Returns 0 when no such
        // resource exists.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static String getUserCountry(Context context) {
        String country = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String simCountry = telephonyManager.getSimCountryIso();

                // A two-letter SIM country ISO is preferred. Otherwise, on non-CDMA phones, the
                // network country ISO is tried. Both are lowercased, and any exception yields "".
                if (simCountry != null && simCountry.length() == 2) {
                    // SIM card
                    country = simCountry.toLowerCase();
                    LogUtil.v(TAG, "使用SIM卡获取用户国家简码：" + country);
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    // 非 CDMA 时使用网络国家码
                    String networkCountry = telephonyManager.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) {
                        country = networkCountry.toLowerCase();
                        LogUtil.v(TAG, "使用网络获取用户国家简码：" + country);
                    }
                }
            }
        } catch (Exception e) {
            country = "";
        }
        if (TextUtils.isEmpty(country)) {
            LogUtil.v(TAG, "无法获取用户国家简码");
        }
        return country;
    }

    public static String loadDataFromAsset(Context context, String file) {
        // Sizes one buffer from available(), fills it with a single read call, and decodes it as
        // UTF-8. An IOException returns null.
        AssetManager mAssetManager = context.getAssets();
        try {
            InputStream is = mAssetManager.open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 包装 extra
     */
    public static String extraWrapper(String platform, String extra) {
        String realExtInfo = "";
        if (!StringUtil.isEmpty(extra)) {
            LogUtil.v(TAG, "extra原：" + extra);
            // Only double quotes in extra are escaped, and platform is inserted verbatim. Platform
            // "p" with extra a"b gives {"platform":"p","realExtInfo":"a\"b"}, and a null or empty
            // extra gives an empty realExtInfo.
            realExtInfo = extra.replace("\"", "\\\"");
            LogUtil.v(TAG, "extra转:" + realExtInfo);
        }
        return "{\"platform\":\"" + platform + "\",\"realExtInfo\":\"" + realExtInfo + "\"}";
    }

    /**
     * 包装 extra
     */
    public static String extraWrapper(String platform) {
        return "{\"platform\":\"" + platform + "\"}";
    }

    /**
     * extra 追加参数，返回 json 字符串
     */
    public static String getJsonWrapExtra(String key, Object value, String extra) {
        String wrappedExtra = "";
        try {
            // If extra is already a JSON object holding realExtInfo, key is added to it, replacing
            // any entry with the same name, and that object is returned. Otherwise a new wrapper
            // is built below.
            JSONObject jsonExtra = new JSONObject(extra);
            if (jsonExtra.has("realExtInfo")) {
                jsonExtra.put(key, value);
                String objectString = jsonExtra.toString();
                LogUtil.v(TAG, "getJsonWrapExtra：objectString：" + objectString);
                return objectString;
            }
        } catch (Exception e) {
            LogUtil.v(TAG, "getJsonWrapExtra：extra 字符串不是 json 格式：" + e);
        }

        // Text that is not a wrapped object, including a JSON object without realExtInfo, is
        // escaped and stored whole as the realExtInfo string. A null or empty extra leaves it "".
        // Example: key "k", value 5 and extra x give {"k":"5","realExtInfo":"x"}.
        if (!TextUtils.isEmpty(extra)) {
            LogUtil.v(TAG, "getJsonWrapExtra 原：" + extra);
            wrappedExtra = escapeJsonString(extra);
            LogUtil.v(TAG, "getJsonWrapExtra 转:" + wrappedExtra);
        }
        // 拼接成封装的字符串
        String result = "{\"" + key + "\":\"" + escapeJsonString(String.valueOf(value)) + "\",\"realExtInfo\":\"" + wrappedExtra + "\"}";
        LogUtil.v(TAG, "getJsonWrapExtra 返回 json:" + result);

        return result;
    }

    private static String escapeJsonString(String text) {
        // JSONObject.quote returns the escaped text wrapped in double quotes. Dropping the first
        // and last characters leaves an escaped body that can be placed between quotes.
        String quoted = JSONObject.quote(text);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * 将 extra 包装后返回 json 对象
     */
    public static JSONObject getExtraInJsonObject(String extra) {
        try {
            // An object that already has realExtInfo is returned unchanged. Anything else,
            // including null or non-JSON text, is escaped and wrapped as {"realExtInfo": text}.
            JSONObject jsonExtra = new JSONObject(extra);
            if (jsonExtra.has("realExtInfo")) {
                LogUtil.v(TAG, "getExtraInJsonObject：直接返回已包裹的 JSON：" + jsonExtra);
                return jsonExtra;
            }
        } catch (Exception e) {
            LogUtil.v(TAG, "getExtraInJsonObject：extra 字符串不是 json 格式：" + e);
        }

        LogUtil.v(TAG, "getExtraInJsonObject：未经处理的 extra：" + extra);
        String wrappedExtra = "";
        if (!TextUtils.isEmpty(extra)) {
            LogUtil.v(TAG, "getExtraInJsonObject 原：" + extra);
            wrappedExtra = escapeJsonString(extra);
            LogUtil.v(TAG, "getExtraInJsonObject 转:" + wrappedExtra);
        }
        // 拼接成封装的字符串
        String result = "{\"realExtInfo\":\"" + wrappedExtra + "\"}";
        LogUtil.v(TAG, "getExtraInJsonObject：返回已处理的包裹 JSON：" + result);
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getExtraInJsonObject：处理包括JSON异常:" + e);
        }
        // Reached only if the assembled text fails to parse, so callers always get a non-null
        // object.
        return new JSONObject();
    }

    public static JSONObject decodedJwtBody(String jwt) {
        JSONObject jsonObject = null;
        try {
            // The dot is escaped because split takes a regex. Header and body are decoded as
            // URL-safe Base64, but only the body is parsed. Fewer than two parts, bad Base64 or a
            // non-JSON body are caught, and an empty object is returned rather than null.
            String[] parts = jwt.split("\\.");
            String header = new String(Base64.decode(parts[0], Base64.URL_SAFE), StandardCharsets.UTF_8);
            String body = new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            LogUtil.d(TAG, "Jwt Header: " + header + "\nBody: " + body);
            jsonObject = new JSONObject(body);
        } catch (Exception e) {
            LogUtil.e(TAG, "decodedJwt error:" + e);
        }
        if (null == jsonObject) {
            return new JSONObject();
        }
        return jsonObject;
    }


    /**
     * price 解析成 amount-micros ，单位 micros
     */
    public static long string2AmountMicros(String priceSting) {
        // Multiplies the decimal price text by one million and rounds half up to whole micros, so
        // "1.99" gives 1990000 and "0.0000005" gives 1. Unparsable or null text is logged and
        // returns 0.
        long amountMicros = 0;
        try {
            BigDecimal price = new BigDecimal(priceSting);
            BigDecimal micros = new BigDecimal("1000000");

            BigDecimal result = price.multiply(micros);
            result = result.setScale(0, RoundingMode.HALF_UP);
            amountMicros = result.longValue();
        } catch (Exception e) {
            LogUtil.e(TAG, " price convert to AmountMicros exception: " + e);
        }

        return amountMicros;

    }

    /**
     * 获取版本名称 versionName
     */
    public static String getApkVersionName(Context context) {
        // Returns "" for a null context or a failed lookup. versionName itself is null when the
        // manifest does not set it.
        String verName = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                        0);
                verName = packageInfo.versionName;
                int verCode = packageInfo.versionCode;
            } catch (Exception e) {
                LogUtil.w(TAG, "getApkVersionName error:" + e);
            }
        }
        return verName;
    }

    /**
     * 获取版本号 versionCode
     */
    public static String getApkVersionCode(Context context) {
        // Returns the integer versionCode as text, for example "12", or "" for a null context or a
        // failed lookup.
        String verCode = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                        0);
                String verName = packageInfo.versionName;
                verCode = packageInfo.versionCode + "";
            } catch (Exception e) {
                LogUtil.w(TAG, "getApkVersionCode error:" + e);
            }
        }
        return verCode;
    }

    /**
     * 获取签名 SHA-1
     */
    public static String getApkSha1(Context context) {
        String value = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                    return value;
                }
                // Hashes only the first signing certificate. Each byte becomes two uppercase hex
                // digits joined by colons, as in "0A:1B:…". SHA-1 always gives 20 bytes, so the
                // trailing colon removed below always exists.
                byte[] cert = packageInfo.signatures[0].toByteArray();
                byte[] publicKey = MessageDigest.getInstance("SHA-1").digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aPublicKey : publicKey) {
                    String appendString = Integer.toHexString(0xFF & aPublicKey);
                    // toHexString drops the leading zero for values under 16, so it is added back
                    // here.
                    if (appendString.length() == 1) hexString.append('0');
                    hexString.append(appendString).append(":");
                }
                hexString.deleteCharAt(hexString.length() - 1);

                value = hexString.toString().toUpperCase();

            } catch (Exception e) {
                LogUtil.w(TAG, "getApkSha1 error:" + e);
            }
        }
        return value;
    }

    /**
     * 获取签名 key hash
     */
    public static String getApkKeyHash(Context context) {
        String value = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                    return value;
                }
                Signature signature = packageInfo.signatures[0];
                byte[] signatureBytes = signature.toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] digest = md.digest(signatureBytes);
                // Uses the same first-certificate SHA-1 as getApkSha1 but renders it as
                // single-line Base64, which is 28 characters for 20 bytes.
                value = Base64.encodeToString(digest, Base64.NO_WRAP);

            } catch (Exception e) {
                LogUtil.w(TAG, "getApkKeyHash error:" + e);
            }
        }
        return value;
    }

    /**
     * Base64 编码
     *
     * @param decodedString 明文字符串
     */
    public static String encodeBase64(String decodedString) {
        // Encodes the UTF-8 bytes of the string with NO_WRAP output. A null argument throws
        // NullPointerException.
        return Base64.encodeToString(decodedString.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Base64 解码
     *
     * @param encodedString 已编码字符串
     */
    public static String decodeBase64(String encodedString) {
        // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException to the caller,
        // and the decoded bytes are read as UTF-8.
        return new String(Base64.decode(encodedString, 0), StandardCharsets.UTF_8);
    }

    /**
     * URLEncoder编码
     */
    public static String encodeURL(String _str_url) {
        try {
            // Uses form encoding: a space becomes "+" and non-ASCII characters become UTF-8
            // percent escapes.
            return URLEncoder.encode(_str_url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * URLDecoder解码
     */
    public static String decodeURL(String _str_url) {
        try {
            // Reverses encodeURL and turns "+" back into a space. A malformed percent escape
            // throws IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(_str_url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    public static Bitmap base64ToBitmap(String base64String) {
        Bitmap bitmap = null;
        try {
            //将字符串转换成Bitmap类型
            byte[] bitmapArray = Base64.decode(base64String, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image. A null result
            // therefore means either bad Base64, which is caught, or bad image data.
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        } catch (Exception e) {
            LogUtil.e(TAG, "base64ToBitmap error:" + LogUtil.getStackTrace(e));
        }
        return bitmap;
    }

    public static void openUrl(Context context, String url) {
        LogUtil.i(TAG, "open url:" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // NEW_TASK lets a non-Activity context start the viewer. If no app handles the URI,
        // ActivityNotFoundException reaches the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyText(Context context, String text) {
        // Looks up the toast text by resource name at run time after placing the text on the
        // clipboard under the fixed label "text".
        int copiedTip = context.getResources().getIdentifier("wa_sdk_copied", "string", context.getPackageName());
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showShortToast(copiedTip);
    }

    public static void copyLink(Context context, String text) {
        // Same as copyText except for the name of the toast string resource.
        int copiedTip = context.getResources().getIdentifier("wa_sdk_coins_get_copy_tips", "string", context.getPackageName());
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showShortToast(copiedTip);
    }

    public static void restartApp(Context context) {
        String packageName = context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Without a launcher entry the app cannot be restarted, so this throws a RuntimeException
        // instead of killing the process.
        if (launchIntent == null) {
            throw new RuntimeException(packageName + " LaunchIntent 为 null");
        }
        // CLEAR_TASK together with NEW_TASK starts the launch activity in a fresh task. The start
        // request is sent before the process is killed below.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
        Activity initActivity = WAActivityLifecycleUtil.getInstance().getInitActivity();
        //不能直接调 initActivity.finishAffinity(); 当 initActivity 为空时无法结束所有界面
        if (initActivity != null) {
            initActivity.finishAffinity();
        }
        // Kills the current process and then exits the VM, so this method does not return
        // normally.
        Process.killProcess(Process.myPid());
        System.exit(0);

    }

    public static Drawable getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null if the package lookup fails.
            return packageManager.getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppIcon error:" + LogUtil.getStackTrace(e));
            return null;
        }
    }

    /**
     * 支付上报下次应该上报的时间
     *
     * @param lastReportPaymentTime 上次上报时间参数
     * @return 下次上报时间
     */
    public static long getNextReportPaymentDuration(long lastReportPaymentTime) {
        // Steps the retry interval in milliseconds from the previous one. Under 1 minute becomes 1
        // minute (0 gives 60000), and under 5 minutes becomes 5 minutes (60000 gives 300000).
        // Under 30 minutes adds 5 minutes (300000 gives 600000, 1500000 gives 1800000), and 30
        // minutes or more stays at 1800000.
        if (lastReportPaymentTime < 60 * 1000) {
            return 60 * 1000;
        } else if (lastReportPaymentTime < 5 * 60 * 1000) {
            return 5 * 60 * 1000;
        } else if (lastReportPaymentTime < 30 * 60 * 1000) {
            return lastReportPaymentTime + 5 * 60 * 1000;
        } else {
            return 30 * 60 * 1000;
        }
    }
}
