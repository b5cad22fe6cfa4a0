/*
 * Mirrors for Gson the common JSON reply of the card recognition endpoints: a status code and
 * message plus a data object whose items list pairs each recognized field label with its text.
 */
package com.welvivik.orclibrary.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 普通卡证类识别
 */
public class CardOrcResultBean implements Serializable {
    public int code;
    public String message;
    public OrcData data;

    @Override
    public String toString() {
        return "CardOrcResultBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Wraps the items list; analysisContent reads data.items without checking data first.
     */
    public class OrcData implements Serializable {
        public List<ItemBean> items;

        @Override
        public String toString() {
            return "OrcData{" +
                    "items=" + items +
                    '}';
        }
    }


    /**
     * item is the label matched by the switch statements in analysisContent, and itemstring is the
     * recognized value copied into the result bean.
     */
    public class ItemBean implements Serializable {
        public String item;
        public String itemstring;

        @Override
        public String toString() {
            return "ItemBean{" +
                    "item='" + item + '\'' +
                    ", itemstring='" + itemstring + '\'' +
                    '}';
        }
    }
}
