/*
 * Supplies country code rows to a RecyclerView. Each row is inflated from the country-number item
 * layout and bound to its CountryCodeItem, together with the listener currently stored in
 * countrySelectListener.
 */
package com.wa.sdk.wa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class CountryNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs both getItemCount and onBindViewHolder. Callers change it directly, so they must
     * notify the adapter afterwards.
     */
    public final ArrayList<CountryCodeItem> countryItems = new ArrayList<>();

    /**
     * Read at bind time, so a listener set after rows are bound reaches only rows bound later.
     */
    public ResultListener countrySelectListener;

    /**
     * The cast holds because onCreateViewHolder creates only CountryCodeViewHolder instances,
     * whatever viewType is.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CountryCodeViewHolder) holder).bindCountry(countryItems.get(position), countrySelectListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View contryItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wa_sdk_item_country_number, parent, false);
        return new CountryCodeViewHolder(contryItemView);
    }

    @Override
    public int getItemCount() {
        return countryItems.size();
    }
}
