/*
 * Holds the loan parameters as plain mutable properties: the user's name, bank and account,
 * certificate number and pictures, mobile, the odd-named wasteSn, and a list of vehicles. The code
 * does no validation or conversion; each getter returns exactly what its setter stored.
 */
package com.pelrimex.sdk.finacesdk.bean;

import java.util.List;

/**
 * Loan params of finance/loan/params as ApiClient sets them.
 */
public class BankParamsBean {

    /**
     * Every field stays null until its setter is called.
     */
    private String userName;
    private String bankName;
    private String accountNo;
    private String wasteSn;
    private String certInvPic;
    private String certNo;
    private String certPic;
    private String mobile;
    private String personalPic;
    /**
     * Each element is a CarInfo2; the getter returns the stored list itself, so changes to it show
     * up in this bean.
     */
    private List<CarInfo2> vehicleList;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getWasteSn() {
        return wasteSn;
    }

    public void setWasteSn(String wasteSn) {
        this.wasteSn = wasteSn;
    }

    public String getCertInvPic() {
        return certInvPic;
    }

    public void setCertInvPic(String certInvPic) {
        this.certInvPic = certInvPic;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getCertPic() {
        return certPic;
    }

    public void setCertPic(String certPic) {
        this.certPic = certPic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPersonalPic() {
        return personalPic;
    }

    public void setPersonalPic(String personalPic) {
        this.personalPic = personalPic;
    }

    public List<CarInfo2> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(List<CarInfo2> vehicleList) {
        this.vehicleList = vehicleList;
    }
}
