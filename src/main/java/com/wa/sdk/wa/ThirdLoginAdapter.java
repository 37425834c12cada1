/*
 * RecyclerView adapter that shows one row per entry in items, each inflated from
 * wa_sdk_item_third_login_rect. Each row is bound to its WASdkLoginType and to the adapter's
 * current listener.
 */
package com.wa.sdk.wa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.wa.user.model.WASdkLoginType;

import java.util.ArrayList;

public final class ThirdLoginAdapter extends RecyclerView.Adapter {
    public LoginTypeListener listener;
    public final ArrayList items = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * items must hold only WASdkLoginType values, because each one is cast when bound. The
     * listener is read at bind time, so rows bound before it is set get whatever it was then.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((LoginTypeViewHolder) holder).bind(listener, (WASdkLoginType) items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wa_sdk_item_third_login_rect, parent, false);
        return new LoginTypeViewHolder(view);
    }

}
