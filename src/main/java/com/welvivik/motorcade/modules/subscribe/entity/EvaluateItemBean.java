/*
 * Wraps a list of evaluation reasons. Each ItemBean carries only a name and a checked flag that
 * defaults to false and is flipped by setChecked, so the name is all a selection yields.
 */
package com.welvivik.motorcade.modules.subscribe.entity;

import java.util.List;

/**
 * 评价原因列表 (base data code A064): {"list":[{"code":..,"name":..}]}.
 */
public class EvaluateItemBean {

    private List<ItemBean> list;

    public List<ItemBean> getList() {
        return list;
    }

    public static class ItemBean {
        private String name;
        private boolean checked;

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
