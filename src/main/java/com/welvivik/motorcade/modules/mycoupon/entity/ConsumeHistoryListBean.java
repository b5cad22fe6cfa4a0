/*
 * A page of consumption records with the total page count. The list can be replaced through
 * setList, while page_total is read-only.
 */
package com.welvivik.motorcade.modules.mycoupon.entity;

import java.util.ArrayList;

/**
 * 一页消费记录及总页数
 */
public class ConsumeHistoryListBean {
    private ArrayList<ConsumeHistoryBean> list;
    private int page_total;

    public ArrayList<ConsumeHistoryBean> getList() {
        return list;
    }

    public void setList(ArrayList<ConsumeHistoryBean> list) {
        this.list = list;
    }

    public int getPage_total() {
        return page_total;
    }
}
