/*
 * Serializable list of area entries, each pairing a code with a name; GoodsAreaBeanConvert builds
 * and reads these.
 */
package com.welvivik.motorcade.modules.source.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsAreaBundleBean implements Serializable {
    public List<GoodsAreaBean> list;

    public static class GoodsAreaBean implements Serializable{
        public String code;
        public String name;

        /**
         * Code comes before name, unlike the car-option constructors.
         */
        public GoodsAreaBean(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public GoodsAreaBean() {}
    }

}
