/*
 * Holds value-added tax invoice fields that analysisContent fills by matching each item label, and
 * formats them for display.
 */
package com.welvivik.orclibrary.bean;

import java.io.Serializable;

/**
 * @desc 增值税发票识别
 */

public class InvoiceBean implements Serializable {

    public String invoiceName;
    public String sellIdentifyNumber;
    public String invoiceCode;
    public String invoiceNumnber;
    public String invoiceDate;
    public String taxRate;
    public String moneyTotal;
    public String taxTotal;
    public String taxAndPriceTotal;
    public String buyIdentifyNumber;
    public String passwordArea;

    @Override
    public String toString() {
        // Emits one CRLF-separated label=value line per field, in an order unlike the field
        // declarations; a field left unset appears as null, for example when the response had no
        // 密码区 item.
        return "价税合计(大写)=" + taxAndPriceTotal
                + "\r\n发票代码=" + invoiceCode
                + "\r\n发票号码=" + invoiceNumnber
                + "\r\n合计税额=" + taxTotal
                + "\r\n合计金额=" + moneyTotal
                + "\r\n密码区=" + passwordArea
                + "\r\n开票日期=" + invoiceDate
                + "\r\n税率=" + taxRate
                + "\r\n发票名称=" + invoiceName
                + "\r\n购买方识别号=" + buyIdentifyNumber
                + "\r\n销售方识别号=" + sellIdentifyNumber;

    }

}
