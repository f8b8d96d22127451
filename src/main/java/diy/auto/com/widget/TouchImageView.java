/*
 * An ImageView subclass that adds nothing beyond its two constructors, so it can be built in code
 * or inflated from XML.
 */
package diy.auto.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 全屏预览用的图片控件
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
