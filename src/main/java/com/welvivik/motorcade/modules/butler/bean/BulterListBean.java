/*
 * One page of maintenance reminders plus the total page count, which defaults to 0 when absent.
 */
package com.welvivik.motorcade.modules.butler.bean;

import java.util.List;

/**
 * 一页保养提醒
 */
public class BulterListBean {
    private List<CustomMaintainDetailBean> list;
    private int page_total;

    public List<CustomMaintainDetailBean> getList() {
        return list;
    }

    public int getPage_total() {
        return page_total;
    }
}
