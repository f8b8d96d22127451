/*
 * Write-only holder for an item id and an image URL: it has setters but no getters.
 */
package diy.auto.com.bean;

/**
 * 横向列表的一项
 */
public class HorizontalListViewItem {

    private int itemId;
    private String itemImageUrl;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }
}
