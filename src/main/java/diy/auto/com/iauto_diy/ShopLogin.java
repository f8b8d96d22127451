/*
 * Lets the user pick a shop type in a segmented radio group and move on to the matching login
 * screen: the real-shop choice opens ShopRealLogin and anything else ShopNetLogin. The header, the
 * group and the next button are sized as fractions of the screen. While registered, a
 * GIVE_UP_LOGIN broadcast closes this screen too.
 */
package diy.auto.com.iauto_diy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import diy.auto.com.common.BaseActivity;
import diy.auto.com.widget.SegmentedRadioGroup;

public class ShopLogin extends BaseActivity{

	@ViewInject(R.id.llt_header)
	private LinearLayout llt_header;
	@ViewInject(R.id.srg_shop_type)
	private SegmentedRadioGroup srg_shop_type;
	@ViewInject(R.id.btn_next_step)
	private Button btn_next_step;
	
	//手机屏幕宽度和高度
	private int screenWidth;
	private int screenHeight;
	private float headerRate = 0.095f;
	
	/**
	 * Handles GIVE_UP_LOGIN by unregistering itself before finishing, so one broadcast ends both
	 * this screen and the registration made in onResume.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {   
        @Override  
        public void onReceive(Context context, Intent intent) {
        	
        	unregisterReceiver(this);
        	finish();
        	
        }  
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.menu_shop_login);
		ViewUtils.inject(this);
		initView();
	}
	
	@Override    
    public void onResume() {    
        super.onResume();    
        // Registration happens on each resume and is guarded by BROADCAST_PERMISSION, so only
        // senders holding that permission can close this screen.
        IntentFilter filter = new IntentFilter();    
        filter.addAction("GIVE_UP_LOGIN");    
        //注册广播    
        registerReceiver(broadcastReceiver, filter, BROADCAST_PERMISSION, null);
    }    

    
	private void initView(){
		
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		LinearLayout.LayoutParams paramsHeader= (LinearLayout.LayoutParams)llt_header.getLayoutParams();
		paramsHeader.height = (int)(headerRate*screenHeight);
		
		//商家类型选择
		LinearLayout.LayoutParams paramsRST= (LinearLayout.LayoutParams)srg_shop_type.getLayoutParams();
		// On a 1080 x 1920 screen the group is 540 x 192 pixels and the next button below is 216 x
		// 192.
		paramsRST.width = (int)(screenWidth*0.5f);
		paramsRST.height = (int)(screenHeight*0.1f);
		
		//下一步
		LinearLayout.LayoutParams paramsNext= (LinearLayout.LayoutParams)btn_next_step.getLayoutParams();
		paramsNext.width = (int)(screenWidth*0.2f);
		paramsNext.height = (int)(screenHeight*0.1f);
	}
	
	//返回事件
	@OnClick(R.id.btn_group_back)
	private void onBackClick(View center)
	{
		finish();
	}
	
	@OnRadioGroupCheckedChange(R.id.srg_shop_type)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	
	@OnClick(R.id.btn_next_step)
	public void onNextStepClick(View view){
		
		// Any id other than rd_real_shop, including -1 when nothing is checked, goes to
		// ShopNetLogin. This screen is not finished, so it stays beneath either login screen.
		if(srg_shop_type.getCheckedRadioButtonId()==R.id.rd_real_shop){
			
			Intent intent = new Intent(this,ShopRealLogin.class);
			startActivity(intent);
			
		}else{
			
			Intent intent = new Intent(this,ShopNetLogin.class);
			startActivity(intent);			
			
		}
	}
}
