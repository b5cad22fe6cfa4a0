/*
 * Serializable holder for a list of car-type options, each a display name paired with a value.
 */
package com.welvivik.motorcade.modules.source.entity;

import java.io.Serializable;
import java.util.List;

public class CarTypeBundle implements Serializable {

    public List<CarType> list;

    public static class CarType implements Serializable {
        public String value;
        public String name;

        public CarType(){}

        /**
         * Argument order is name, then value.
         */
        public CarType(String name, String value) {
            this.value = value;
            this.name = name;
        }
    }
}
