/*
 * First registration form for a web shop: it validates the contact and shop fields and, once they
 * pass, hands them as extras to ShopLoginNext with LOGIN_TYPE set to NET_SHOP. A location client
 * started in onCreate reports every 5 seconds to MyLocationListenner, which fills an empty address
 * field and stores the coordinates in DataStore, where ShopLoginNext.login reads them. From
 * onResume on, a receiver for GIVE_UP_LOGIN closes this screen when registration is abandoned or
 * completed in either activity.
 */
package diy.auto.com.iauto_diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.TypedValue;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import diy.auto.com.common.BaseActivity;
import diy.auto.com.common.DataStore;
import diy.auto.com.common.RegexUtils;

public class ShopNetLogin extends BaseActivity {

    @ViewInject(R.id.llt_header) private LinearLayout llt_header;
    @ViewInject(R.id.et_phone_email) private EditText et_phone_email;
    @ViewInject(R.id.et_password) private EditText et_password;
    @ViewInject(R.id.et_phone) private EditText et_phone;
    @ViewInject(R.id.et_shop_name) private EditText et_shop_name;
    @ViewInject(R.id.et_shop_address) private EditText et_shop_address;
    @ViewInject(R.id.et_shop_content) private EditText et_shop_content;
    @ViewInject(R.id.et_shop_url) private EditText et_shop_url;

    private MyLocationConfiguration.LocationMode mCurrentMode;

    // 屏幕参数
    private int screenWidth;
    private int screenHeight;
    // 顶部区域
    private float headerRate=0.095f;
    /**
     * Started in initLocation and stopped in onDestroy.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_net_shop_login);
        ViewUtils.inject(this);
        initLocation();
        initView();
        initIME();
    }

    private void initView(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 设置顶部高度参数
        LinearLayout.LayoutParams paramsHeader = (LinearLayout.LayoutParams)llt_header.getLayoutParams();
        // The header is 9.5% of the screen height, for example (int)(0.095 × 1280) = 121 px on a
        // 1280 px tall screen.
        paramsHeader.height = (int)(headerRate*screenHeight);
    }

    private void initLocation(){
        // 初始化定位控件
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Asks for bd09ll coordinates. The address type "all" makes getAddrStr return an address,
        // and the 5000 ms scan span repeats the fix instead of locating once.
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void initIME(){
        // 优化输入法效果
        et_phone_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_phone.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_shop_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_shop_address.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_shop_content.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_shop_url.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * 返回按钮
     * @param view
     */
    @OnClick(R.id.btn_back)
    private void onBackClick(View view){
        // Confirming broadcasts GIVE_UP_LOGIN; this activity's own receiver then also runs
        // finish().
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("注册")
                .setMessage("是否放弃注册？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("GIVE_UP_LOGIN");
                        sendBroadcast(intent);
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
        int alert_title_text_size = this.getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_title_text_size);
        int alert_detail_text_size = this.getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);
        TextView message = (TextView)alertDialog.findViewById(android.R.id.message);
        // COMPLEX_UNIT_PX makes the pixel dimensions from resources apply as pixels.
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
        // 动态获取title的窗体
        int titleId = getResources().getIdentifier("alertTitle", "id", "android");
        if (titleId > 0) {
            TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);
            if (dialogTitle != null) dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_title_text_size);
        }
        Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btn_negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn_positive.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
        btn_negative.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
    }

    @Override
    public void onResume(){
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GIVE_UP_LOGIN");
        // Registered again on every resume; only broadcasts from senders holding
        // BROADCAST_PERMISSION are delivered.
        registerReceiver(broadcastReceiver, intentFilter, BROADCAST_PERMISSION, null);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself before finishing, so the receiver is released even though onPause
            // does not unregister it.
            unregisterReceiver(this);
            finish();
        }

    };

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        super.onDestroy();
    }

    /**
     * 下一步
     * @param view
     */
    @OnClick(R.id.btn_next_step)
    public void onNextStepClick(View view){
        // 判断各项内容是否符合要求
        if (!(RegexUtils.isPhone(et_phone_email.getText().toString()) || RegexUtils.isEmail(et_phone_email.getText().toString()))) {
            showMessage(this, "请输入正确的邮箱或者手机号！");
        }else if(et_password.getText().length()<1){
            showMessage(this, "请输入密码！");
        }else if((et_phone.getText().length() > 0) &&
                !RegexUtils.isPhone(et_phone.getText().toString())){
            showMessage(this, "请输入正确的电话号码！");
        }else if(et_shop_name.getText().length()<1){
            showMessage(this, "请输入密码门店名称！");
        }else if(et_shop_address.getText().length()<1){
            showMessage(this, "请输入密码门店地址！");
        }else if((et_shop_url.getText().length()>0) &&
                !RegexUtils.isUrl(et_shop_url.getText().toString())){
            showMessage(this, "请输入网店链接地址！");
        }else {
            // SHOP_URL is always sent, possibly empty; ShopLoginNext reads it because LOGIN_TYPE
            // is NET_SHOP. This activity stays open until a GIVE_UP_LOGIN broadcast arrives.
            Intent intent = new Intent(ShopNetLogin.this, ShopLoginNext.class);
            intent.putExtra("LOGIN_TYPE", "NET_SHOP");
            intent.putExtra("PHONE_EMAIL", et_phone_email.getText().toString());
            intent.putExtra("PASSWORD", et_password.getText().toString());
            intent.putExtra("PHONE", et_phone.getText().toString());
            intent.putExtra("SHOP_NAME", et_shop_name.getText().toString());
            intent.putExtra("SHOP_ADDRESS", et_shop_address.getText().toString());
            intent.putExtra("SHOP_CONTENT", et_shop_content.getText().toString());
            intent.putExtra("SHOP_URL", et_shop_url.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * 返回按钮
     * @param view
     */
    @OnClick(R.id.btn_return)
    public void onBackButtonClick(View view){
        this.finish();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored, so the earlier address and coordinates stay in place.
            if (location == null){
                return;
            }
            String address = location.getAddrStr();
            // The address is filled only while the field is empty, so text the user typed is never
            // overwritten; later fixes leave it alone once it is set.
            if (et_shop_address.getText().length() < 1) {
                et_shop_address.setText(address);
            }
            // The coordinates are overwritten on every fix and stored as strings, which login
            // joins as "longitude,latitude".
            DataStore.getInstance().setLatitude(String.valueOf(location.getLatitude()));
            DataStore.getInstance().setLongitude(String.valueOf(location.getLongitude()));

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
