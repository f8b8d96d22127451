/*
 * Static format checks for mainland phone numbers, e-mail addresses and http or https URLs. Each
 * check returns false for null instead of throwing.
 */
package diy.auto.com.common;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexUtils {

    // 中国大陆手机号：1[3-9]开头共11位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs a final label of two or more letters after a dot, so user@host with no dot fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern URL = Pattern.compile("^https?://[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(:\\d{1,5})?(/\\S*)?$", Pattern.CASE_INSENSITIVE);

    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isUrl(String str) {
        return str != null && URL.matcher(str).matches();
    }
}
