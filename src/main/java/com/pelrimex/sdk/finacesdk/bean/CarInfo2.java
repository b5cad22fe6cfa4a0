/*
 * Holds one vehicle's plate number and two picture values as plain properties that stay null until
 * set; the getters return the stored values unchanged.
 */
package com.pelrimex.sdk.finacesdk.bean;

/**
 * One vehicle of the loan params ("vehicleList": plateNo, drivePic, vehiclePic).
 */
public class CarInfo2 {

    private String plateNo;
    private String drivePic;
    private String vehiclePic;

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getDrivePic() {
        return drivePic;
    }

    public void setDrivePic(String drivePic) {
        this.drivePic = drivePic;
    }

    public String getVehiclePic() {
        return vehiclePic;
    }

    public void setVehiclePic(String vehiclePic) {
        this.vehiclePic = vehiclePic;
    }
}
