/*
 * One page of vehicle-condition messages plus the total page count. list is also public, so
 * callers may read or replace it directly.
 */
package com.welvivik.motorcade.modules.monitoring.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车况消息的一页
 */
public class CarStatusListBean implements Serializable {

    public ArrayList<CarStatusBean> list;

    private int page_total;

    public ArrayList<CarStatusBean> getList() {
        return list;
    }

    public int getPage_total() {
        return page_total;
    }
}
