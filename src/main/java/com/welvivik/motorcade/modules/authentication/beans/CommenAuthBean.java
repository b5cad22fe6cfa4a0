/*
 * Read-only record of the unified authentication data. It has no setters and no constructor, so
 * its values come from whatever fills the private fields directly. Compared with HuoCheAuthBean it
 * adds the front and back ID photos, and it has an int initial where that class has a String
 * flowStatus. If initial is absent from the data, it defaults to 0, which is not the value 1 that
 * leads to the unified page. All the other fields are Strings and may be null.
 */
package com.welvivik.motorcade.modules.authentication.beans;

import java.io.Serializable;

/**
 * 统一货源认证资料(getUnifiedUserInfoForGoodsSource的data)；initial为1时进入统一认证页
 */
public class CommenAuthBean implements Serializable {
    private int initial;
    private String realName;
    private String identityNo;
    private String memberPhoto;
    private String idFrontPhoto;
    private String idBackPhoto;
    private String drivingLicensePhoto;
    private String plateNumberType;
    private String carNumber;
    private String carLength;
    private String carType;
    private String vehicleLoad;
    private String vehicleLicensePhoto;

    public int getInitial() {
        return initial;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public String getMemberPhoto() {
        return memberPhoto;
    }

    public String getIdFrontPhoto() {
        return idFrontPhoto;
    }

    public String getIdBackPhoto() {
        return idBackPhoto;
    }

    public String getDrivingLicensePhoto() {
        return drivingLicensePhoto;
    }

    public String getPlateNumberType() {
        return plateNumberType;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarLength() {
        return carLength;
    }

    public String getCarType() {
        return carType;
    }

    public String getVehicleLoad() {
        return vehicleLoad;
    }

    public String getVehicleLicensePhoto() {
        return vehicleLicensePhoto;
    }
}
