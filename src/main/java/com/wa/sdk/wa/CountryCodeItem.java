package com.wa.sdk.wa;

/**
 * One entry of the international dialing code list: country name, ISO 3166 two-letter code and
 * dialing code without "+". The fields are filled from data/IntlDialingCode.json and are changed
 * in place when a configured country is matched against that list.
 */
public final class CountryCodeItem {

    public String name;
    /** 国家二字码，如 "cn" */
    public String iso2;
    /** 国际区号，不带 "+"，如 "86" */
    public String dialCode;

    public CountryCodeItem(String name, String iso2, String dialCode) {
        this.name = name;
        this.iso2 = iso2;
        this.dialCode = dialCode;
    }

    @Override
    public final String toString() {
        return "CountryCodeItem{" +
                "name='" + name + '\'' +
                ", iso2='" + iso2 + '\'' +
                ", dialCode='" + dialCode + '\'' +
                '}';
    }
}
