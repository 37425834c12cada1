/*
 * Wraps Glide to load URL images into ImageViews, with an optional placeholder, error image, fixed
 * target size, center crop and success/failure callback, and to warm Glide's cache through
 * preload. Every entry point returns without doing anything when the URL is empty. The loadImage
 * variants that take a callback, and the three-argument form that calls one of them, also return
 * early unless the context resolves to an Activity. The request listeners return false, so Glide
 * still updates the target itself after calling the callback.
 */
package com.wa.sdk.wa.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUiUtils;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.Constants;

import java.util.ArrayList;

public class ImageUtils {

    /**
     * Private constructor; the class only holds static helpers.
     */
    private ImageUtils() {

    }

    /**
     * fail() receives Glide's GlideException, which can be null.
     */
    public interface ImageLoadCallback {

        void success();
        void fail(Exception e);
    }

    public static void loadImage(Context context, String url, ImageView imageView, ImageLoadCallback loadCallback) {

        // An empty URL returns before any callback, so the caller gets neither success nor fail.
        if (StringUtil.isEmpty(url)) {
            return;
        }

        // If no Activity is found, the method only logs and returns, again without a callback. The
        // request itself is still made with the original context.
        Activity activity = WAUiUtils.getActivityByContext(context);
        if (activity == null) {
            LogUtil.e(Constants.TAG, "loadImage error: activity is null or destroyed. ");
            return;
        }

        RequestManager requestManager = Glide.with(context);
        requestManager.load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadCallback != null) {
                            loadCallback.fail(e);
                        }
                        // Returning false lets Glide go on to handle the failure on the target as
                        // usual; true would mark it handled and stop that.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadCallback != null) {
                            loadCallback.success();
                        }
                        // Returning false lets Glide put the loaded drawable into the ImageView.
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void loadImage(Context context, String url, int placeholderRes, ImageView imageView,
                                 ImageLoadCallback loadCallback) {

        if (StringUtil.isEmpty(url)) {
            return;
        }

        Activity activity = WAUiUtils.getActivityByContext(context);
        if (activity == null) {
            LogUtil.e(Constants.TAG, "loadImage error: activity is null or destroyed. ");
            return;
        }

        RequestManager requestManager = Glide.with(context);
        requestManager.load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadCallback != null) {
                            loadCallback.fail(e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadCallback != null) {
                            loadCallback.success();
                        }
                        return false;
                    }
                })
                .placeholder(placeholderRes)
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Passes a null callback, but still goes through the Activity check of the four-argument
        // form.
        loadImage(context, url, imageView, null);
    }

    /**
     * Unlike the loadImage forms with a callback, this one does no Activity lookup.
     */
    public static void loadImageCenterCrop(Context context, String url, ImageView imageView,
                                           int targetWidth, int targetHeight, ImageLoadCallback loadCallback) {

        if (StringUtil.isEmpty(url)) {
            return;
        }

        RequestManager requestManager = Glide.with(context);
        RequestOptions options = new RequestOptions();
        // override makes Glide decode to these pixel dimensions, and centerCrop scales the image
        // to fill that box and crops the overflow.
        options.override(targetWidth, targetHeight);
        options.centerCrop();

        requestManager.load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadCallback != null) {
                            loadCallback.fail(e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadCallback != null) {
                            loadCallback.success();
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int targetWidth,
                                 int targetHeight, int placeholderRes) {

        if (StringUtil.isEmpty(url)) {
            return;
        }

        RequestManager requestManager = Glide.with(context);
        RequestOptions options = new RequestOptions();
        options.override(targetWidth, targetHeight);

        // apply() merges only the options set on `options`, which here is just the size, so the
        // placeholder set before it is kept.
        requestManager.load(url)
                .placeholder(placeholderRes)
                .apply(options)
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView,
                                 int placeholderRes) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        // With no override, Glide sizes the image to the ImageView.
        RequestManager requestManager = Glide.with(context);

        requestManager.load(url)
                .placeholder(placeholderRes)
                .into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView,
                                 int targetWidth, int targetHeight, int placeholderRes, int errorRes) {

        if (StringUtil.isEmpty(url)) {
            return;
        }

        RequestManager requestManager = Glide.with(context);
        RequestOptions options = new RequestOptions();
        options.override(targetWidth, targetHeight);

        requestManager.load(url)
                .placeholder(placeholderRes)
                .error(errorRes)
                .apply(options)
                .into(imageView);
    }

    public static void preloadImage(ArrayList<String> urls) {
        // Uses the application context, so preloads are not tied to the lifecycle of any Activity.
        Context context = WASdkProperties.getInstance().getApplicationContext();
        // A null or empty list, or no context, means nothing is preloaded.
        if (context == null || urls == null || urls.isEmpty()) {
            return;
        }

        for (String url : urls) {
            preloadImage(context, url, null);
        }
    }

    public static void preloadImage(String... urls) {
        Context context = WASdkProperties.getInstance().getApplicationContext();
        if (context == null || urls == null) {
            return;
        }

        // A null array returns early. Empty URLs inside it are skipped one by one by the
        // three-argument preloadImage.
        for (String url : urls) {
            preloadImage(context, url, null);
        }
    }

    public static void preloadImage(Context context, String url, ImageLoadCallback loadCallback) {
        if (context == null || StringUtil.isEmpty(url)) {
            return;
        }

        RequestManager requestManager = Glide.with(context);

        requestManager.load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadCallback != null) {
                            loadCallback.fail(e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadCallback != null) {
                            loadCallback.success();
                        }
                        return false;
                    }
                })
                .preload();
    }
}
