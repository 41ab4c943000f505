// Stand-in for Baidu's map search (not reachable here): suggestions; never searched for here.
package com.baidu.mapapi.search.sug;

/**
 * Has no members in this stub, unlike Baidu's SuggestionResult, which carries the list of
 * suggestions.
 */
public class SuggestionResult {
}
