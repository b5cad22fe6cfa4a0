/*
 * Gson fills this class directly from the identity card response, so each field name must equal
 * its JSON key; errorcode and errormsg carry the service status.
 */
package com.welvivik.orclibrary.bean;

import java.io.Serializable;

/**
 * @desc 身份证识别
 */

public class IDCardBean implements Serializable {
    
    public String id;
    
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;

    /**
     * errorcode	错误码
     * errormsg	错误说明
     */

    public int errorcode;
    public String errormsg;

    @Override
    public String toString() {
        // Prints the status first, then the card fields, one per CRLF-separated line.
        return "code=" + errorcode
                +"\r\nmessage=" + errormsg
                + "\r\n姓名=" + name
                + "\r\n性别=" + sex
                + "\r\n民族=" + nation
                + "\r\n生日=" + birth
                + "\r\n地址=" + address
                +"\r\n身份证号=" + id;
    }
}
