/*
 * Plain holder for a shop's id, name, message, logo URL and web URL. Each value has a getter and a
 * setter, with no validation or decoding of any kind.
 */
package diy.auto.com.bean;

/**
 * 淘宝店铺：由fastjson从JSON填充，name和message为URL编码
 */
public class TaobaoShop {

    private String shopid;
    /**
     * Stored exactly as set, so any decoding of name or message has to happen in the caller.
     */
    private String name;
    private String message;
    private String logourl;
    private String weburl;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}
