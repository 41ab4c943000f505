package cn.com.solrinix.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.solrinix.user.him.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView。头部占 position 0。
 */
public class XListView extends ListView {

	private static final float OFFSET_RATIO = 1.8f; // 拉动阻尼
	private static final int NORMAL = 0, READY = 1, LOADING = 2;

	private IXListViewListener listener;
	private float lastY = -1;

	private View header, headerContent, headerArrow, headerProgress;
	private TextView headerHint, headerTime;
	private int headerHeight; // 松开即刷新的高度
	private boolean enableRefresh = true, refreshing;

	private View footer, footerContent, footerProgress;
	private TextView footerHint;
	private int footerMargin; // 上拉的距离
	private int footerReady; // 松开即加载的距离
	private boolean enableLoad, loading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerArrow = header.findViewById(R.id.xlistview_header_arrow);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerHeight = headerContent.getLayoutParams().height;
		// 列表把高度 0 的行当作 wrap_content，所以可见高度放在外面一层里
		LinearLayout headerWrap = new LinearLayout(context);
		headerWrap.addView(header, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerWrap, null, false);

		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerReady = headerHeight / 2;
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		enableRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		enableLoad = enable;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footer.setClickable(enable);
		if (enable) {
			setFooterState(NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
		setHeaderState(NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		setFooterMargin(0);
		setFooterState(NORMAL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = (ev.getRawY() - lastY) / OFFSET_RATIO;
			lastY = ev.getRawY();
			int h = header.getLayoutParams().height;
			if (enableRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (h > 0 || dy > 0)) {
				setHeaderHeight((int) (h + dy));
				setHeaderState(header.getLayoutParams().height > headerHeight ? READY : NORMAL);
			} else if (enableLoad && !loading && atEnd()
					&& (footerMargin > 0 || dy < 0)) {
				setFooterMargin((int) (footerMargin - dy));
				setFooterState(footerMargin > footerReady ? READY : NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing) {
				if (enableRefresh && header.getLayoutParams().height > headerHeight) {
					refreshing = true;
					setHeaderState(LOADING);
					setHeaderHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else if (header.getLayoutParams().height > 0) {
					setHeaderHeight(0);
				}
			}
			if (!loading && footerMargin > 0) {
				if (enableLoad && footerMargin > footerReady) {
					startLoadMore();
				}
				setFooterMargin(0);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean atEnd() {
		return getLastVisiblePosition() == getCount() - 1;
	}

	private void startLoadMore() {
		if (!enableLoad || loading) {
			return;
		}
		loading = true;
		setFooterState(LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int h) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = Math.max(h, 0);
		header.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		headerArrow.setVisibility(state == LOADING ? View.INVISIBLE : View.VISIBLE);
		headerArrow.setRotation(state == READY ? 180 : 0);
		headerProgress.setVisibility(state == LOADING ? View.VISIBLE : View.INVISIBLE);
		headerHint.setText(state == READY ? R.string.xlistview_header_hint_ready
				: state == LOADING ? R.string.xlistview_header_hint_loading
						: R.string.xlistview_header_hint_normal);
	}

	private void setFooterMargin(int m) {
		footerMargin = Math.max(m, 0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = footerMargin;
		footerContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		footerProgress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(state == LOADING ? View.INVISIBLE : View.VISIBLE);
		footerHint.setText(state == READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
