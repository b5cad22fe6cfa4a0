/*
 * Holds one page of a user's cars together with its paging numbers. Each CarInfoItem carries an
 * int status, and isCurrentCar compares it against CAR_STATUS_IS_CURRENT.
 */
package com.welvivik.motorcade.modules.cars.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的车辆列表
 */
public class MyCarListBundle implements Serializable {

    /**
     * Status values for CarInfoItem.status: 1 marks the current car and 0 any other.
     */
    public static final int CAR_STATUS_IS_CURRENT = 1;
    public static final int CAR_STATUS_IS_NOT_CURRENT = 0;

    public List<CarInfoItem> list;
    public int page_number;
    public int page_size;
    public int page_total;

    /**
     * 车辆信息
     */
    public static class CarInfoItem implements Serializable {

        public String carId;//车辆carId

        public String carCode;//车牌号码

        public String carVin;//车辆识别id

        public int status;//车辆状态————是否是当前车辆

        public String mainDriver;

        public String subDriver;

        /**
         * True only when status equals 1; 0 and any other value give false.
         */
        public boolean isCurrentCar() {
            return status == CAR_STATUS_IS_CURRENT;
        }
    }
}
