package diy.auto.com.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import diy.auto.com.common.OperiationType;
import diy.auto.com.iauto_diy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup with one seek bar: ZOOM (seekBar, tv_zoom_value) or ALPHA (seekBar, tv_alpha_value).
 * The caller wires the seek bar through {@link #container} before {@link #show(View)}.
 */
public class PopupQuickActionVertical {
    public View container;

    private PopupWindow mWindow;
    private List<PopupActionItem> actionItems = new ArrayList<PopupActionItem>();
    private OnActionItemClickListener mItemClickListener;

    public PopupQuickActionVertical(Context context, int orientation, OperiationType type) {
        int layout = type == OperiationType.ALPHA ? R.layout.popup_action_vertical_alpha
                : R.layout.popup_action_vertical_zoom;
        View rootView = LayoutInflater.from(context).inflate(layout, null);
        container = rootView.findViewById(R.id.llt_popup_container);

        mWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
    }

    public void addActionItem(PopupActionItem action) {
        actionItems.add(action);
    }

    public PopupActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Shows the popup just below the anchor. Sizes the caller set on the container apply.
     */
    public void show(View anchor) {
        if (mWindow.isShowing()) {
            mWindow.dismiss();
        }
        container.requestLayout();
        mWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public interface OnActionItemClickListener {
        void onItemClick(PopupQuickActionVertical source, int pos, int actionId);
    }
}
