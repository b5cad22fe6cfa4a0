/*
 * Holds the car purchase invoice fields that OrcManager.analysisContent copies out of a
 * recognition response, each as the raw recognized text, and renders them as labelled lines for
 * display.
 */
package com.welvivik.orclibrary.bean;

import java.io.Serializable;

public class CarInvoiceBean implements Serializable{

    public String machineNum;
    public String machineCode;
    public String invoiceCode;
    public String invoiceNumnber;
    public String idNum;
    public String invoiceDate;
    public String engineNumber;
    public String vin;
    public String salesUnitName;
    public String purchaserName;
    public String excludeTaxMoney;
    public String taxRate;
    public String taxAndPriceTotal;
    public String taxAndPriceTotalLittle;
    public String vat;

    @Override
    public String toString() {
        // Joins one label=value pair per line with CRLF separators, fifteen lines in all; a field
        // that was never filled prints as the text null.
        return "机打号码=" + machineNum
                + "\r\n机打代码=" + machineCode
                + "\r\n发票代码=" + invoiceCode
                + "\r\n发票号码=" + invoiceNumnber
                + "\r\n身份证号=" + idNum
                + "\r\n发票日期=" + invoiceDate
                + "\r\n发动机号码=" + engineNumber
                + "\r\n车辆识别代号/车架号码=" + vin
                + "\r\n销货单位名称=" + salesUnitName
                + "\r\n购买方名称=" + purchaserName
                + "\r\n不含税价(小写)=" + excludeTaxMoney
                + "\r\n税率=" + taxRate
                + "\r\n价税合计=" + taxAndPriceTotal
                + "\r\n价税合计(小写)=" + taxAndPriceTotalLittle
                + "\r\n增值税税额=" + vat;

    }
}
