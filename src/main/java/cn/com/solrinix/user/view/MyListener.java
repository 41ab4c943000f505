/*
 * Refresh listener that loads nothing: each pull creates a Handler on the calling thread's Looper
 * and, one second later, tells the layout that refreshing or loading more has finished.
 */
package cn.com.solrinix.user.view;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}
		};
		h.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(0);
			}
		};
		h.sendEmptyMessageDelayed(0, 1000);
	}

}
