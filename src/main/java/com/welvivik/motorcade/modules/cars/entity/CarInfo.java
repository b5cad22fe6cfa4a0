/*
 * Holds one car's details as public fields with matching getters and setters: owner, route, team,
 * main and sub driver, review and permission values, and a list of sub-admins. The fields can be
 * read or written either directly or through the accessors, and both reach the same state. The
 * class implements Serializable, so Java serialization can write it out. For that to succeed,
 * every object it references must also be serializable, which is why AdminInfo implements
 * Serializable too.
 */
package com.welvivik.motorcade.modules.cars.entity;

import java.io.Serializable;
import java.util.List;

public class CarInfo implements Serializable {

    public String ouaId;

    public String carId;

    public String carCode;

    public String vin8;

    public String carOwnname;

    public String carOwnerPhone;

    public String ownerId;

    public String routeId;

    public String routeInfo;

    public String teamId;

    /**
     * 车队名称
     */
    public String teamName;

    public String mainDriverId;

    public String mainDriver;

    public String mainDriverPhoneNum;


    public String subDriverId;

    public String subDriver;

    public String subDriverPhoneNum;


    /**
     * Kept as a String, not a boolean; this class does not interpret its value.
     */
    public String canModifyCarCode;

    public String authority;

    public String reviewStatus;

    public String aukbn;

    /**
     * 子管理员
     */
    public List<AdminInfo> adminList;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }

    public String getSubDriver() {
        return subDriver;
    }

    public void setSubDriver(String subDriver) {
        this.subDriver = subDriver;
    }

    public String getSubDriverId() {
        return subDriverId;
    }

    public void setSubDriverId(String subDriverId) {
        this.subDriverId = subDriverId;
    }

    public String getSubDriverPhoneNum() {
        return subDriverPhoneNum;
    }

    public void setSubDriverPhoneNum(String subDriverPhoneNum) {
        this.subDriverPhoneNum = subDriverPhoneNum;
    }

    public String getMainDriver() {
        return mainDriver;
    }

    public void setMainDriver(String mainDriver) {
        this.mainDriver = mainDriver;
    }

    public String getMainDriverId() {
        return mainDriverId;
    }

    public void setMainDriverId(String mainDriverId) {
        this.mainDriverId = mainDriverId;
    }

    public String getMainDriverPhoneNum() {
        return mainDriverPhoneNum;
    }

    public void setMainDriverPhoneNum(String mainDriverPhoneNum) {
        this.mainDriverPhoneNum = mainDriverPhoneNum;
    }

    /**
     * Returns the int field declared below; it is 0 until a value is set.
     */
    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Declared after its accessors. As an int it has no null state and defaults to 0.
     */
    public int speed;

    public String getCarOwnerPhone() {
        return carOwnerPhone;
    }

    public void setCarOwnerPhone(String carOwnerPhone) {
        this.carOwnerPhone = carOwnerPhone;
    }

    public String getCarOwnname() {
        return carOwnname;
    }

    public void setCarOwnname(String carOwnname) {
        this.carOwnname = carOwnname;
    }

    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCanModifyCarCode() {
        return canModifyCarCode;
    }

    public void setCanModifyCarCode(String canModifyCarCode) {
        this.canModifyCarCode = canModifyCarCode;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     */
    public List<AdminInfo> getAdminList() {
        return adminList;
    }

    /**
     * Stores the given reference without copying it; null is accepted.
     */
    public void setAdminList(List<AdminInfo> adminList) {
        this.adminList = adminList;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getAukbn() {
        return aukbn;
    }

    public void setAukbn(String aukbn) {
        this.aukbn = aukbn;
    }

    public String getOuaId() {
        return ouaId;
    }

    public void setOuaId(String ouaId) {
        this.ouaId = ouaId;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    /**
     * Sub-admin entry: user id, name and phone number. It is Serializable so that CarInfo's
     * adminList can be serialized.
     */
    public static class AdminInfo implements Serializable {
        public String id;//用户id

        public String userName;//用户姓名

        public String phoneNum;//用户手机号
    }
}
