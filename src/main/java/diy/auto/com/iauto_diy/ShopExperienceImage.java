/*
 * Full-screen view of a car shop's logo: the shop arrives as the CAR_SHOP extra, the header is
 * sized to 9.5% of the screen height, and the image at logoUrl plus the shop's path is loaded with
 * the map mipmap as placeholder, empty-URI and failure image.
 */
package diy.auto.com.iauto_diy;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import diy.auto.com.bean.CarShop;
import diy.auto.com.common.BaseActivity;

public class ShopExperienceImage extends BaseActivity{

	@ViewInject(R.id.llt_header)
	private LinearLayout llt_header;
	@ViewInject(R.id.img_shop)
	private ImageView img_shop;
	
	private CarShop mCarShop;
	private DisplayImageOptions options;
	/**
	 * On a 1920-pixel-tall screen the header becomes (int)(0.095*1920) = 182 pixels.
	 */
	private float headerRate = 0.095f;
	private int screenWidth;
	private int screenHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.menu_shop_experience_image);
		ViewUtils.inject(this);
		// Runs after injection, which fills llt_header and img_shop that both init methods read.
		initView();
		initProperties();
	}
	
	private void initProperties(){
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.mipmap.map)
		.showImageForEmptyUri(R.mipmap.map)
		.showImageOnFail(R.mipmap.map)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		
		Intent intent = getIntent();
		mCarShop = (CarShop)intent.getSerializableExtra("CAR_SHOP"); 
		
		// Nothing is loaded for a null or empty path.
		if(mCarShop.getLogourl()!=null && !mCarShop.getLogourl().equals(""))
			ImageLoader.getInstance().displayImage(logoUrl+mCarShop.getLogourl(), img_shop,options);
	}
	
		private void initView(){
		
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		// The cast must match the header's parent in this layout, a FrameLayout here rather than
		// the LinearLayout used in ShopExperience; a mismatch throws ClassCastException.
		FrameLayout.LayoutParams paramsHeader= (FrameLayout.LayoutParams)llt_header.getLayoutParams();
		paramsHeader.height = (int)(headerRate*screenHeight);
	}
	

	//返回事件
	@OnClick(R.id.black_label_profile_back)
	private void onBackClick(View center)
	{
		// Closes only this screen.
		finish();
	}
}
