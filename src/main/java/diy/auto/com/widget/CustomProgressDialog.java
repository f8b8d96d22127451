/*
 * Dialog without a title bar that shows the custom_progress_dialog layout; touches outside it do
 * not dismiss it.
 */
package diy.auto.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import diy.auto.com.iauto_diy.R;

/**
 * 加载中对话框：转圈进度条和“加载中...”文字
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the window rejects it.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        setCanceledOnTouchOutside(false);
    }
}
