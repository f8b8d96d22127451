package diy.auto.com.widget;

import android.content.Context;

import diy.auto.com.iauto_diy.R;

/**
 * The settings popup: zoom, turn, light, red, green and blue seek bars in {@link #container},
 * which scrolls inside {@code scroller}; {@code btn_reset} sits in {@link #rootView} below it.
 */
public class PopupQuickActionHorizontal extends PopupQuickAction {
    private OnActionItemClickListener mItemClickListener;

    public PopupQuickActionHorizontal(Context context, int orientation) {
        super(context, R.layout.popup_action_horizontal);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnActionItemClickListener {
        void onItemClick(PopupQuickActionHorizontal source, int pos, int actionId);
    }
}
