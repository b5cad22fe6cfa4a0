/*
 * The full catalog of selectable maintenance items. The list may be null.
 */
package com.welvivik.motorcade.modules.butler.bean;

import java.util.ArrayList;

/**
 * 可选的全部维保项目
 */
public class AddBean {
    private ArrayList<MaintainBean> list;

    public ArrayList<MaintainBean> getList() {
        return list;
    }
}
