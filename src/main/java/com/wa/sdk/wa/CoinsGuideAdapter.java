/*
 * RecyclerView adapter that shows a list of guide image URLs, one image per row; tapping an image
 * opens it in a BigImageDialog. Each row's URL is stored as the ImageView tag at bind time, and
 * the click handler reads it back from that tag. One listener per holder therefore stays correct
 * as holders are recycled.
 */
package com.wa.sdk.wa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.wa.common.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 金币指引图片的Adapter
 *
 */
public final class CoinsGuideAdapter extends RecyclerView.Adapter {

    /*
    属性
     */
    /** 图片地址 */
    public final ArrayList urls = new ArrayList();

    /*
    核心方法
     */
    public CoinsGuideAdapter(final ArrayList list) {
        // The list is copied, so later changes to the caller's list do not change the rows; a null
        // list throws here.
        urls.addAll(list);
    }

    public static CoinsGuideViewHolder createViewHolder(ViewGroup parent) {
        // item view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wa_sdk_item_coins_guide_image, parent, false);
        CoinsGuideViewHolder holder = new CoinsGuideViewHolder(view);
        // 点击查看大图
        holder.coinsImage.setOnClickListener(v -> {
            // The tag is set in onBindViewHolder, so the dialog opens the URL of whatever row this
            // holder currently shows.
            BigImageDialog dialog = new BigImageDialog(v.getContext(), (String) v.getTag());
            dialog.show();
        });
        return holder;
    }

    @Override
    public final int getItemCount() {
        return urls.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CoinsGuideViewHolder h = (CoinsGuideViewHolder) holder;
        // Elements are cast to String, so the list must hold only strings.
        String url = (String) urls.get(position);
        h.coinsImage.setTag(url);
        ImageUtils.loadImage(h.coinsImage.getContext(), url, h.coinsImage);
    }

}
