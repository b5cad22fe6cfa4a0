/*
 * Keeps the cloud OCR account constants and the endpoint addresses; each endpoint is built once at
 * class load by appending a path segment to API_BASEURL, so changing the base moves all five.
 */
package com.welvivik.orclibrary.common;

public class OrcConfig {

    //用于腾讯云的ocr识别
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SECRET_ID = "YOUR_SECRET_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    public static final String API_BASEURL = "https://recognition.image.myqcloud.com/ocr";
    public static final String API_DRIVER_LICENSE = String.format("%s/drivinglicence", API_BASEURL);
    public static final String API_VIN = String.format("%s/vin", API_BASEURL);
    public static final String API_CAR_NUMBER = String.format("%s/plate", API_BASEURL);
    public static final String API_ID_CARD = String.format("%s/idcard", API_BASEURL);
    public static final String API_INVOICE = String.format("%s/invoice", API_BASEURL);


}
