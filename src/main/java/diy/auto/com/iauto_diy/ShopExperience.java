/*
 * Shows one car shop passed in through the launching Intent: its name, address, logo and, when it
 * has a news title, a block with that title, its date range and its text. The header and logo are
 * sized from the screen in pixels before the shop data is bound. Four buttons act on the same
 * shop. One sends a GET request and, on a JSON reply, broadcasts the shop under an action chosen
 * by TYPE_NAME and closes. One shows the phone number and can dial it. One starts Baidu Maps
 * navigation from the stored position to the shop. Tapping the logo opens the full image screen.
 */
package diy.auto.com.iauto_diy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import diy.auto.com.bean.CarShop;
import diy.auto.com.common.BaseActivity;
import diy.auto.com.common.DataStore;

public class ShopExperience extends BaseActivity{

	@ViewInject(R.id.llt_header)
	private LinearLayout llt_header;
	@ViewInject(R.id.llt_activity)
	private LinearLayout llt_activity;
	@ViewInject(R.id.tv_shop_name)
	private TextView tv_shop_name;	
	@ViewInject(R.id.tv_shop_address)
	private TextView tv_shop_address;
	@ViewInject(R.id.tv_title_value)
	private TextView tv_title_value;
	@ViewInject(R.id.tv_time_value)
	private TextView tv_time_value;
	@ViewInject(R.id.tv_content_value)
	private TextView tv_content_value;


	@ViewInject(R.id.tv_shop_content)
	private TextView tv_shop_content;
	@ViewInject(R.id.img_shop)
	private ImageView img_shop;
	
	/**
	 * Used for the logo in initProperties: the map mipmap is shown while loading, for an empty URI
	 * and on failure. The image is cached in memory and on disk and stretched to the view's exact
	 * size.
	 */
	private DisplayImageOptions options;
	/**
	 * Set only from the CAR_SHOP extra in initProperties; every click handler dereferences it
	 * without a null check.
	 */
	private CarShop mCarShop;
	/**
	 * Share of screen height given to the header; on a 1920-pixel-tall screen the header becomes
	 * (int)(0.095*1920) = 182 pixels.
	 */
	private float headerRate = 0.095f;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * From the TYPE_NAME extra; "MAP" selects the EXPERIENCE_MAP broadcast action, any other value
	 * EXPERIENCE_SHOP.
	 */
	private String mTypeName;

