/*
 * Holds the outcome of one coupon consumption in eight text fields, which can be filled by the
 * all-argument constructor or by the no-argument constructor followed by setters. It implements
 * Serializable, so an instance can be passed as one value, for example as an Intent extra.
 * Amounts, results and times are kept as Strings and are never parsed or checked here.
 */
package com.welvivik.motorcade.modules.mycoupon.entity;

import java.io.Serializable;

public class ConsumeResultBean implements Serializable {

    // tradeCode:优惠券交易号 couponName:优惠券名称 tradeNum：交易结果 balance:账户余额
    // consumerTime:消费时间 provider:服务提供商 usedUser:服务使用人  usedUserPhone:服务使用人电话


    private String tradeCode;
    private String couponName;
    private String tradeNum;
    /**
     * Stored as text exactly as given; any number formatting is left to whoever sets or reads it.
     */
    private String balance;
    private String consumerTime;
    private String provider;
    private String usedUser;
    private String usedUserPhone;


    /**
     * Leaves every field null; a caller fills the instance afterwards through the setters.
     */
    public ConsumeResultBean() {
    }

    /**
     * Arguments are assigned by position in field declaration order. Because all eight are
     * Strings, swapping two of them still compiles, so callers must keep this order.
     */
    public ConsumeResultBean(String tradeCode, String couponName, String tradeNum, String balance, String consumerTime,
                             String provider, String usedUser, String usedUserPhone) {
        this.tradeCode = tradeCode;
        this.couponName = couponName;
        this.tradeNum = tradeNum;
        this.balance = balance;
        this.consumerTime = consumerTime;
        this.provider = provider;
        this.usedUser = usedUser;
        this.usedUserPhone = usedUserPhone;
    }

    public String getTradeCode() {
        return tradeCode;
    }

    public void setTradeCode(String tradeCode) {
        this.tradeCode = tradeCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getConsumerTime() {
        return consumerTime;
    }

    public void setConsumerTime(String consumerTime) {
        this.consumerTime = consumerTime;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getUsedUser() {
        return usedUser;
    }

    public void setUsedUser(String usedUser) {
        this.usedUser = usedUser;
    }

    public String getUsedUserPhone() {
        return usedUserPhone;
    }

    public void setUsedUserPhone(String usedUserPhone) {
        this.usedUserPhone = usedUserPhone;
    }
}
