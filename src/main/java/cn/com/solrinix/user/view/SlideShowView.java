package cn.com.solrinix.user.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.solrinix.user.him.R;
import cn.com.solrinix.user.util.LG;
import cn.com.solrinix.user.util.StringUtil;
import cn.com.solrinix.user.util.Urls;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：从 Urls.getImg 取广告，一页一张图，圆点跟随当前页
 */
public class SlideShowView extends FrameLayout {

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<ImageView> pages = new ArrayList<ImageView>();
	private List<ImageView> dots = new ArrayList<ImageView>();

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		getAds();
	}

	private void getAds() {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Urls.getImg,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (StringUtil.isNotBlank(responseInfo.result)) {
							LG.d(SlideShowView.class, responseInfo.result);
							try {
								JSONObject json = JSONObject.parseObject(responseInfo.result);
								if (json != null && json.getIntValue("errorCode") == 0) {
									show(json.getJSONArray("info"));
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LG.d(SlideShowView.class, "广告加载失败：" + msg);
					}
				});
	}

	private void show(JSONArray ads) {
		if (ads == null) {
			return;
		}
		BitmapUtils bitmap = new BitmapUtils(getContext());
		for (int i = 0; i < ads.size(); i++) {
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			bitmap.display(page, Urls.image + ads.getJSONObject(i).getString("ad_img"));
			pages.add(page);

			ImageView dot = new ImageView(getContext());
			dot.setImageResource(i == 0 ? R.drawable.blue_point : R.drawable.light_blue_point);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dot, params);
			dots.add(dot);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setImageResource(i == position ? R.drawable.blue_point
							: R.drawable.light_blue_point);
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
