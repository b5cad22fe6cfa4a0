package com.pelrimex.sdk.finacesdk.bean;

import java.util.List;

/**
 * Loan params of finance/loan/params as ApiClient sets them. NetWork reads them under the names of
 * the UnitedBankPlugin parameters it hands them to (getUserId ... getIdCardBackUrl below): each of
 * those returns the loan-params value that belongs in that plugin parameter.
 */
public class BankParamsBean {

    private String userName;
    private String bankName;
    private String accountNo;
    private String wasteSn;
    private String certInvPic;
    private String certNo;
    private String certPic;
    private String mobile;
    private String personalPic;
    private List<CarInfo2> vehicleList;

    /** The bank account: startRegistration's acNo (sent as AcNo). */
    public String getUserName() {
        return accountNo;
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

    /** The serial number: startRegistration's and startLoanRequest's wJnlNo. */
    public String getUserId() {
        return wasteSn;
    }

    /** The user's name: startRegistration's userName (sent as UserId). */
    public String getUserKey() {
        return userName;
    }

    /** The certificate number: startRegistration's and startLoanRequest's idNo. */
    public String getBankId() {
        return certNo;
    }

    /** The bank name: startRegistration's bankName. */
    public String getIdNo() {
        return bankName;
    }

    /** The vehicles. */
    public List<CarInfo2> getCarList() {
        return vehicleList;
    }

    /** The certificate's front picture: startLoanRequest's positiveIDPhoto. */
    public String getProtocolUrl() {
        return certPic;
    }

    /** The certificate's back picture: startLoanRequest's oppositeIDPhoto. */
    public String getIdCardFrontUrl() {
        return certInvPic;
    }

    /** The personal picture: startLoanRequest's permanentResidenceBookletPhoto. */
    public String getIdCardBackUrl() {
        return personalPic;
    }
}
