/*
 * Serializable merchant record with name, category, contact details, hours, coordinates, pricing,
 * rating and location parts. Most fields are public as well as having accessors, so they can be
 * set either way, and clone produces a shallow copy.
 */
package com.mellalix.didi.business.bean;

import java.io.Serializable;

public class ShopInfo implements Serializable, Cloneable {

    /**
     * Object.clone copies each field value, so the copy shares String and Double objects with the
     * original; these are immutable, so changing a field on one shop leaves the other unchanged. o
     * stays null only if super.clone throws, which it does not do for a class that implements
     * Cloneable.
     */
    public Object clone() {
        ShopInfo o = null;
        try {
            o = (ShopInfo) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    private String remark;

    public void setRemark(String remark) {
        this.remark = remark;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * latitude is a boxed Double, so it is null until set, and unboxing it into a double then
     * throws NullPointerException; the same holds for longitude.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String name; // Merchant's name

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * sortOrder, avgPrice, count, rating, discount, visits and intro have setters only, so they
     * are read through their public fields.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setAvgPrice(float avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String category;// Merchant's category

    public int sortOrder;

    public String city;

    // address
    public String address;

    // phone
    public String phone;

    //hours,
    public String hours;

    //latitude
    public Double latitude;

    //longitude
    public Double longitude;

    public void setDistance(String distance) {
        this.distance = distance;
    }

    //distance
    public String distance;


    public float avgPrice;

    public void setCount(int count) {
        this.count = count;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    //evaluation
    public int count;
    public float rating;

    //discount
    public float discount;
    public int visits;

    public String intro; //introduction for this merchant
    public String imageUrl;

    // location parts, as the location picker resolves them
    public String region;
    /**
     * region has no accessor, and province, street, district and detail have getters only, so all
     * five are set through the fields directly.
     */
    public String province;
    public String street;
    public String district;
    public String detail;

    public String getProvince() {
        return province;
    }

    public String getStreet() {
        return street;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetail() {
        return detail;
    }

}