	/**
	 * Start point for navigation; stays 0 unless DataStore holds a latitude, in which case both
	 * values are parsed from its strings.
	 */
	private double currentLatitude = 0;
	private double currentLongitude = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.menu_shop_experience);
		// Injection fills the @ViewInject fields and binds the @OnClick methods, so it has to
		// follow setContentView and come before initView, which reads the fields' layout params.
		ViewUtils.inject(this);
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
		mTypeName = intent.getStringExtra("TYPE_NAME"); 
		
		// Only the latitude is checked for null; the longitude is parsed under the same check.
		if(DataStore.getInstance().getLatitude()!=null){
			currentLatitude = Double.valueOf(DataStore.getInstance().getLatitude());
			currentLongitude = Double.valueOf(DataStore.getInstance().getLongitude());
		}		
		
		// A null or empty news title hides the activity block; INVISIBLE keeps its space in the
		// layout, unlike GONE.
		if(mCarShop.getNewstitle()!=null && !mCarShop.getNewstitle().equals("")){
			tv_title_value.setText(mCarShop.getNewstitle());
			// Start and end times are shown joined by "--".
			tv_time_value.setText(mCarShop.getFromtime()+"--"+mCarShop.getEndtime());
			tv_content_value.setText(mCarShop.getNewscontent());			
		}else{
			llt_activity.setVisibility(View.INVISIBLE);
		}
		tv_shop_name.setText(mCarShop.getName());
		tv_shop_address.setText(mCarShop.getAddress());
		
		// The logo is loaded only for a non-empty path, which is appended to logoUrl.
		if(mCarShop.getLogourl()!=null && !mCarShop.getLogourl().equals(""))
			ImageLoader.getInstance().displayImage(logoUrl+mCarShop.getLogourl(), img_shop,options);
	}
	
		/**
		 * Both casts require the header and logo to sit in LinearLayouts. The params objects are
		 * changed in place without setLayoutParams; this runs in onCreate before the first layout
		 * pass, so the new sizes are used when the views are measured.
		 */
		private void initView(){
		
		DisplayMetrics dm= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		LinearLayout.LayoutParams paramsHeader= (LinearLayout.LayoutParams)llt_header.getLayoutParams();
		paramsHeader.height = (int)(headerRate*screenHeight);
		
		LinearLayout.LayoutParams paramsImageShop= (LinearLayout.LayoutParams)img_shop.getLayoutParams();
		// The logo takes one sixth of the screen width; a 1080-pixel-wide screen gives 180.
		paramsImageShop.width = (int)(screenWidth*0.16666667f);

	}
		
	/**
	 * Sends the shop's location, name and address as a GET query; name and address are
	 * URI-encoded, the location string goes in as stored. The request only goes out when the shop
	 * has a logo path; otherwise the same notice dialog shown for a bad reply appears.
	 */
	@OnClick(R.id.btn_register)
	private void onExperienceClick(View center){
		
		if(mCarShop.getLogourl()!=null && !mCarShop.getLogourl().equals("")){
		
		String url = "http://api.carwheel.example/china/?class=wheel&location="+
					  mCarShop.getLocations()+"&name="+Uri.encode(mCarShop.getName())+
					  "&address="+Uri.encode(mCarShop.getAddress())+"&countrycode=";
		
		HttpUtils http = new HttpUtils();
		// Identical GET URLs within 10000 ms are answered from the xUtils cache instead of the
		// network.
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override           
			public void onFailure(HttpException error, String msg) {
				// A network failure is reported through showMessage and leaves the screen open.
				showMessage(getApplicationContext(),"获取数据失败！");
			}
	    @Override            
	    public void onSuccess(ResponseInfo<String> responseInfo) {
	    	try {
	            
	          String jsonStr = responseInfo.result;  
	          // Parsing acts as a check: a body that is not JSON throws into the catch below, so
	          // the notice dialog appears and nothing is broadcast.
	          JSON.parseObject(jsonStr);		
	            
	  		  //跳转到体验报告
			  
			  Intent broadIntent = new Intent();
			  // The whole CarShop goes along as a serializable extra under CAR_SHOP_ITEM for
			  // whichever receiver handles the action.
			  broadIntent.putExtra("CAR_SHOP_ITEM",mCarShop);
	          
	          if(mTypeName.equals("MAP")){
	        	  
	        	  broadIntent.setAction("EXPERIENCE_MAP");
	        	  
	          }else{
	        	  
	        	  broadIntent.setAction("EXPERIENCE_SHOP");
	        	  
	          }	          
	          
			  sendBroadcast(broadIntent);
			  // Runs right after the broadcast, so this screen closes once the shop has been
			  // handed on.
			  finish();
			
		  } catch (Exception e) {

				// Any exception in the success path, a parse failure included, lands here.
				AlertDialog alertDialog = new AlertDialog.Builder(ShopExperience.this)
				.setTitle("温馨提示").setMessage("暂无商家信息哦")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
																																
					}
				}).show();
				
				// Resizing happens after show() because the dialog's message, title and button
				// views exist only once it is shown; before that findViewById and getButton return
				// null.
				int alert_title_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
				int alert_detail_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);
				TextView message = (TextView)alertDialog.findViewById(android.R.id.message);  
				// getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size
				// from being scaled a second time as sp.
				message.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
				// The title view's id is not public in android.R, so it is looked up by name; 0
				// means not found and the title keeps its default size.
				int titleId = getResources().getIdentifier("alertTitle", "id", "android");  
				if (titleId > 0)  
				{  
				    TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);  
				    if (dialogTitle != null)  
				    {  
				        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_title_text_size);  
				    }  
				}  

				Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);  
				btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);  
				
		  }   
	      }         
	    });
		
		}else{
			
			// Same notice as for a bad reply, shown when the shop has no logo path and so no
			// request is sent.
			AlertDialog alertDialog = new AlertDialog.Builder(ShopExperience.this)
			.setTitle("温馨提示").setMessage("暂无商家信息哦")
			.setPositiveButton("好的", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
																																
				}
			}).show();
			
			int alert_title_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
			int alert_detail_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);
			TextView message = (TextView)alertDialog.findViewById(android.R.id.message);  
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
			int titleId = getResources().getIdentifier("alertTitle", "id", "android");  
			if (titleId > 0)  
			{  
			    TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);  
			    if (dialogTitle != null)  
			    {  
			        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_title_text_size);  
			    }
			}
			Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);  
			btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);  

			
		}
	}
	
	@OnClick(R.id.btn_web)
	private void onCallPhoneClick(View center){
		try{
			// Only a null number takes this branch, so an empty string still reaches the call
			// dialog.
			if(mCarShop.getTel() == null){	
				
				AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("商家信息").setMessage("暂无电话号码")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
				
				int alert_title_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
				int alert_detail_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);
				TextView message = (TextView)alertDialog.findViewById(android.R.id.message);  
				message.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
				int titleId = getResources().getIdentifier("alertTitle", "id", "android");  
				if (titleId > 0)  
				{  
				    TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);  
				    if (dialogTitle != null)  
				    {  
				        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_title_text_size);  
				    }
				}
				Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);  
				btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);  

				
			}else{

				AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("联系电话").setMessage(mCarShop.getTel())
						.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// ACTION_CALL places the call at once instead of opening the
								// dialer, which Android allows only with the CALL_PHONE
								// permission; the number is read again from mCarShop when the
								// button is pressed.
								Intent intent = new Intent(Intent.ACTION_CALL);
								Uri data = Uri.parse("tel:" + mCarShop.getTel());
								intent.setData(data);
								startActivity(intent);
							}
						})
			
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
				
			    int alert_title_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
			    int alert_detail_text_size = getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);
				TextView message = (TextView)alertDialog.findViewById(android.R.id.message);  
				message.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
				int titleId = getResources().getIdentifier("alertTitle", "id", "android");  
				if (titleId > 0)  
				{  
				    TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);  
				    if (dialogTitle != null)  
				    {  
				        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_title_text_size);  
				    }  
				}  

				Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);  
				// Both buttons get the detail size so they match the message text.
				Button btn_negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);  
				btn_negative.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);  

			}
		}catch(Exception e){
			
			// Any exception while building the dialogs is logged as a warning with an empty tag,
			// and the screen carries on.
			Log.w("", e.getMessage());
			
		}
		
		
	}
	
	@OnClick(R.id.btn_visit)
	private void onVisitClick(View center){
		
		try{
			
			
			// Without a stored position this is (0, 0).
			LatLng currentPosition = new LatLng(currentLatitude,currentLongitude);
			
			// The locations string is read as longitude then latitude: "116.40,39.91" splits into
			// index 0 = 116.40 and index 1 = 39.91, giving LatLng(39.91, 116.40).
			String  [] arrLocations =  mCarShop.getLocations().split(",");
			
			LatLng targetShop = new LatLng(Double.valueOf(arrLocations[1]),Double.valueOf(arrLocations[0]));
			
			NaviPara para = new NaviPara();
			para.startPoint = currentPosition;
			para.startName = "从这里开始";
			para.endPoint = targetShop;
			para.endName = "到这里结束";

			// The inner catch handles only a missing or outdated Baidu Maps app, by offering to
			// fetch the latest one; a null locations string, one without a comma or a non-numeric
			// part throws into the outer catch and nothing happens.
			try {
			    BaiduMapNavigation.openBaiduMapNavi(para, ShopExperience.this);
			} catch (BaiduMapAppNotSupportNaviException e) {
			    e.printStackTrace();
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setMessage("您尚未安装百度地图app或app版本过低，" +
			                "点击确认安装？");
			    builder.setTitle("提示");
			    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			    	public void onClick(DialogInterface dialog, int which) {
			    		// The dialog is dismissed before getLatestBaiduMapApp is called, so it
			    		// does not stay over the screen this leads to.
			    		dialog.dismiss();
			    		BaiduMapNavigation.getLatestBaiduMapApp(ShopExperience.this);
			    }
			});
		
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
		    builder.create().show();
			}
		}catch(Exception ex){
			
		}
		
	}

	//展示企业商场的图片
	@OnClick(R.id.img_shop)
	private void onImageShopClick(View center){
		
		// Opens the full image screen only when there is a logo path to show; the shop is passed
		// on under the same CAR_SHOP key this screen read it from.
		if(mCarShop.getLogourl()!=null && !mCarShop.getLogourl().equals("")){
		
		Intent intent = new Intent(this,ShopExperienceImage.class);
		intent.putExtra("CAR_SHOP",mCarShop);
		startActivity(intent);
		
		}
	}
	
	//返回事件
	@OnClick(R.id.btn_group_back)
	private void onBackClick(View center)
	{
		// Closes this screen without sending any broadcast.
		finish();
	}
	
}
