/*
 * Row view for the dialing-code list, showing the country's flag, its name and its code with a
 * plus sign in front. Each bind sets a click listener that reports the bound item.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.wa.common.utils.IntlDialingCodeUtils;

public final class CountryCodeViewHolder extends RecyclerView.ViewHolder {
    public final ImageView flagImage;
    public final TextView nameText;
    public final TextView numberText;

    public CountryCodeViewHolder(View view) {
        super(view);
        flagImage = view.findViewById(R.id.wa_iv_flag);
        nameText = view.findViewById(R.id.wa_tv_name);
        numberText = view.findViewById(R.id.wa_tv_number);
    }

    public final void bindCountry(CountryCodeItem item, ResultListener listener) {
        Context context = itemView.getContext();
        String countryName = item.name;
        String shortName = item.iso2;
        // For example, a dialCode of 44 is shown as "+44".
        String number = "+" + item.dialCode;

        int flagResId = IntlDialingCodeUtils.getFlagResId(context, shortName);
        flagImage.setImageResource(flagResId);
        nameText.setText(countryName);
        numberText.setText(number);

        // The listener is set again on every bind, so a recycled row reports the item it shows
        // now, not an earlier one.
        itemView.setOnClickListener(v -> listener.onResult(item));
    }
}
