package com.welvivik.motorcade.modules.cars.entity;

/**
 * 车辆技术参数
 */
public class CarSpecification {

    public String modelName;// 型号

    public String vin;// VIN

    public String gearBoxModel;// 变速箱型号

    public String engineModel;// 发动机型号

    public String rearxleAratio;// 后桥速比

    public String tireModel;// 轮胎型号
}
