/*
 * Serializable record of one car on a route: its ids and codes, average oil wear, main and sub
 * drivers, and a status.
 */
package com.welvivik.motorcade.modules.routes.entity;

import java.io.Serializable;

public class RouteCarBean  implements Serializable {
    public String avgOilwear;
    public String carId;
    public String vin8;
    public String carCode;
    public String mainDriverId;
    public String mainDriverName;
    public String subDriverId;
    public String subDriverName;
    public String exampleStatus;
}
