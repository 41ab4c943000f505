/*
 * Holds the server endpoint URLs as static strings, each built once at class load by appending a
 * path to the private base url; image is the prefix that relative image paths are appended to, as
 * ProductInfoDialog does.
 */
package cn.com.solrinix.user.util;

public class Urls {
    private static String url = "http://api.shop.example/index.php";
    public static String image = "http://api.shop.example/";

    // 发送验证码
    public static String login = url + "/UserInterface/sendConde";
    // 完善信息
    public static String getInfo = url + "/UserInterface/login";
    // 查询商家
    public static String getShop = url + "/UserInterface/getShops";
    // 搜索商品
    public static String searcha = url + "/UserInterface/getCommodity";
    // 得到商品类型

    public static String getType = url + "/UserInterface/getCT";
    public static String submit = url + "/UserInterface/sendOrder";
    public static String getOrder = url + "/UserInterface/getOrders";
    public static String confirm = url + "/UserInterface/confirmOrder";
    public static String update = url + "/UserInterface/updateAddress";
    public static String feed = url + "/UserInterface/addFeedback";// 反馈
    public static String getImg = url + "/UserInterface/getAds";// 广告

}
