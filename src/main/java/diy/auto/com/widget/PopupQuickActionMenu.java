package diy.auto.com.widget;

import android.content.Context;

import diy.auto.com.common.OperiationType;
import diy.auto.com.iauto_diy.R;

/**
 * The header menus: LEFT (take or select a photo), RIGHT (preview, save, clean, shop login,
 * shop activity, share) and CENTRE (the shop list, lv_list).
 */
public class PopupQuickActionMenu extends PopupQuickAction {
    public PopupQuickActionMenu(Context context, int orientation, OperiationType type, float scale) {
        super(context, type == OperiationType.LEFT ? R.layout.popup_menu_left
                : type == OperiationType.RIGHT ? R.layout.popup_menu_right : R.layout.popup_menu_centre);
    }
}
