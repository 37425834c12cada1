/*
 * Builds the list of international dialing codes: it parses every entry of the asset
 * data/IntlDialingCode.json, then moves the user's country and the countries in the online
 * mobile-country parameter to the front, filling in their names and codes from the parsed list.
 * Countries that match no asset entry are dropped. getFlagResId maps an ISO2 code to the drawable
 * named wa_flag_ plus that code in lower case.
 */
package com.wa.sdk.wa.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.wa.CountryCodeItem;
import com.wa.sdk.wa.Constants;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntlDialingCodeUtils {

    /**
     * 初始化国际区号的数据
     */
    public static List<CountryCodeItem> initDialingCodeData(Context context) {
        ArrayList<CountryCodeItem> dialingCodeDatas = new ArrayList<>();

        // 初始化所有国际区号
        try {
            String json = WAUtil.loadDataFromAsset(context, "data/IntlDialingCode.json");
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.optString("name");
                String iso2 = jsonObject.optString("iso2");
                String dialCode = jsonObject.optString("dialCode");
                dialingCodeDatas.add(new CountryCodeItem(name, iso2, dialCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(Constants.TAG, "国家区号JSON解析异常：" + e.getMessage());
            // A read or parse failure returns the entries parsed before the error, in asset order,
            // without moving any country to the front.
            return dialingCodeDatas;
        }

        // 当前和配置的国家取出来
        String userCountry = WAUtil.getUserCountry(context);
        String configCountryStr = WASdkOnlineParameter.getInstance().getClientParameter().getMobileCountry();
        // The parameter is split on commas as-is, with no trimming; for example "US,JP" gives
        // ["US", "JP"].
        String[] configCountryArray = TextUtils.isEmpty(configCountryStr) ? new String[0] : configCountryStr.split(",");
        LogUtil.v(Constants.TAG, "用户国家：" + userCountry + ",后台配置：" + configCountryStr);

        ArrayList<CountryCodeItem> customCountryDatas = new ArrayList<>();
        if (!TextUtils.isEmpty(userCountry)) {
            // The user's country goes first in the custom list, so it ends up at the very top of
            // the result.
            customCountryDatas.add(new CountryCodeItem("", userCountry, ""));
        }

        if (configCountryArray.length > 0) {
            for (String countryStr : configCountryArray) {
                // The comparison is case-sensitive, and only the user's country is skipped; a
                // country listed twice in the parameter stays twice.
                if (!countryStr.equals(userCountry)) {
                    customCountryDatas.add(new CountryCodeItem("", countryStr, ""));
                }
            }
        }

        // 找出自定义国家数据对应的区号
        ArrayList<CountryCodeItem> indexList = new ArrayList<>();
        // For each asset entry, the first custom item whose lowercased iso2 equals the entry's
        // iso2 gets its name and dial code; continue outer then keeps that entry out of indexList
        // so it does not appear twice. For example, user "CN" with parameter "US,CN" gives the
        // custom list [CN, US], and the asset entries "cn" and "us" move from the general list to
        // the front.
        outer:
        for (CountryCodeItem totalDialCodeItem : dialingCodeDatas) {
            for (int j = 0; j < customCountryDatas.size(); j++) {
                CountryCodeItem customDialCodeItem = customCountryDatas.get(j);
                if (totalDialCodeItem.iso2.equals(customDialCodeItem.iso2.toLowerCase())) {// 找出自定义国家对应的id
                    customDialCodeItem.dialCode = totalDialCodeItem.dialCode;
                    customDialCodeItem.name = totalDialCodeItem.name;
                    continue outer;
                }
            }
            indexList.add(totalDialCodeItem);
        }

        // 剔除自定义国家数据对应的区号
        ArrayList<CountryCodeItem> removeList = new ArrayList<>();
        for (CountryCodeItem item : customCountryDatas) {
            // An empty dialCode means no asset entry matched this country, for example an unknown
            // code or a repeated one, so it is dropped.
            if (TextUtils.isEmpty(item.dialCode)) {
                removeList.add(item);
            }
        }
        customCountryDatas.removeAll(removeList);

        // 返回最终结果
        indexList.addAll(0, customCountryDatas);
        return indexList;
    }

    /**
     * 根据国家iso2获取到对应的国旗resId
     * @param context context
     * @param code 国家iso2
     * @return resId
     */
    public static int getFlagResId(Context context, String code) {
        // The code is lowercased to build the resource name; for example "US" becomes
        // "wa_flag_us".
        return WAUtil.getIdentifier(context, "wa_flag_" + code.toLowerCase(), "drawable");
    }
}
