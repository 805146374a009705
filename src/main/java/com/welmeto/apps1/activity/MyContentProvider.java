/*
 * Keeps recent search queries as suggestions, registering a fixed authority in query-only database
 * mode when it is constructed.
 */
package com.welmeto.apps1.activity;

import android.content.SearchRecentSuggestionsProvider;

public class MyContentProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.infotech.provider";
    public final static int MODE = DATABASE_MODE_QUERIES;
     
    public MyContentProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
