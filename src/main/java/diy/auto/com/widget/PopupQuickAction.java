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
 * What the quick-action popups share: a PopupWindow around an inflated layout, whose
 * {@link #container} (llt_popup_container) the caller wires before {@link #show(View)}, and the
 * action items added to it.
 */
public abstract class PopupQuickAction {
    public View rootView;
    public View container;

    protected List<PopupActionItem> actionItems = new ArrayList<PopupActionItem>();
    private PopupWindow mWindow;

    protected PopupQuickAction(Context context, int layout) {
        rootView = LayoutInflater.from(context).inflate(layout, null);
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
}
