/*
 * Serializable value object for one shop: name, address, a coordinate string, logo, phone, a news
 * title, body and time range, and a distance. Every field has a plain getter and setter with no
 * checks. equals and hashCode use only name, address and locations. Two instances that differ only
 * in distance, tel or the news fields therefore compare equal and hash alike.
 */
package diy.auto.com.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 门店信息：由fastjson从门店服务器的JSON填充，distance由界面计算
 */
public class CarShop implements Serializable {

    /**
     * Fixed version tag for Java serialization; changing it makes previously serialized instances
     * fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String address;
    private String locations;  // "经度,纬度"
    private String logourl;
    private String tel;
    private String newstitle;
    private String fromtime;
    private String endtime;
    private String newscontent;
    /**
     * Not part of equals or hashCode, so it can be updated freely without breaking lookups in
     * hashed collections.
     */
    private double distance;  // 距离（米）

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public String getLogourl() {
        return logourl;
    }

    public void setLogourl(String logourl) {
        this.logourl = logourl;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getFromtime() {
        return fromtime;
    }

    public void setFromtime(String fromtime) {
        this.fromtime = fromtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getNewscontent() {
        return newscontent;
    }

    public void setNewscontent(String newscontent) {
        this.newscontent = newscontent;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * 名称、地址、坐标都相同即为同一门店（经Intent传回的对象也能在列表中找到）
     */
    @Override
    public boolean equals(Object o) {
        // Same reference short-circuits before any field comparison.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and accepts subclasses.
        if (!(o instanceof CarShop)) {
            return false;
        }
        CarShop other = (CarShop) o;
        // Objects.equals treats two null fields as equal, so shops that both lack the same field
        // can still match.
        return Objects.equals(name, other.name)
                && Objects.equals(address, other.address)
                && Objects.equals(locations, other.locations);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal shops always get equal hash codes;
        // null fields contribute 0 inside Objects.hash.
        return Objects.hash(name, address, locations);
    }

}
