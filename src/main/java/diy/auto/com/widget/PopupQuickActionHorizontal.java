package diy.auto.com.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import diy.auto.com.iauto_diy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings popup: zoom, turn, light, red, green and blue seek bars in {@link #container},
 * which scrolls inside {@code scroller}; {@code btn_reset} sits in {@link #rootView} below it.
 */
public class PopupQuickActionHorizontal {
    public View rootView;
    public View container;

    private PopupWindow mWindow;
    private List<PopupActionItem> actionItems = new ArrayList<PopupActionItem>();
    private OnActionItemClickListener mItemClickListener;

    public PopupQuickActionHorizontal(Context context, int orientation) {
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_action_horizontal, null);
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
        void onItemClick(PopupQuickActionHorizontal source, int pos, int actionId);
    }
}
