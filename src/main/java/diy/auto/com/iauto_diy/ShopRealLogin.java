/*
 * Collects the sign-up details for a physical shop, checks them, and hands them to ShopLoginNext
 * as intent extras. onCreate starts a location client whose listener keeps filling an empty
 * address field and stores each latitude and longitude in DataStore. The back button asks for
 * confirmation, and confirming sends a "GIVE_UP_LOGIN" broadcast. The receiver registered in
 * onResume catches that broadcast and finishes the activity. onDestroy stops the location client
 * that onCreate started.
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

public class ShopRealLogin extends BaseActivity {
    @ViewInject(R.id.et_phone_email)
    private EditText et_phone_email;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_shop_name)
    private EditText et_shop_name;
    @ViewInject(R.id.et_shop_address)
    private EditText et_shop_address;
    @ViewInject(R.id.et_shop_content)
    private EditText et_shop_content;

    /**
     * Fraction of the screen height given to the header bar; on a 1920 px tall screen it gives
     * (int)(0.095 * 1920) = 182 px.
     */
    private float headerRate = 0.095f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_real_shop_login);
        // Injection must run before the init methods, because they use the injected views such as
        // llt_header and the edit texts.
        ViewUtils.inject(this);

        initLocation();
        initView();
        initIME();

    }


    /**
     * 定位SDK监听函数
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Requests bd09ll coordinates with a full address string, repeating every 5000 ms. A
        // fix fills the address field while it is empty, so what the user typed stays.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener must be registered before start() so that no fix arrives unhandled.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Only the header height is derived from the display metrics; the other views keep their
     * layout sizes.
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        LinearLayout.LayoutParams paramsHeader = (LinearLayout.LayoutParams) llt_header.getLayoutParams();
        paramsHeader.height = (int) (headerRate * screenHeight);
    }


    /**
     * IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its full-screen extract editor
     * (mostly in landscape), so the form stays visible while typing.
     */
    private void initIME() {
        et_phone_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_password.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_phone.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_shop_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_shop_address.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_shop_content.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and the stored coordinates keep their last value.
            if (location == null) {
                return;
            }
            String address;
            address = location.getAddrStr();
            // The address is only written while the field is empty, so a later fix never
            // overwrites text already there.
            if (et_shop_address.getText().length() < 1) {
                et_shop_address.setText(address);
            }
            // Coordinates are stored as strings in the shared DataStore on every fix, so later
            // screens read the most recent position.
            DataStore.getInstance().setLatitude(String
                    .valueOf(location.getLatitude()));

            DataStore.getInstance().setLongitude(String
                    .valueOf(location.getLongitude()));
        }

        /**
         * Left empty: POI results are not used.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Asks before leaving. Only the positive button acts, and it does not finish this activity
     * directly; it relies on the broadcast reaching broadcastReceiver.
     */
    @OnClick(R.id.btn_back)
    private void onBackClick(View view) {
        //show alert to the user if he don't wanna continue
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("注册")
                .setMessage("是否放弃注册？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent local = new Intent();
                        local.setAction("GIVE_UP_LOGIN");
                        ShopRealLogin.this.sendBroadcast(local);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
        // Styling happens after show(), because an AlertDialog only has its message view and
        // buttons once it is shown; before that, the lookups here would come back empty.
        int alert_title_text_size = getBaseContext().getResources()
                .getDimensionPixelSize(R.dimen.alert_title_text_size);
        int alert_detail_text_size = getBaseContext().getResources()
                .getDimensionPixelSize(R.dimen.alert_detail_text_size);

        TextView message = (TextView) alertDialog.findViewById(android.R.id.message);
        message.setTextSize(alert_detail_text_size);

        // The title view has no public id, so it is looked up by name, and both a zero id and a
        // missing view are skipped.
        int titleId = getResources().getIdentifier("alertTitle", "id", "android");
        if (titleId > 0) {
            TextView dialogTitle = (TextView) alertDialog.findViewById(titleId);
            if (dialogTitle != null) {
                dialogTitle.setTextSize(alert_title_text_size);
            }

        }

        Button btn_positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btn_negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        btn_positive.setTextSize(alert_detail_text_size);
        btn_negative.setTextSize(alert_detail_text_size);
    }

    /**
     * The checks run in order, and only the first one that fails shows its message. For example,
     * "abc" in the phone/email field is neither a phone number nor an email, so that message
     * appears even if the other fields are empty. The contact phone is optional: it is only
     * checked when non-empty. The shop description is never checked.
     */
    @OnClick(R.id.btn_next_step)
    public void onNextStepClick(View view) {
        if (!RegexUtils.isPhone(et_phone_email.getText().toString())
                && !RegexUtils.isEmail(et_phone_email.getText().toString())) {
            showMessage(ShopRealLogin.this, "请输入正确的邮箱或者手机号！");

        } else if (et_password.getText().length() < 1) {
            showMessage(ShopRealLogin.this, "请输入密码！");

        } else if (et_phone.getText().length() > 0 && !RegexUtils.isPhone(et_phone.getText().toString())) {
            showMessage(ShopRealLogin.this, "请输入正确的电话号码！");

        } else if (et_shop_name.getText().length() < 1) {
            showMessage(ShopRealLogin.this, "请输入门店名称！");

        } else if (et_shop_address.getText().length() < 1) {
            showMessage(ShopRealLogin.this, "请输入门店地址！");

        } else {
            // All six fields go as string extras, together with LOGIN_TYPE "REAL_SHOP", which
            // tells the next screen which kind of shop is signing up.
            Intent intent = new Intent(ShopRealLogin.this, ShopLoginNext.class);
            intent.putExtra("LOGIN_TYPE", "REAL_SHOP");
            intent.putExtra("PHONE_EMAIL", et_phone_email.getText().toString());
            intent.putExtra("PASSWORD", et_password.getText().toString());
            intent.putExtra("PHONE", et_phone.getText().toString());
            intent.putExtra("SHOP_NAME", et_shop_name.getText().toString());
            intent.putExtra("SHOP_ADDRESS", et_shop_address.getText().toString());
            intent.putExtra("SHOP_CONTENT", et_shop_content.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("GIVE_UP_LOGIN");
        // Registered with BROADCAST_PERMISSION, so only senders holding that permission reach the
        // receiver.
        registerReceiver(broadcastReceiver, filter, BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters before finishing so only the first broadcast is handled.
            unregisterReceiver(this);
            finish();
        }
    };

    /**
     * Unlike btn_back, this button closes the screen at once, with no confirmation and no
     * broadcast.
     */
    @OnClick(R.id.btn_return)
    public void onBackButtonClick(View view) {
        finish();
    }

    // location
    private MyLocationConfiguration.LocationMode mCurrentMode;
    LocationClient mLocClient;
    // screen
    private int screenWidth;
    private int screenHeight;
    @ViewInject(R.id.llt_header)
    private LinearLayout llt_header;
}
