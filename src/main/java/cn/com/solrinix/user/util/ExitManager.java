/*
 * Application subclass that, on process start, initializes the share, push and Baidu map SDKs and
 * starts a Baidu LocationClient that reports a fix every 3 seconds to MyLocationListenner, which
 * stores the latest location and part of its address on the instance returned by getInstance().
 * The same instance holds a shopping cart map keyed by product id: addCart fills it, and
 * getCarProList and getTotals read it. It also keeps a list of open activities that exit and
 * exitOther finish. State is shared through public fields, so callers such as ProductInfoDialog
 * read and write it directly.
 */
package cn.com.solrinix.user.util;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExitManager extends Application {

    // 网络状态
    public static int mNetWorkState;
    private SharedPreferences sp;
    /**
     * Registered activities in insertion order; duplicates are kept, and finished ones are pruned
     * only when a new one is added.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private static ExitManager instance;
    public BDLocation location = null;
    public String address = "";

    /**
     * Read by ProductInfoDialog.setParm, which sizes its popup to this value plus 90.
     */
    public int h = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        ShareSDK.initSDK(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        SDKInitializer.initialize(this);

        // 单个程序级唯一并自启动后台进程
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);

        // 设置一些参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开GPS
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setScanSpan(3000);// 设置定位时间间隔,毫秒
        option.setCoorType("bd09ll");// 设置输出结果所使用经纬度坐标系类型
        mLocationClient.setLocOption(option);

        // The listener was registered and the options set before start, so the first fix already
        // goes to myListener; myListener is a field initializer, so it exists before onCreate
        // runs.
        mLocationClient.start();
    }

    /**
     * Adds product j under id; if id is present, j replaces the old entry with the counts summed,
     * e.g. an existing 2 plus a new 3 stores 5. A missing check flag defaults to true. Returns the
     * number of distinct products, not the total number of items.
     */
    public int addCart(int id, JSONObject j) {
        if (carMap != null) {
            if (j.getString("check") == null) {
                j.put("check", true);
            }
            JSONObject p = carMap.get(id);// 判断里边数否有该商品
            if (p != null) {// 有就添加数量
                int c = j.getIntValue("count");
                j.put("count", (p.getIntValue("count") + c));
                carMap.put(id, j);
            } else {
                carMap.put(id, j);
            }

        } else {
            carMap = new HashMap<Integer, JSONObject>();
            carMap.put(id, j);
        }
        return carMap.size();
    }

    public List<JSONObject> getCarProList() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i : carMap.keySet()) {

            list.add(carMap.get(i));
        }
        return list;
    }

    public float getTotals() {
        float t = 0;
        for (int i : carMap.keySet()) {
            JSONObject j = carMap.get(i);
            // Sums price times count over every entry, checked or not; e.g. 2.5 × 4 plus 1.0 × 3
            // gives 13.0.
            t += (j.getFloatValue("commodity_price") * j.getIntValue("count"));
        }
        return t;
    }

    public static ExitManager getInstance() {
        if (instance == null) {
            instance = new ExitManager();
        }
        return instance;
    }

    public void initData() {
        mNetWorkState = NetUtil.getNetworkState(this);
    }

    // add Activity
    public void addActivity(Activity activity) {
        activityList.removeIf(Activity::isFinishing);
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }

        // After every registered activity is finished, the whole process is killed, so execution
        // ends here.
        int pid = android.os.Process.myPid();
        if (pid != 0) {
            android.os.Process.killProcess(pid);
        }
    }

    public void exitOther(Class c) {
        for (Activity activity : activityList) {
            // Compares exact classes, so subclasses of c are finished too.
            if (!activity.isFinishing() && activity.getClass() != c) {
                activity.finish();
            }
        }
    }

    public Map<Integer, JSONObject> carMap = new HashMap<Integer, JSONObject>();

    // 百度地图
    public LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();

    // 百度地图定义的监听类
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            ExitManager.getInstance().location = location;
            String addrStr = location.getAddrStr();
            // 取"市"之后的部分作为地址
            if (addrStr != null) {
                // Keeps only the text between the first and second 市; e.g. A市B区C路 becomes B区C路,
                // and an address without 市 leaves address unchanged.
                String[] parts = addrStr.split("市");
                if (parts.length > 1) {
                    ExitManager.getInstance().address = parts[1];
                }
            }
            LG.d(ExitManager.class, "百度定位。。。。。" + location.getAddrStr());

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
