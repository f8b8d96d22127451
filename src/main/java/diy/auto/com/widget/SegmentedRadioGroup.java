/*
 * A RadioGroup subclass that only passes its two constructors through; the one taking an
 * AttributeSet is the one inflation from a layout XML uses.
 */
package diy.auto.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 分段选择控件（可在布局XML中使用）
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
