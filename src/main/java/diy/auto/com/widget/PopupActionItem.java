/*
 * Holds an action id, title and icon set at construction; there are no getters, so nothing outside
 * can read them.
 */
package diy.auto.com.widget;

import android.graphics.drawable.Drawable;

/**
 * 弹出菜单中的一项
 */
public class PopupActionItem {

    private int actionId;
    private String title;
    private Drawable icon;

    public PopupActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }
}
