package com.welvivik.orclibrary.common;

/**
 * Description: ocr业务的类型
 */

public enum ORCType {
    /**
     * Each constant selects one request in startRecognition and one parsing branch in
     * analysisContent.
     */
    VEHICLE_LICENSE,//行驶证
    DRIVING_LICENSE,//驾驶证
    VIN,//vin
    CAR_NUMBER,//车牌号
    ID_CARD,//身份证
    INVOICE,//增值税发票
    INVOICE_BUYCAR;//购车发票
}
