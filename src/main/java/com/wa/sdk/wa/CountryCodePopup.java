/*
 * Popup that lets the user pick an international dialing code from a searchable list. The
 * constructor inflates the layout, hooks a text watcher to the search field, and fills the list
 * from a copy of the given countries. updateList swaps the adapter contents and switches to the
 * empty view when nothing matches. Tapping a row passes the item and its flag resource to
 * selectionListener, then closes the popup.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.common.utils.IntlDialingCodeUtils;

import java.util.ArrayList;

public final class CountryCodePopup extends PopupWindow {
    /**
     * Full set of countries, copied once from the constructor argument; updateList never changes
     * it.
     */
    public final ArrayList allCountries = new ArrayList<>();
    /**
     * Entries currently shown; it starts as a copy of allCountries.
     */
    public final ArrayList filteredCountries = new ArrayList<>();
    public final RecyclerView recyclerView;
    public final View emptyView;
    public CountryNumberAdapter adapter;
    public OperationCallback selectionListener;

    public CountryCodePopup(Context context, ArrayList list, int widthInParent) {
        super(context);
        // The watcher is created before the views exist, so it must not touch them until text
        // changes.
        CountryCodeSearchWatcher searchWatcher = new CountryCodeSearchWatcher(this);

        allCountries.addAll(list);
        View contentView = View.inflate(context, R.layout.wa_sdk_popup_country_number, null);
        setContentView(contentView);
        LogUtil.w(Constants.TAG, "WAIntlDialingCodePopup: widthInParent:" + widthInParent);
        // 5dp converted to pixels, added to the parent width
        setWidth((int) (Resources.getSystem().getDisplayMetrics().density * 5.0F + 0.5F) + widthInParent);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the search EditText inside the popup can receive keyboard input.
        setFocusable(true);
        EditText editText = contentView.findViewById(R.id.wa_edt_search);
        editText.addTextChangedListener(searchWatcher);
        recyclerView = contentView.findViewById(R.id.wa_recv_country_number);
        emptyView = contentView.findViewById(R.id.wa_tv_empty_data);
        // Must run after recyclerView and emptyView are assigned, because updateList uses both.
        setupList();
    }

    public final void setupList() {
        Context context = getContentView().getContext();

        adapter = new CountryNumberAdapter();
        adapter.countrySelectListener = item -> onCountrySelected(context, item);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        filteredCountries.addAll(allCountries);
        updateList(filteredCountries);
    }

    /**
     * The popup is dismissed even when no selectionListener is set, so a tap always closes it.
     */
    public final void onCountrySelected(Context context, CountryCodeItem item) {
        LogUtil.d(Constants.TAG, "选择国家：" + item.name + "，简码：" + item.iso2 + "，区号：" + item.dialCode);
        if (selectionListener != null) {
            selectionListener.onStep(item, IntlDialingCodeUtils.getFlagResId(context, item.iso2));
        }

        dismiss();
    }

    /**
     * Replaces, rather than appends to, the adapter data. An empty list hides the RecyclerView and
     * shows the empty-data view instead.
     */
    public final void updateList(ArrayList list) {
        adapter.countryItems.clear();
        adapter.countryItems.addAll(list);
        adapter.notifyDataSetChanged();
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
