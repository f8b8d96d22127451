/*
 * ImageView subclass with the two standard constructors and no added behaviour, so layouts can
 * declare it.
 */
package diy.auto.com.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 支持手势的图片控件（动画接口使用）
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
