package com.welvivik.motorcade.modules.cars.entity;

import java.io.Serializable;

/**
 * One parameter object carries both driving-license fields and invoice fields. Dates, amounts and
 * rates are all plain strings, so their format is set by whoever fills them.
 */
public class SetCarInvoiceOrVehicleLicenseParam implements Serializable {

    public String kbn;

    public String carNumber;

    /**
     * 行驶证
     */
    public String issueDate;// 发证日期
    public String carType;// 号牌种类
    public String vin;// 车辆识别代号
    public String useCharacter;//使用性质
    public String owner;// 所有人
    public String engineNumber;// 发动机号码
    public String address;// 住址
    public String model;// 型号
    public String registerDate;// 注册日期
    public String idNum;//  证号

    /**
     * 发票
     */
    public String invoiceCode;// 发票代码
    public String invoiceNumnber;// 发票号码
    public String taxAndPriceTotal;// 含税合计
    public String invoiceDate;// 开票日期
    public String excludeTaxMoney;// 不含税金额
    public String salesUnitName;// 销售单位名称
    public String vat;// 增值税
    public String purchaserName;// 购买方名称
    public String machineCode;// 机器编码
    /**
     * Kept apart from taxAndPriceTotal; both are plain text and nothing here checks that they
     * agree.
     */
    public String taxAndPriceTotalLittle;// 含税合计小写金额
    public String taxRate;// 税率
    public String machineNum;// 机器编号

    public String userId;
    public String fileUrl;


}
