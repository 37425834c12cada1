/*
 * Fetches lists of guide image URLs for a given type from the server, caches the raw JSON array
 * string in the default shared preferences, and can preload the images through ImageUtils.
 * fetchGuideImages posts the game id and, unless type is -1, the type to /v2/guide_image.do, then
 * takes the array stored under "imageData" with the type number as its key. getLocalGuideImages
 * reads what an earlier fetch saved under the same preference key, and both paths parse through
 * getGuideImageList.
 */
package com.wa.sdk.wa.common.utils;

import android.text.TextUtils;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACommCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.ErrorLogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideImagesHelper {

    public static void fetchGuideImages(int type, String saveSpKey) {
        // The short form preloads the images and passes no callback.
        fetchGuideImages(type, saveSpKey, true, null);
    }

    /**
     * Null or empty input, or JSON that is not an array, gives an empty list. A failure partway
     * through returns the URLs collected before it.
     */
    public static ArrayList<String> getGuideImageList(String imagesJsonArr) {
        ArrayList<String> imageUrls = new ArrayList<>();

        // parse and save
        try {
            if (!TextUtils.isEmpty(imagesJsonArr)) {
                JSONArray imagesJsonArray = new JSONArray(imagesJsonArr);
                if (imagesJsonArray.length() > 0) {
                    for (int i = 0; i < imagesJsonArray.length(); i++) {
                        String url = imagesJsonArray.getString(i);
                        imageUrls.add(url);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogUtil.logException(e, new StringBuilder("getGuideImageList error:"), Constants.TAG);
        }

        return imageUrls;
    }

    public static ArrayList<String> getLocalGuideImages(String saveSpKey) {
        // A missing preference falls back to "", which parses to an empty list.
        String imagesJsonArr = WASharedPrefHelper.newDefaultInstance().getString(saveSpKey, "");

        return getGuideImageList(imagesJsonArr);
    }

    public static void fetchGuideImages(final int type, final String saveSpKey, final boolean isPreload,
                                        final WACallback<ArrayList<String>> guideImagesCallback) {
        WASdkProperties properties = WASdkProperties.getInstance();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("gameId", properties.getSdkAppId());
        // A type of -1 leaves the parameter out of the request.
        if (type != -1) {
            params.put("type", type);
        }

        HttpTask task = new HttpTask("/v2/guide_image.do",
                HttpTask.getRequestParams(params), new WACommCallback<WAResult<JSONObject>>() {
            @Override
            public void onSuccess(int code, String msg, WAResult<JSONObject> response) {
                // A null data object throws inside the try. The catch logs it, and the callback
                // then gets an error.
                JSONObject resData = response.getData();
                // Records whether the success callback has run, so that a later exception (from
                // saving, preloading or the callback itself) does not also trigger onError. Each
                // fetch reports at most one outcome.
                boolean delivered = false;

                // parse and save
                try {
                    JSONObject imagesJsonObject = resData.optJSONObject("imageData");
                    JSONArray imagesJsonArray = null;
                    if (imagesJsonObject != null) {
                        // The key is the type written as text; for example, type 2 looks up
                        // imageData["2"].
                        imagesJsonArray = imagesJsonObject.optJSONArray(type + "");
                    }
                    // If imageData or the entry for this type is missing, the result is "[]". That
                    // empty list is delivered and also saved, replacing any earlier cache under
                    // saveSpKey.
                    String imagesJsonArrString = "[]";
                    if (imagesJsonArray != null) {
                        imagesJsonArrString = imagesJsonArray.toString();
                    }

                    ArrayList<String> imageUrls = getGuideImageList(imagesJsonArrString);
                    if (guideImagesCallback != null) {
                        delivered = true;
                        guideImagesCallback.onSuccess(200, "success", imageUrls);
                    }

                    // save
                    if (!TextUtils.isEmpty(saveSpKey)) {
                        // The cache is written after the callback has run, and only when a key was
                        // given.
                        WASharedPrefHelper.newDefaultInstance().saveString(saveSpKey, imagesJsonArrString);
                    }

                    // preload image
                    if (isPreload && !imageUrls.isEmpty()) {
                        ImageUtils.preloadImage(imageUrls);
                    }

                    LogUtil.d(Constants.TAG, "fetchGuideImages success, type=" + type + ", urls=" + imageUrls
                            + ", saveSpKey=" + saveSpKey + ", isPreload=" + isPreload);
                } catch (Exception e) {
                    ErrorLogUtil.logException(e,
                            new StringBuilder("parse guide images type-").append(type).append(" error:"),
                            Constants.TAG);
                    if (!delivered && guideImagesCallback != null) {
                        guideImagesCallback.onError(code, "parse guide images error", null, e);
                    }
                }
            }

            @Override
            public void onError(int code, String msg, WAResult<JSONObject> response, Throwable e) {
                if (guideImagesCallback != null) {
                    // Network and server errors are passed on with a null result.
                    guideImagesCallback.onError(code, msg, null, e);
                }
            }
        });
        task.execute();
    }
}
