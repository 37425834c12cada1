/*
 * RecyclerView row for one login method. It looks up the icon, name and progress views once, and
 * bind fills them for a WASdkLoginType, starts the logo load and sets a debounced click that goes
 * to the listener.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.common.utils.ImageUtils;
import com.wa.sdk.wa.user.model.WASdkLoginType;

public final class LoginTypeViewHolder extends RecyclerView.ViewHolder {

    public final ImageView iconView;
    public final TextView nameView;
    public final ProgressBar progressView;

    public LoginTypeViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.wa_sdk_iv_icon);
        nameView = itemView.findViewById(R.id.wa_sdk_tv_name);
        progressView = itemView.findViewById(R.id.wa_sdk_pb_progress);
    }

    /**
     * Runs each time the row is reused, so view states, background and click listener are all set
     * here rather than in the constructor.
     */
    public void bind(LoginTypeListener listener, WASdkLoginType loginType) {

        final Context context = itemView.getContext();

        // 根据登录方式设置对应的默认图标
        // 有默认图标时直接显示图标，否则以进度条代替
        final String platform = loginType.getPlatform();
        final String logoUrl = loginType.getLogoUrl();
        int defaultDrawableRes = 0;
        // A switch on a String throws NullPointerException for null, so platform must be set.
        // GUEST, FACEBOOK and GOOGLE map to bundled icons; any other value leaves
        // defaultDrawableRes at 0.
        switch (platform)
        {
            case "GUEST":
                defaultDrawableRes = R.drawable.ic_login_guest;
                break;
            case "FACEBOOK":
                defaultDrawableRes = R.drawable.ic_login_facebook;
                break;
            case "GOOGLE":
                defaultDrawableRes = R.drawable.ic_login_google;
                break;
            default:
                break;
        }
        final boolean hasDefaultDrawable = defaultDrawableRes != 0;
        if (hasDefaultDrawable) {
            iconView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the icon and name in the layout while the progress
            // bar shows.
            iconView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.INVISIBLE);
        }
        // 渠道显示名称
        nameView.setText(WASdkProperties.getInstance().getChannelDisplayName(platform));
        // The callback is told which case applies; with a bundled icon, that resource is also
        // passed to the loader along with the logo URL.
        ImageLoadVisibilityCallback callback = new ImageLoadVisibilityCallback(this, hasDefaultDrawable);
        if (hasDefaultDrawable) {
            // 有默认图标的情况
            ImageUtils.loadImage(context, logoUrl, defaultDrawableRes, iconView, callback);
        } else {
            // 无默认图标的情况
            ImageUtils.loadImage(context, logoUrl, iconView, callback);
        }

        // 设置背景和按钮点击效果
        final Drawable background = itemView.getResources().getDrawable(R.drawable.wa_sdk_ripple_login_dialog_btn);
        itemView.setBackground(background);

        // 注册点击事件
        itemView.setOnClickListener(new DebouncedClickListener(listener, loginType));
    }
}
