/*
 * Filters the country code popup's list as the user types, with a debounce on the main thread.
 * Each text change replaces any pending search message with a new one sent a second later. The
 * handler then rebuilds the popup's filtered list from its full list and pushes it to the view.
 */
package com.wa.sdk.wa;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.regex.Pattern;

// Text change listener
public final class CountryCodeSearchWatcher implements TextWatcher {
    public final CountryCodePopup adapter;
    public final Handler searchHandler;

    public CountryCodeSearchWatcher(CountryCodePopup adapter) {
        this.adapter = adapter;
        // Bound to the main looper, so updateList runs on the UI thread whichever thread posts the
        // message.
        searchHandler = new Handler(Looper.getMainLooper(), this::handleSearch);
    }

    public final boolean handleSearch(Message msg) {
        String keyword = (String) msg.obj;
        adapter.filteredCountries.clear();
        if (TextUtils.isEmpty(keyword)) {
            adapter.filteredCountries.addAll(adapter.allCountries);
            adapter.updateList(adapter.filteredCountries);
        } else {
            // The keyword's form decides which field is searched. An optional plus and one to five
            // digits match dial codes, so "86" matches "+86" and "+886". Exactly two letters of
            // one case match the ISO code in lower case. Anything else, such as "Us", matches
            // names case-insensitively.
            boolean isPhoneNumber = Pattern.matches("^[+]?\\d{1,5}$", keyword);
            boolean isISOCode = Pattern.matches("^[a-z]{2}$|^[A-Z]{2}$", keyword);
            for (int i = 0; i < adapter.allCountries.size(); i++) {
                CountryCodeItem item = (CountryCodeItem) adapter.allCountries.get(i);
                String name = item.name;
                String iso = item.iso2;
                String dialCode = ("+" + item.dialCode);
                if (isPhoneNumber) {
                    if (dialCode.contains(keyword)) {
                        adapter.filteredCountries.add(item);
                    }
                } else if (isISOCode) {
                    if (iso.contains(keyword.toLowerCase())) {
                        adapter.filteredCountries.add(item);
                    }
                } else if (name.toLowerCase().contains(keyword.toLowerCase())) {
                    adapter.filteredCountries.add(item);
                }
            }
            adapter.updateList(adapter.filteredCountries);
        }
        return true;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Removing the earlier message means only the text left after a one-second pause gets
        // searched.
        searchHandler.removeMessages(100);
        Message msg = new Message();
        msg.what = 100;
        msg.obj = s.toString();
        searchHandler.sendMessageDelayed(msg, 1000L);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
