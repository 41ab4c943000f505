// Stand-in for Baidu's suggestion search (not reachable here): the app sets a listener but never searches.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    /**
     * The listener is dropped in this stub, unlike Baidu's SuggestionSearch, which keeps it to
     * report results.
     */
    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
    }
}
