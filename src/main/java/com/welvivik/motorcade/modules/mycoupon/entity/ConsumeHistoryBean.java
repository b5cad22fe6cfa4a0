/*
 * One coupon consumption record: its id, the time of use, the provider, the trade number and the
 * user, each a string with only a getter.
 */
package com.welvivik.motorcade.modules.mycoupon.entity;

/**
 * 一条优惠券消费记录
 */
public class ConsumeHistoryBean {
    private String id;
    private String consumerTime;
    private String provider;
    private String tradeNum;
    private String usedUser;

    public String getId() {
        return id;
    }

    public String getConsumerTime() {
        return consumerTime;
    }

    public String getProvider() {
        return provider;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public String getUsedUser() {
        return usedUser;
    }
}
