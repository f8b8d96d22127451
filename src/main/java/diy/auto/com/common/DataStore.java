/*
 * Process-wide in-memory holder, created lazily on the first getInstance call. It shares a token,
 * latitude and longitude strings and raw photo bytes between callers. Nothing is persisted, so all
 * values are lost when the process ends.
 */
package diy.auto.com.common;

/**
 * 内存中的数据存储（单例）：登录令牌、当前位置、拍照得到的照片
 */
public class DataStore {

    private static DataStore instance;

    private String token;
    private String latitude;
    private String longitude;
    private byte[] displayPhotoByte;

    private DataStore() {
    }

    /**
     * synchronized so two threads calling at once cannot each create their own instance.
     */
    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Same effect as setToken(null).
     */
    public void removeToken() {
        this.token = null;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public byte[] getDisplayPhotoByte() {
        return displayPhotoByte;
    }

    /**
     * Keeps the caller's array reference, so later writes to that array show through
     * getDisplayPhotoByte.
     */
    public void setDisplayPhotoByte(byte[] displayPhotoByte) {
        this.displayPhotoByte = displayPhotoByte;
    }
}
