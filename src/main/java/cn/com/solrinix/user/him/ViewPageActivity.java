/*
 * Shows a swipeable sequence of full-screen images, one per drawable in list, with a row of dot
 * indicators below. The dot for the selected page gets one border drawable and the others a white
 * one. On the last page the dot row hides and an entry button appears. Tapping the button reads
 * the stored user data and opens the login, profile-update or main screen, then finishes this
 * screen. Pages are built once in onCreate into pageViews, and the inner adapter adds and removes
 * those same View instances.
 */
package cn.com.solrinix.user.him;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.ExitManager;
import cn.com.solrinix.user.util.SharedPreferencesUtils;
import cn.com.solrinix.user.util.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.view_page)
public class ViewPageActivity extends Activity {
	
	@ViewInject(R.id.viewpager)
	private ViewPager viewpager;
	private List<View> pageViews = new ArrayList<View>();
	/**
	 * Drawable ids in display order; the length sets the page count, the dot count and which index
	 * counts as the last page.
	 */
	private int[] list = {R.drawable.flash_pic1,R.drawable.flash_pic2,R.drawable.flash_pic3,R.drawable.flash_pic4};
	@ViewInject(R.id.viewGroup)
	LinearLayout layout;
	@ViewInject(R.id.come_in)
	ImageView in;
	/**
	 * Indicator dots, where the dot at index i belongs to page i.
	 */
	private ImageView[] img = null;
	private static final String TAG = "test";
	int current =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before the content view is set, because window features cannot be requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitManager.getInstance().addActivity(this);
        // Fills the @ViewInject fields, so it must come before viewpager, layout and in are used
        // below.
        ViewUtils.inject(this);

        img =new ImageView[list.length];
        layout = (LinearLayout) findViewById(R.id.viewGroup);
        for (int j = 0; j < list.length; j++) {

            img[j] = new ImageView(this);

            // The first dot starts highlighted to match the pager's starting page 0.
            if(j==0){
                img[j].setBackgroundResource(R.drawable.image_border);
            }else{
                img[j].setBackgroundResource(R.drawable.image_border_white);
            }
            // Sizes are raw pixels, not dp: each dot takes 20 + 4 + 4 = 28 px, so four dots take
            // 112 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 4;
            params.rightMargin = 4;
            img[j].setPadding(0, 0, 20, 0);
            layout.addView(img[j], params);
        }
        for (int i = 0; i < list.length; i++) {
			ImageView iView = new ImageView(this);
			iView.setBackgroundResource(list[i]);
			pageViews.add(iView);
		}
		in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Object object = SharedPreferencesUtils.getParam(getApplicationContext(),"user","");
				// When getParam hands back the default object, no user is taken as stored and
				// login opens.
				if(object == ""){
					startActivity(new Intent(getApplicationContext(),LoginActivity.class));
					finish();
				}else{
					// Stores the parsed user in the static UserInfo.info so that later screens can
					// read it.
					UserInfo.info = JSONObject.parseObject(String.valueOf(object));
					if (StringUtil.isBlank(UserInfo.info.getString("user_address"))) {
						startActivity(new Intent(getApplicationContext(),UpdateInfoActivity.class));
						finish();
					} else {
					    startActivity(new Intent(getApplicationContext(),MainActivity.class));
						finish();
					}
				}
			}
		});
		viewpager.setAdapter(new ViewPagerAdapter(pageViews));
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int position) {

                current =position;

                // Repaints every dot, so only the selected one is highlighted; for example, at
                // position 2 img[2] gets the border and img[0], img[1] and img[3] get white.
                for(int i=0;i<img.length;i++){
                    if(i==position) {
                        img[i].setBackgroundResource(R.drawable.image_border);
                    } else {
                        img[i].setBackgroundResource(R.drawable.image_border_white);
                    }
                }
                // With four images, index 3 swaps the dots for the entry button; swiping back to
                // an earlier page restores the dots.
                if(position==list.length-1){
                	layout.setVisibility(View.GONE);
                	in.setVisibility(View.VISIBLE);
                }else{
                	layout.setVisibility(View.VISIBLE);
                	in.setVisibility(View.GONE);
                }
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

    class  ViewPagerAdapter  extends  PagerAdapter{
    	 /**
    	  * Shadows the outer int[] list; here it holds the page views.
    	  */
    	 private List<View> list = null;
        
        public  ViewPagerAdapter(List<View> list){
        	this.list = list;
        }
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// Adds the prebuilt view and returns that same View as the page key, so
			// isViewFromObject can compare by identity.
			container.addView(list.get(position));
			
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching matters because addView throws if a view still has a parent when its page
			// is instantiated again.
			container.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
    }
}
