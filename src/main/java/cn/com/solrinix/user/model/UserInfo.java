/*
 * Static holders shared across screens for the user JSON, a shop JSON object and a map point of
 * interest, each null until assigned.
 */
package cn.com.solrinix.user.model;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiInfo;

public class UserInfo {
    public static JSONObject info = null;

    public static JSONObject shop = null;

    public static PoiInfo poi = null;
}
