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
 * The header menus: LEFT (take or select a photo), RIGHT (preview, save, clean, shop login,
 * shop activity, share) and CENTRE (the shop list, lv_list). The caller wires the entries
 * through {@link #container} before {@link #show(View)}.
 */
public class PopupQuickActionMenu {
    public View container;

    private PopupWindow mWindow;
    private List<PopupActionItem> actionItems = new ArrayList<PopupActionItem>();

    public PopupQuickActionMenu(Context context, int orientation, OperiationType type, float scale) {
        int layout;
        if (type == OperiationType.LEFT) {
            layout = R.layout.popup_menu_left;
        } else if (type == OperiationType.RIGHT) {
            layout = R.layout.popup_menu_right;
        } else {
            layout = R.layout.popup_menu_centre;
        }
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

    /**
     * Shows the menu just below the anchor. Sizes the caller set on the container apply.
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
}
