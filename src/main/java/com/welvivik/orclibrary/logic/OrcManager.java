/*
 * Drives one recognition job for one document kind: openOrc launches the capture screen,
 * startRecognition sends a bitmap through a YTServerAPI request matched to the kind, and
 * analysisContent turns the returned JSON text into that kind's bean. The ORCType given at
 * construction decides both the request and the parsing, so a response should be parsed by a
 * manager of the same type as the one that sent it. Except for identity cards, responses are read
 * as label/text item lists and copied field by field into a fresh bean, and getWarningText
 * supplies the capture prompt per type.
 */
package com.welvivik.orclibrary.logic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welvivik.orclibrary.bean.CarInvoiceBean;
import com.welvivik.orclibrary.bean.CarNumberBean;
import com.welvivik.orclibrary.bean.CardOrcResultBean;
import com.welvivik.orclibrary.bean.DrivingLicenseBean;
import com.welvivik.orclibrary.bean.IDCardBean;
import com.welvivik.orclibrary.bean.InvoiceBean;
import com.welvivik.orclibrary.bean.VehicleLicenseBean;
import com.welvivik.orclibrary.bean.VinBean;
import com.welvivik.orclibrary.common.ORCType;
import com.welvivik.orclibrary.common.YTServerAPI;
import com.welvivik.orclibrary.ui.CardVideoActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

/**
 * Description: 识别管理者
 */

public class OrcManager {
    /**
     * Created per manager in the constructor; every request from startRecognition goes through
     * this instance.
     */
    private YTServerAPI mServer;
    /**
     * Fixed at construction; selects the request in startRecognition and the parsing branch in
     * analysisContent.
     */
    private ORCType orcType;

    public OrcManager(ORCType orcType, YTServerAPI.OnRequestListener listener) {
        this.orcType = orcType;
        // The listener is set on the new YTServerAPI right away, so it is in place before
        // startRecognition can issue a request.
        mServer = new YTServerAPI();
        mServer.setRequestListener(listener);
    }

