/*
 * Carries the confirmed maintenance items, in display order. The list may be empty but is never
 * null when posted by AddProjectFragment.
 */
package com.welvivik.motorcade.modules.butler.bean;

import com.welvivik.foundation.eventbus.EventBusEvent;

import java.util.ArrayList;

/**
 * 选定了维保项目
 */
public class GetMaintainListEvent extends EventBusEvent {
    private ArrayList<MaintainBean> list;

    public GetMaintainListEvent(ArrayList<MaintainBean> list) {
        this.list = list;
    }

    public ArrayList<MaintainBean> getList() {
        return list;
    }
}
