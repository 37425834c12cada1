/*
 * Dialog that shows one image from a URL across the whole screen over a transparent background;
 * the view is built in the constructor, and a tap on the root layout closes it.
 */
package com.wa.sdk.wa;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.wa.sdk.common.utils.WAUiUtils;

public final class BigImageDialog extends Dialog {
    public final String imageUrl;

    public BigImageDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
        initView();
    }

    public final void initView() {
        setContentView(R.layout.wa_sdk_dialog_big_image);
        Log.v(Constants.TAG, "display image url: " + imageUrl);
        findViewById(R.id.wa_sdk_layout).setOnClickListener(v -> dismiss());
        ImageView imageView = findViewById(R.id.wa_sdk_iv);
        WAUiUtils.setInsetsFullScreen(getWindow(), null);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            // The transparent background makes the full-screen layout, not the default dialog
            // frame, decide what is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Target.SIZE_ORIGINAL makes Glide decode at the image's own pixel size instead of scaling
        // down to the ImageView.
        Glide.with(getContext()).load(imageUrl).override(Target.SIZE_ORIGINAL).into(imageView);
    }
}