    public static void openOrc(Activity activity, ORCType type, int requestCode) {
        // Starts CardVideoActivity for a result, so its outcome comes back to the calling
        // activity's onActivityResult with the same requestCode.
        Intent intent = new Intent(activity, CardVideoActivity.class);
        // The type travels as a Serializable extra, since Java enums are serializable; the
        // receiving screen has to read it back under the same KEY_TYPE key.
        intent.putExtra("KEY_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends one request per call for the manager's type; exceptions from the request methods reach
     * the caller unchanged.
     */
    public void startRecognition(Bitmap bitmap) throws IOException, JSONException, KeyManagementException, NoSuchAlgorithmException {
        // A null orcType makes this enum switch throw NullPointerException before any request is
        // sent.
        switch (orcType) {
            case VEHICLE_LICENSE: { //行驶证
                // Both licence kinds share driverLicenseOcr and differ only in the type code: 0
                // here, 1 for the driving licence below.
                mServer.driverLicenseOcr(bitmap, TYPE_DRIVERLICEENSE_VEHICLE);
                break;
            }
            case DRIVING_LICENSE: {//驾驶证
                mServer.driverLicenseOcr(bitmap, TYPE_DRIVERLICEENSE_DRIVING);
                break;
            }
            case VIN: { //vin
                mServer.vinOcr(bitmap);
                break;
            }
            case CAR_NUMBER: {//车牌号
                mServer.plateOcr(bitmap);
                break;
            }
            case ID_CARD: {//身份证
                // The identity card request always asks for the front side, code 0.
                mServer.idCardOcr(bitmap, TYPE_IDCARD_FRONT);
                break;
            }
            case INVOICE: {//增值税发票
                mServer.invoiceOcr(bitmap);
                break;
            }
            case INVOICE_BUYCAR: {//购车发票
                mServer.carInvoiceOcr(bitmap);
                break;
            }
        }
    }

    /**
     * Builds the capture prompt by filling the 请拍摄%s template; for ID_CARD the result is 请拍摄您的身份证.
     */
    public static String getWarningText(ORCType orcType) {
        String format = "请拍摄%s";
        String text;
        switch (orcType) {
            case VEHICLE_LICENSE: {
                text = String.format(format, "您的行驶证主页");
                break;
            }
            case DRIVING_LICENSE: {
                text = String.format(format, "您的驾驶证主页");
                break;
            }
            case VIN: {
                text = String.format(format, "您的车辆VIN码");
                break;
            }
            case CAR_NUMBER: {
                text = String.format(format, "您车辆的车牌号");
                break;
            }
            case ID_CARD: {
                text = String.format(format, "您的身份证");
                break;
            }
            case INVOICE: {
                text = String.format(format, "您的增值税发票");
                break;
            }
            case INVOICE_BUYCAR: {
                text = String.format(format, "您的购车发票");
                break;
            }
            // Needed so text is definitely assigned before the return, even though each current
            // constant has its own case; it yields the generic 请拍摄图片.
            default: {
                text = String.format(format, "图片");
                break;
            }
        }
        return text;
    }

    /**
     * Type codes handed to driverLicenseOcr by startRecognition.
     */
    private static final int TYPE_DRIVERLICEENSE_VEHICLE = 0;//行驶证
    private static final int TYPE_DRIVERLICEENSE_DRIVING = 1;//驾驶证
    private static final int TYPE_DRIVERLICEENSE_VEHICLE_VICE = 2;//行驶证副页
    /**
     * Side codes for idCardOcr; startRecognition passes TYPE_IDCARD_FRONT.
     */
    private static final int TYPE_IDCARD_FRONT = 0;//身份证正面
    private static final int TYPE_IDCARD_BACK = 1;//身份证背面


    /**
     * Returns the type's bean filled from the response text, or null when the response has no
     * items, when parsing inside the try fails, or for the default branch. Gson reads a non-ID
     * response into CardOrcResultBean before the try, so a syntax error there is thrown out of
     * this method rather than turned into null. Gson returns null for null or empty content, which
     * also ends in a null result.
     */
    public Serializable analysisContent(String content) {
        // Starts null so any path that never assigns a bean returns null.
        Serializable ser = null;
        CardOrcResultBean cardOrcResultBean = null;
        Gson gson = new Gson();
        // For identity cards cardOrcResultBean stays null, because that branch parses the content
        // straight into IDCardBean.
        if (orcType != ORCType.ID_CARD) { //身份证数据比较特别
            cardOrcResultBean = gson.fromJson(content, CardOrcResultBean.class);
        }

        // Any exception inside, such as a NullPointerException when the response lacks data or an
        // item has a null label, is caught below and turns the whole result into null.
        try {
            switch (orcType) {
                case VEHICLE_LICENSE: {
                    VehicleLicenseBean vehicleLicenseBean = new VehicleLicenseBean();
                    // The bean is assigned before the check so the filled object is returned on
                    // the normal path, and the else branch resets ser to null when there are no
                    // items; every branch below except ID_CARD repeats this pattern.
                    ser = vehicleLicenseBean;
                    // data itself is not checked, so a missing data object throws here and ends in
                    // the catch; an empty list is treated the same as a missing one.
                    if (cardOrcResultBean != null && cardOrcResultBean.data.items != null && cardOrcResultBean.data.items.size() != 0) {
                        // Labels are matched exactly and unknown labels are skipped; a repeated
                        // label overwrites the earlier value, so the last one wins. Example: items
                        // 车牌号码→A and 车辆类型→B give carNumber A, carType B and null for every other
                        // field.
                        for (CardOrcResultBean.ItemBean item : cardOrcResultBean.data.items) {
                            // A switch on a String throws NullPointerException when item.item is
                            // null, and the catch then returns null for the whole response.
                            switch (item.item) {
                                case "车牌号码":
                                    vehicleLicenseBean.carNumber = item.itemstring;
                                    break;
                                case "车辆类型":
                                    vehicleLicenseBean.carType = item.itemstring;
                                    break;
                                case "所有人":
                                    vehicleLicenseBean.owner = item.itemstring;
                                    break;
                                case "住址":
                                    vehicleLicenseBean.address = item.itemstring;
                                    break;
                                case "品牌型号":
                                    vehicleLicenseBean.model = item.itemstring;
                                    break;
                                case "使用性质":
                                    vehicleLicenseBean.useCharacter = item.itemstring;
                                    break;
                                // The vin field is filled from the 识别代码 label.
                                case "识别代码":
                                    vehicleLicenseBean.vin = item.itemstring;
                                    break;
                                case "发动机号":
                                    vehicleLicenseBean.engineNumber = item.itemstring;
                                    break;
                                case "注册日期":
                                    vehicleLicenseBean.registerDate = item.itemstring;
                                    break;
                                case "发证日期":
                                    vehicleLicenseBean.issueDate = item.itemstring;
                                    break;
                            }
                        }
                    } else {
                        ser = null;
                    }
                    break;
                }
                case DRIVING_LICENSE: {
                    DrivingLicenseBean drivingLicenseBean = new DrivingLicenseBean();

                    ser = drivingLicenseBean;
                    if (cardOrcResultBean != null && cardOrcResultBean.data.items != null && cardOrcResultBean.data.items.size() != 0) {
                        for (CardOrcResultBean.ItemBean item : cardOrcResultBean.data.items) {
                            // Same label matching as the vehicle licence branch; 住址 fills the
                            // holder's address here too.
                            switch (item.item) {
                                case "证号":
                                    drivingLicenseBean.licenseNumber = item.itemstring;
                                    break;
                                case "姓名":
                                    drivingLicenseBean.name = item.itemstring;
                                    break;
                                case "性别":
                                    drivingLicenseBean.sex = item.itemstring;
                                    break;
                                case "国籍":
                                    drivingLicenseBean.nationality = item.itemstring;
                                    break;
                                case "住址":
                                    drivingLicenseBean.address = item.itemstring;
                                    break;
                                case "出生日期":
                                    drivingLicenseBean.birthday = item.itemstring;
                                    break;
                                // The label 领证日期 fills issueDate, which toString shows as 初次领证日期.
                                case "领证日期":
                                    drivingLicenseBean.issueDate = item.itemstring;
                                    break;
                                case "准驾车型":
                                    drivingLicenseBean.permittedType = item.itemstring;
                                    break;
                                case "有效日期":
                                    drivingLicenseBean.vaildPeriod = item.itemstring;
                                    break;
                            }
                        }
                    } else {
                        ser = null;
                    }
                    break;
                }
                case VIN: {
                    VinBean vinBean = new VinBean();
                    ser = vinBean;

                    if (cardOrcResultBean != null && cardOrcResultBean.data.items != null && cardOrcResultBean.data.items.size() != 0) {
                        // Only the first item is used, whatever its label; any further items are
                        // ignored.
                        vinBean.vin = cardOrcResultBean.data.items.get(0).itemstring;
                    } else {
                        ser = null;
                    }
                    break;
                }
                case CAR_NUMBER: {
                    CarNumberBean carNumberBean = new CarNumberBean();
                    ser = carNumberBean;
                    if (cardOrcResultBean != null && cardOrcResultBean.data.items != null && cardOrcResultBean.data.items.size() != 0) {
                        // As for VIN, the first item's text becomes the plate number and the other
                        // items are dropped.
                        carNumberBean.carNumber = cardOrcResultBean.data.items.get(0).itemstring;
                    } else {
                        ser = null;
                    }
                    break;
                }
                case ID_CARD: {
                    // Gson maps top-level JSON keys onto IDCardBean fields by name, so errorcode
                    // and errormsg come from the response itself; a null from Gson is returned as
                    // is.
                    ser = gson.fromJson(content, IDCardBean.class);
                    break;
                }
                case INVOICE: {

                    InvoiceBean invoiceBean = new InvoiceBean();
                    ser = invoiceBean;
                    // A label absent from the response leaves its invoice field null.
                    if (cardOrcResultBean != null && cardOrcResultBean.data.items != null && cardOrcResultBean.data.items.size() != 0) {
                        for (CardOrcResultBean.ItemBean item : cardOrcResultBean.data.items) {
                            switch (item.item) {
                                case "发票名称":
                                    invoiceBean.invoiceName = item.itemstring;
                                    break;
                                case "发票代码":
                                    invoiceBean.invoiceCode = item.itemstring;
                                    break;
                                case "销售方识别号":
                                    invoiceBean.sellIdentifyNumber = item.itemstring;
                                    break;
                                case "发票号码":
                                    invoiceBean.invoiceNumnber = item.itemstring;
                                    break;
                                case "开票日期":
                                    invoiceBean.invoiceDate = item.itemstring;
                                    break;
                                case "税率":
                                    invoiceBean.taxRate = item.itemstring;
                                    break;
                                case "合计金额":
                                    invoiceBean.moneyTotal = item.itemstring;
                                    break;
                                case "合计税额":
                                    invoiceBean.taxTotal = item.itemstring;
                                    break;
                                // The label must match character for character, parentheses
                                // included, or taxAndPriceTotal stays null.
                                case "价税合计(大写)":
                                    invoiceBean.taxAndPriceTotal = item.itemstring;
                                    break;
                                case "购买方识别号":
                                    invoiceBean.buyIdentifyNumber = item.itemstring;
                                    break;
                                case "密码区":
                                    invoiceBean.passwordArea = item.itemstring;
                                    break;
                            }
                        }
                    } else {
                        ser = null;
                    }
                    break;
                }
                case INVOICE_BUYCAR: {
                    CarInvoiceBean carInvoiceBean = new CarInvoiceBean();

                    ser = carInvoiceBean;
                    // Parsed the same way; the switch covers fifteen labels, one per
                    // CarInvoiceBean field.
                    if (cardOrcResultBean != null && cardOrcResultBean.data.items != null && cardOrcResultBean.data.items.size() != 0) {
                        for (CardOrcResultBean.ItemBean item : cardOrcResultBean.data.items) {
                            switch (item.item) {
                                case "机打号码":
                                    carInvoiceBean.machineNum = item.itemstring;
                                    break;
                                case "机打代码":
                                    carInvoiceBean.machineCode = item.itemstring;
                                    break;
                                case "发票代码":
                                    carInvoiceBean.invoiceCode = item.itemstring;
                                    break;
                                case "发票号码":
                                    carInvoiceBean.invoiceNumnber = item.itemstring;
                                    break;
                                case "开票日期":
                                    carInvoiceBean.invoiceDate = item.itemstring;
                                    break;
                                // This single combined label fills idNum.
                                case "身份证号码/组织机构代码":
                                    carInvoiceBean.idNum = item.itemstring;
                                    break;
                                case "发动机号码":
                                    carInvoiceBean.engineNumber = item.itemstring;
                                    break;
                                case "车辆识别代号/车架号码":
                                    carInvoiceBean.vin = item.itemstring;
                                    break;
                                case "销货单位名称":
                                    carInvoiceBean.salesUnitName = item.itemstring;
                                    break;
                                case "购买方名称":
                                    carInvoiceBean.purchaserName = item.itemstring;
                                    break;
                                case "不含税价(小写)":
                                    carInvoiceBean.excludeTaxMoney = item.itemstring;
                                    break;
                                // The tax rate comes from the longer label 增值税税率或征收率, not from 税率
                                // as in the VAT invoice branch.
                                case "增值税税率或征收率":
                                    carInvoiceBean.taxRate = item.itemstring;
                                    break;
                                // 价税合计 and 价税合计(小写) are distinct labels and fill taxAndPriceTotal
                                // and taxAndPriceTotalLittle separately.
                                case "价税合计":
                                    carInvoiceBean.taxAndPriceTotal = item.itemstring;
                                    break;
                                case "价税合计(小写)":
                                    carInvoiceBean.taxAndPriceTotalLittle = item.itemstring;
                                    break;
                                case "增值税税额":
                                    carInvoiceBean.vat = item.itemstring;
                                    break;
                            }
                        }
                    } else {
                        ser = null;
                    }
                    break;
                }
                // Leaves ser null, so a type without a branch here yields null.
                default:
                    break;
            }
        } catch (Exception e) {
            // The stack trace is only printed; callers learn of the failure solely through the
            // null return.
            e.printStackTrace();
            ser = null;
        }
        return ser;
    }

}
