// Stand-in for Baidu's location SDK (no device here): receives each fix on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
