/*
 * Shared mutable statics: two version numbers and a relative download folder.
 */
package diy.auto.com.common;

public class Global {
    public static int localVersion = 0;
    public static int serverVersion = 1;
    public static String downloadDir = "app/download/";//文件保存位置
}
