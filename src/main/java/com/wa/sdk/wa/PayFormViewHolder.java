/*
 * Row holder for a pay-form RecyclerView list; it looks up its logo, progress bar and name views
 * once when the row is created, so binding can reuse them.
 */
package com.wa.sdk.wa;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PayFormViewHolder extends RecyclerView.ViewHolder {

    public final ImageView logoView;
    public final ProgressBar progressBar;
    public final TextView nameView;

    public PayFormViewHolder(View itemView) {
        super(itemView);

        logoView = itemView.findViewById(R.id.wa_ghgp_logo);
        progressBar = itemView.findViewById(R.id.wa_ghgp_progress_bar);
        nameView = itemView.findViewById(R.id.wa_sdk_tv_item_pay_form_name);
    }
}
