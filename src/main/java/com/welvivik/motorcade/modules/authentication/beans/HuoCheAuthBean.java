/*
 * Read-only record of the HuoCheBang authentication data, with no setters. flowStatus is a String,
 * so any numeric comparison against a state has to parse it first. Compared with the unified
 * record, it has no front or back ID photo fields. Every field may be null when the response omits
 * it.
 */
package com.welvivik.motorcade.modules.authentication.beans;

import java.io.Serializable;

/**
 * 货车帮认证资料(hcbGetAuthInfo的data)；flowStatus 0 未认证，1 审核中，2 认证失败，3 已认证
 */
public class HuoCheAuthBean implements Serializable {
    private String flowStatus;
    private String realName;
    private String identityNo;
    private String memberPhoto;
    private String drivingLicensePhoto;
    private String plateNumberType;
    private String carNumber;
    private String carLength;
    private String carType;
    private String vehicleLoad;
    private String vehicleLicensePhoto;

    public String getFlowStatus() {
        return flowStatus;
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
