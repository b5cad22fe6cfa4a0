/*
 * Holds driving licence fields copied by label from a recognition response, with a toString that
 * lists them one per line.
 */
package com.welvivik.orclibrary.bean;

import java.io.Serializable;

public class DrivingLicenseBean implements Serializable {
    public String licenseNumber;//证号
    public String name;//姓名
    public String sex;//性别
    public String nationality;//国籍
    public String address;//地址
    public String birthday;//出生日期
    public String issueDate;//初次领证日期
    public String permittedType;//准驾车型
    public String vaildPeriod;//有效期

    @Override
    public String toString() {
        // Fields are joined with CRLF and unset ones print as null; issueDate comes from the label
        // 领证日期 in analysisContent.
        return "证号=" + licenseNumber
                +"\r\n姓名=" + name
                +"\r\n性别=" + sex
                +"\r\n国籍=" + nationality
                +"\r\n地址=" + address
                +"\r\n出生日期=" + birthday
                +"\r\n初次领证日期=" + issueDate
                +"\r\n准驾车型=" + permittedType
                +"\r\n有效日期=" + vaildPeriod;
    }
}
