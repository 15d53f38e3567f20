package com.milavia.joga.helper;

import java.util.Locale;

/**
 * Maps the language index that SpUtils stores (the order of the language list, R.array.c) to a
 * Locale.
 */
public class LocaleResolver {
    private static final String[] LANGUAGES = {"en", "fr", "ar", "hi"};

    public static Locale getLocale(int language) {
        return language >= 0 && language < LANGUAGES.length ? new Locale(LANGUAGES[language]) : Locale.getDefault();
    }
}
