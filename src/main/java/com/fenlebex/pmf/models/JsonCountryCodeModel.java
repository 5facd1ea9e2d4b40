package com.fenlebex.pmf.models;

import java.util.List;

/**
 * The country_codes raw resource: {"list":[{"code":"US","dial_code":"+1"}, ...]}.
 */
public class JsonCountryCodeModel {

    /**
     * Null when the resource has no "list" key, since Gson leaves absent fields unset; check
     * before iterating.
     */
    private List<CountryCodes> list;

    public List<CountryCodes> getList() {
        return list;
    }

    /**
     * code is the ISO 3166 two-letter country code; dial_code is the prefix put before local
     * numbers.
     */
    public static class CountryCodes {

        private String code;
        /**
         * The underscore matches the JSON key dial_code, which Gson reads by field name, so
         * renaming this breaks parsing.
         */
        private String dial_code;

        public String getCode() {
            return code;
        }

        public String getDial_code() {
            return dial_code;
        }
    }
}
