/*
 * Carries authorization details as strings, with a nested info of the same type, and can be passed
 * between components as a Parcelable. writeToParcel and the Parcel constructor handle the nine
 * fields in one fixed order, and CREATOR rebuilds objects from that stream. The nested info is
 * written and read recursively through the same methods.
 */
package com.zalvafen.video.ar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 鉴权Bean
 */

public class AuthBean extends Response implements Parcelable {

    /**
     * May be null. When it is set, its own info is parcelled in turn, so a chain of nested beans
     * is written and restored to its full depth.
     */
    private AuthBean info;
    private String productID; //产品包ID
    private String expiredTime; //到期时间
    private String purchaseType; //订购方式
    /**
     * The yes/no style fields are kept as text, so callers compare string values rather than
     * booleans.
     */
    private String isSubPgw; //是否是子帐
    private String isGray;  //是否是灰用户
    private String isBindPhone;  //是否绑定手机号
    private String isPayUser; //是否是付费用户
    private String chargeQualityIds; //计费信息

    public AuthBean getInfo() {
        return info;
    }

    public void setInfo(AuthBean info) {
        this.info = info;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getIsSubPgw() {
        return isSubPgw;
    }

    public void setIsSubPgw(String isSubPgw) {
        this.isSubPgw = isSubPgw;
    }

    public String getIsGray() {
        return isGray;
    }

    public void setIsGray(String isGray) {
        this.isGray = isGray;
    }

    public String getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public String getIsPayUser() {
        return isPayUser;
    }

    public void setIsPayUser(String isPayUser) {
        this.isPayUser = isPayUser;
    }

    public String getChargeQualityIds() {
        return chargeQualityIds;
    }

    public void setChargeQualityIds(String chargeQualityIds) {
        this.chargeQualityIds = chargeQualityIds;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the fields. A null info is written as a
        // null marker and reads back as null.
        dest.writeParcelable(this.info, flags);
        // The order of these writes must match the reads in the Parcel constructor; swapping two
        // writes would swap the two values on read.
        dest.writeString(this.productID);
        dest.writeString(this.expiredTime);
        dest.writeString(this.purchaseType);
        dest.writeString(this.isSubPgw);
        dest.writeString(this.isGray);
        dest.writeString(this.isBindPhone);
        dest.writeString(this.isPayUser);
        dest.writeString(this.chargeQualityIds);
    }

    public AuthBean() {
    }

    protected AuthBean(Parcel in) {
        // AuthBean's class loader is passed so the nested object's class can be resolved.
        // readParcelable then goes through CREATOR, which re-enters this constructor.
        this.info = in.readParcelable(AuthBean.class.getClassLoader());
        this.productID = in.readString();
        this.expiredTime = in.readString();
        this.purchaseType = in.readString();
        this.isSubPgw = in.readString();
        this.isGray = in.readString();
        this.isBindPhone = in.readString();
        this.isPayUser = in.readString();
        this.chargeQualityIds = in.readString();
    }

    /**
     * Parcelable requires a public static field with this exact name; Android looks it up to
     * rebuild objects and arrays.
     */
    public static final Creator<AuthBean> CREATOR = new Creator<AuthBean>() {
        @Override
        public AuthBean createFromParcel(Parcel source) {
            return new AuthBean(source);
        }

        @Override
        public AuthBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when
            // reading typed arrays.
            return new AuthBean[size];
        }
    };
}
