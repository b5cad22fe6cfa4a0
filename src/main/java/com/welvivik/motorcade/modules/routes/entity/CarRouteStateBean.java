/*
 * Serializable record of a car's state on a route: car ids and codes, main and sub drivers, route
 * id and endpoint names.
 */
package com.welvivik.motorcade.modules.routes.entity;

import java.io.Serializable;

public class CarRouteStateBean implements Serializable {
     public String carId;
     public String carCode;
     public String vin8;
     public String mainDriverId;
     public String mainDriverName;
     public String subDriverId;
     public String subDriverName;
     public String routeId;
     public String startPointName;
     public String endPointName;
}
