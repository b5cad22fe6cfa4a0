/*
 * Serializable holder for a list of car-length options, each a display name paired with a value.
 */
package com.welvivik.motorcade.modules.source.entity;

import java.io.Serializable;
import java.util.List;

public class CarLengthBundle implements Serializable {

    public List<CarLength> list;

    public static class CarLength implements Serializable {
        public String value;
        public String name;

        public CarLength(){}

        /**
         * Takes name first, then value, the reverse of the field order.
         */
        public CarLength(String name, String value) {
            this.value = value;
            this.name = name;
        }
    }
}
