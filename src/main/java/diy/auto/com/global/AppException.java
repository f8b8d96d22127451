/*
 * Checked exception that wraps a cause; makeToast shows a short fixed message and must run on a
 * thread with a Looper.
 */
package diy.auto.com.global;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常：包装原始异常，并提示用户数据读取失败
 */
public class AppException extends Exception {

    public AppException(Throwable cause) {
        super(cause);
    }

    /**
     * 提示友好的错误信息
     */
    public void makeToast(Context context) {
        Toast.makeText(context, "数据读取失败！", Toast.LENGTH_SHORT).show();
    }
}
