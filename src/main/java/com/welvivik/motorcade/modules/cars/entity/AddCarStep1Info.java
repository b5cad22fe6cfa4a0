/*
 * Holds a result message and code, plus a nested DataBean of car fields whose strings default to
 * empty rather than null.
 */
package com.welvivik.motorcade.modules.cars.entity;

public class AddCarStep1Info {

    public String message = "";
    public int resultCode;
    public DataBean data;

    public static class DataBean {
        public String carId = "";
        public String model = "";//车型
        public String carVin = "";
        public String status = "";

        public String carNumber = "";
    }
}
