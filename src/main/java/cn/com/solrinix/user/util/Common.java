package cn.com.solrinix.user.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.solrinix.user.him.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {

	// 商务合作电话（占位号码）
	public static String phone = "4000000000";

	private static ProgressDialog loading;

	public interface OnClickYesListener {
		void onClickYes();
	}

	/** 提示（Toast），可用 ApplicationContext */
	public static void showHintDialog(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLoading(Context ctx) {
		cancelLoading();
		loading = new ProgressDialog(dialogContext(ctx));
		loading.setMessage(ctx.getString(R.string.loading));
		loading.show();
	}

	public static void cancelLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}

	public static void showQuestionDialog(Context ctx, String msg,
			OnClickYesListener l) {
		showUserDefinedDialog(ctx, "友情提示", msg, "确定", "取消", l);
	}

	/** 标题或按钮文字为空时不显示 */
	public static void showUserDefinedDialog(Context ctx, String title,
			String msg, String yes, String no, final OnClickYesListener l) {
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext(ctx));
		if (StringUtil.isNotBlank(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		if (StringUtil.isNotBlank(yes)) {
			builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					l.onClickYes();
				}
			});
		}
		if (StringUtil.isNotBlank(no)) {
			builder.setNegativeButton(no, null);
		}
		builder.show();
	}

	// 嵌在 ActivityGroup 里的页面用父 Activity 弹窗
	private static Context dialogContext(Context ctx) {
		if (ctx instanceof Activity && ((Activity) ctx).getParent() != null) {
			return ((Activity) ctx).getParent();
		}
		return ctx;
	}

	/** ListView 的高度设为所有行高之和 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight()
				* Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 当前时间是否在营业时间内（"HH:mm"，含两端；结束早于开始时跨过零点）
	 */
	public static boolean jisuanTime(String begin, String end)
			throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		Date b = f.parse(begin);
		Date e = f.parse(end);
		Date now = f.parse(f.format(new Date()));
		if (b.after(e)) {
			return !now.before(b) || !now.after(e);
		}
		return !now.before(b) && !now.after(e);
	}

	/** 设备标识 */
	public static String getId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
