/*
 * Holds one group of drivers; getDtoList returns a fresh empty list when the field is null, so
 * callers need no null check.
 */
package com.welvivik.motorcade.modules.drivers.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的司机列表中的一组：同一首字母的司机
 */
public class DetailDriversBean {
    private List<DriversBean> dtoList;

    public List<DriversBean> getDtoList() {
        if (dtoList == null) {
            return new ArrayList<>();
        }
        return dtoList;
    }
}
