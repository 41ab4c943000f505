/*
 * Hosts three tab screens inside one ActivityGroup by running the chosen child activity and
 * placing its window into the `main` frame. The static `tag` remembers the last tab, so a
 * recreated activity reopens it. `onCreate` does that only when `UserInfo.info` is set; otherwise
 * it just launches the login screen. Each tab handler highlights its own icon and text, resets the
 * other two, then swaps the embedded child. The back key asks for confirmation before closing
 * every tracked activity and ending the process.
 */
package cn.com.solrinix.user.him;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrinix.user.model.UserInfo;
import cn.com.solrinix.user.util.ExitManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.main_buttom)
@SuppressLint("ResourceAsColor")
public class MainActivity extends ActivityGroup {
	@ViewInject(R.id.index)
	private RelativeLayout index;
	@ViewInject(R.id.order)
	private RelativeLayout orderlay;
	@ViewInject(R.id.me)
	private RelativeLayout melay;
	@ViewInject(R.id.main)
	private FrameLayout main;
	@ViewInject(R.id.img_index)
	private TextView indeximg;
	@ViewInject(R.id.img_order)
	private TextView orderimg;
	@ViewInject(R.id.img_me)
	private TextView meimg;
	/**
	 * Selected tab: 0 index, 1 orders, 2 me. It is static, so it outlives this instance and is
	 * read again by `onCreate`; any other value leaves the frame empty.
	 */
	public static int tag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitManager.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// With no logged-in user, `LoginActivity` is started but this activity stays alive with no
		// child embedded.
		if(UserInfo.info==null){
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		}else{
			switch (tag) {
			case 0:
				// Passing null is fine because none of the tab handlers read their `View`
				// argument.
				indexOnclick(null);
				break;
			case 1:
				orderOnclick(null);
				break;
			case 2:
				meOnclick(null);
				break;

			default:
				break;
			}
		}
	}

	@OnClick(R.id.me)
	public void meOnclick(View v){
		tag=2;
		setDrawable(orderimg, R.drawable.order);
		setDrawable(meimg, R.drawable.me_on);
		setDrawable(indeximg, R.drawable.index);
		
		setFontColor(meimg, R.color.bar_bg);
		setFontColor(orderimg, R.color.font_default);
		setFontColor(indeximg, R.color.font_default); 
		
		startActivity(MainMeActivity.class);
	}

	@OnClick(R.id.order)
	@SuppressLint("ResourceAsColor") 
	public void orderOnclick(View v){
		tag=1;
		setDrawable(orderimg, R.drawable.order_on);
		setDrawable(meimg, R.drawable.me);
		setDrawable(indeximg, R.drawable.index);
		setFontColor(orderimg, R.color.bar_bg);
		setFontColor(meimg, R.color.font_default);
		setFontColor(indeximg, R.color.font_default); 
		
		startActivity(MyOrderActivity.class);
	}

	@OnClick(R.id.index)
	public void indexOnclick(View v){
		tag=0;
		setDrawable(orderimg, R.drawable.order);
		setDrawable(meimg, R.drawable.me);
		setDrawable(indeximg, R.drawable.index_on); 
		
		setFontColor(orderimg, R.color.font_default);
		setFontColor(meimg, R.color.font_default);
		setFontColor(indeximg, R.color.bar_bg); 
		
		startActivity(IndexActivity.class);
	}
	// 在main容器中显示子Activity的界面
	public void startActivity(@SuppressWarnings("rawtypes") Class c){
		Intent intent = new Intent(getApplicationContext(), c);
		// Destroys the previous child first, so only one embedded activity ever lives at a time
		// and the same fixed id string can be reused for each start.
		getLocalActivityManager().removeAllActivities();
		@SuppressWarnings("deprecation")
		Window subActivity =   getLocalActivityManager().startActivity("\u6211", intent);  
		// Without clearing the frame, the previous child's decor view would stay stacked under the
		// new one.
		main.removeAllViews();  
		main.addView(subActivity.getDecorView()); 
	}
	public void setDrawable(TextView v,int resouse){
		Drawable nav_up = getResources().getDrawable(resouse);
		// `setCompoundDrawables` draws nothing unless the drawable has bounds; the minimum size is
		// used, and the top slot puts the icon above the label.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight()); 
		v.setCompoundDrawables(null, nav_up, null, null); 
	}
	public void setFontColor(TextView v,int resouse){
		v.setTextColor(getResources().getColor(resouse));
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		  int keyCode = event.getKeyCode();
		  // Only the first DOWN event of a back press shows the dialog, so holding the key does
		  // not open several dialogs. Returning true consumes that event.
		  if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
		    if (event.getRepeatCount() == 0) {
		     
		     AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		     alertDialog.setTitle("友情提示");
		     alertDialog.setMessage("您确定退出吗？");
		     alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		      @SuppressWarnings("static-access")
			  public void onClick(DialogInterface dialog, int which) {
		    	   // Closes all activities registered with `ExitManager`, then finishes this one
		    	   // and kills the process outright.
		    	   ExitManager.getInstance().exit();
		    	   finish();
		    	   System.exit(0);
		      }
		     });
		     alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		      // Cancel does nothing extra; the dialog dismisses itself on any button.
		      public void onClick(DialogInterface dialog, int which) {
		      }
		     });
		     alertDialog.show();
		     return true;
		    }
		  }
		  return super.dispatchKeyEvent(event);
		 }

}
