/*
 * Holds one list of selectable appointment items as parsed from a response. Each ItemBean pairs a
 * code and a name with a checked flag that starts false and changes only through setChecked.
 */
package com.welvivik.motorcade.modules.subscribe.entity;

import java.util.List;

/**
 * 预约项目列表 (queryCommonParamList): {"list":[{"code":..,"name":..}]}, one list per item type
 * (保修项目 / 保养项目).
 */
public class AppointmentItemBean {

    private List<ItemBean> list;

    public List<ItemBean> getList() {
        return list;
    }

    public static class ItemBean {
        private String code;
        private String name;
        private boolean checked;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
