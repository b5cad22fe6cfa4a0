/*
 * The maintenance items attached to one reminder. The list may be null.
 */
package com.welvivik.motorcade.modules.butler.bean;

import java.util.ArrayList;

/**
 * 一个保养提醒的维保项目
 */
public class MaintainListBean {
    private ArrayList<MaintainBean> list;

    public ArrayList<MaintainBean> getList() {
        return list;
    }
}
