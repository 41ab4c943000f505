// Stand-in for Baidu's map search (not reachable here): one page of places and the number of pages.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final int totalPageNum;
    private final List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, int totalPageNum, List<PoiInfo> allPoi) {
        this.error = error;
        this.totalPageNum = totalPageNum;
        this.allPoi = allPoi;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
