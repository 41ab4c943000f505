// Stand-in for Baidu's map search (not reachable here): a place's details; never searched for here.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
