/*
 * Base screen for the app's activities. On creation it hides the title bar, makes the window full
 * screen, registers the activity with AppManager and sets up the shared ImageLoader; on
 * destruction it calls AppManager.finishActivity. Subclasses also get helpers for a network check,
 * a centred toast with enlarged text, and access-token handling. The token is kept in both
 * DataStore and AppConfig: saveToken writes both, getToken reads DataStore first and falls back to
 * AppConfig, logout clears both, and isTokenExpired compares the clock with AppConfig's stored
 * expiry.
 */
package diy.auto.com.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.util.TypedValue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import diy.auto.com.global.AppConfig;
import diy.auto.com.global.AppManager;
import diy.auto.com.iauto_diy.R;

import java.util.Date;

public class BaseActivity extends Activity {
    /** Held by this app alone: receivers of the app's own broadcasts are registered with it. */
    protected static final String BROADCAST_PERMISSION = "diy.auto.com.iauto_diy.permission.BROADCAST";
    protected String logoUrl = "http://203.0.113.10/_CONSOLE";
    private String token = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any content view is set, and subclasses such as the shop list
        // screen keep that order by calling super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏显示
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
        // This is paired with the finishActivity call in onDestroy.
        AppManager.getAppManager().addActivity(this);
        // 初始化图片加载器（只初始化一次）
        if (!ImageLoader.getInstance().isInited()) {
            // ImageLoader is a process-wide singleton shared by every subclass, so only the first
            // activity created configures it, using the library defaults.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
    protected boolean isNetworkConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and a network that is still
        // connecting also counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }
    protected void showMessage(Context cont,String msg){
        Toast toast= Toast.makeText(cont, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // getDimensionPixelSize already converts to pixels, which is why the size is applied with
        // COMPLEX_UNIT_PX rather than as sp.
        int alert_detail_text_size= getBaseContext().getResources().getDimensionPixelSize(R.dimen.alert_detail_text_size);
        // This relies on the toast's default view being a ViewGroup whose first child is the
        // message TextView.
        ViewGroup toastView = (ViewGroup) toast.getView();
        TextView messageTextView = (TextView) toastView.getChildAt(0);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, alert_detail_text_size);
        toast.show();
    }


    protected void logout(Context context) {
        AppConfig.getAppConfig(getApplicationContext()).cleanAccessInfo();
        DataStore.getInstance().removeToken();

    }

    protected String getToken(){
        String accessToken = DataStore.getInstance().getToken();
        // A null or empty DataStore token falls back to AppConfig's copy, which is returned
        // without any check.
        if (accessToken == null || accessToken.length() <= 0) {
            accessToken = AppConfig.getAppConfig(getApplicationContext()).getAccessToken();
        }
        return  accessToken;
    }

    protected void saveToken(String token, Date expiresDate, String username, String password){
        // expiresDate must be non-null; it is stored as epoch milliseconds, the same unit that
        // isTokenExpired compares against.
        AppConfig.getAppConfig(getApplicationContext()).setAccessInfo(token,
                expiresDate.getTime(), username, password);
        DataStore.getInstance().setToken(token);
    }

    protected boolean isTokenExpired(){
        boolean result = true;
        String accessToken = getToken();
        if (accessToken != null) {
            // The stored value is an absolute expiry time in milliseconds, not a duration: with
            // expiresIn 1,000, a clock of 1,500 means expired and a clock of 999 does not. With a
            // null token, result stays true.
            long expiresIn = AppConfig.getAppConfig(getApplicationContext()).getExpiresIn();
            Date current = new Date();
            if (current.getTime() >= expiresIn) {
                result = true;
            }
            else {
                result = false;
            }

        }
        return result;
    }
}
