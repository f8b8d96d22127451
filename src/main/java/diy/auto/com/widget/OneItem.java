/*
 * Immutable pair of an int id and a name, set in the constructor and exposed only through getters.
 */
package diy.auto.com.widget;

/**
 * 列表中的一项：id为图片资源id（或序号），name为图片地址（本地资源时为空串）
 */
public class OneItem {

    private int id;
    private String name;

    public OneItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
