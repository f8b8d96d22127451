/*
 * Builds a popup whose layout is chosen by operation type: ALPHA gets the alpha layout, and every
 * other type, not only ZOOM, gets the zoom layout.
 */
package diy.auto.com.widget;

import android.content.Context;

import diy.auto.com.common.OperiationType;
import diy.auto.com.iauto_diy.R;

/**
 * A popup with one seek bar: ZOOM (seekBar, tv_zoom_value) or ALPHA (seekBar, tv_alpha_value).
 */
public class PopupQuickActionVertical extends PopupQuickAction {
    /**
     * Null until setOnActionItemClickListener is called; the popup holds only one listener, and
     * each new call replaces the previous one.
     */
    private OnActionItemClickListener mItemClickListener;

    public PopupQuickActionVertical(Context context, int orientation, OperiationType type) {
        super(context, type == OperiationType.ALPHA ? R.layout.popup_action_vertical_alpha
                : R.layout.popup_action_vertical_zoom);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnActionItemClickListener {
        void onItemClick(PopupQuickActionVertical source, int pos, int actionId);
    }
}
