/*
 * Response shape for the summary-mode position query: a list of nested entries, each carrying
 * plate, id, a count string, float coordinates, an integer travel status and a direction string.
 */
package com.welvivik.motorcade.modules.monitoring.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class CarPolymerizeList implements Serializable {
    public ArrayList<CarPolymerizeBean> list;

    public static class CarPolymerizeBean implements Serializable {
        public String carNo;
        public String count;
        public String carId;

        public float longitude;          //经度
        public float latitude;           //纬度
        public int travelStatus;
        public String direction;
    }
}
