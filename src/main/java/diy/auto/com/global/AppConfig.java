/*
 * Wraps the application's private SharedPreferences file to store and clear a group of four
 * values: access token, expiry, username and password. Every write uses commit, which saves
 * synchronously and blocks the calling thread until the write finishes.
 */
package diy.auto.com.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用程序配置：用SharedPreferences保存登录信息
 */
public class AppConfig {

    private static final String PREFS_NAME = "app_config";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_EXPIRES_IN = "expiresIn";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    private SharedPreferences prefs;

    private AppConfig(Context context) {
        // Using the application context means holding an AppConfig never keeps an Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 不缓存实例：每次都从传入的Context取SharedPreferences
     */
    public static AppConfig getAppConfig(Context context) {
        return new AppConfig(context);
    }

    /**
     * 保存登录信息，expiresIn为过期时间（毫秒）
     */
    public void setAccessInfo(String accessToken, long expiresIn, String username, String password) {
        // All four values go through one editor and one commit, so they are saved together.
        prefs.edit()
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putLong(KEY_EXPIRES_IN, expiresIn)
                .putString(KEY_USERNAME, username)
                .putString(KEY_PASSWORD, password)
                .commit();
    }

    public String getAccessToken() {
        // Returns null when nothing is stored, for example after cleanAccessInfo.
        return prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    /**
     * 过期时间（毫秒），没有时为0
     */
    public long getExpiresIn() {
        return prefs.getLong(KEY_EXPIRES_IN, 0);
    }

    /**
     * 清除登录信息
     */
    public void cleanAccessInfo() {
        prefs.edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_EXPIRES_IN)
                .remove(KEY_USERNAME)
                .remove(KEY_PASSWORD)
                .commit();
    }
}
