/*
 * Static wrappers that each send one request to the service-appointment backend through
 * RequestBuilder and pass the reply to a CommonCallback. Every method follows the same order. It
 * builds a Gson TypeToken for the expected reply type and registers it on the callback with
 * setResponseType so the body can be decoded into that type. It then chains the URL, parameters,
 * an optional progress indicator and onSuccess before excute starts the request. No state is kept
 * between calls, and results reach the caller only through the callback.
 */
package com.welvivik.motorcade.modules.subscribe.logic;

import android.content.Context;
import android.text.TextUtils;

import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.event.UploadFileBean;
import com.welvivik.motorcade.modules.subscribe.entity.AddressBean;
import com.welvivik.motorcade.modules.subscribe.entity.AppointmentItemBean;
import com.welvivik.motorcade.modules.subscribe.entity.EvaluateItemBean;
import com.welvivik.motorcade.modules.subscribe.entity.HelpPeopleLocation;
import com.welvivik.motorcade.modules.subscribe.entity.RateBean;
import com.welvivik.motorcade.modules.subscribe.entity.StationInfoBean;
import com.welvivik.motorcade.modules.subscribe.entity.SubscribeInfoBean;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonRequest;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeWebRequest {

    /**
     * 获取省
     */
    public static void getProvince(Context context, CommonCallback<List<AddressBean>> callback) {
        // The empty anonymous subclass keeps the full generic type List<AddressBean> at runtime,
        // which a plain class literal would lose to erasure.
        TypeToken<List<AddressBean>> type = new TypeToken<List<AddressBean>>() {
        };
        // A null callback only skips type registration; the request is still built and sent with
        // that null success handler.
        if (callback != null) {
            callback.setResponseType(type);
        }
        // Sent without an id parameter, unlike getCitysById, which calls the same URL with one.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/areaCondition")
                .onSuccess(callback)
                .excute();
    }

    /**
     * 根据省Id，获取省下面的的市,或根据市ID获取市下面的区
     */
    public static void getCitysById(Context context, String provinceId, CommonCallback<List<AddressBean>> callback) {
        TypeToken<List<AddressBean>> type = new TypeToken<List<AddressBean>>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // Same endpoint as getProvince, so the level returned depends only on which kind of id is
        // passed in provinceId.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/areaCondition")
                .para("id", provinceId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 获取服务站点列表，空参数不提交
     */
    public static void getServerStations(Context context, String page_number, String page_size, String page_total, String distance,
                                         String level, String sortType, String keyWord, String id, String centralFlag, String positionType, String carId,
                                         String lat, String lon, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<String> callback) {
        // The reply is passed on as a raw String, so parsing the station list is left to the
        // callback.
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // Values are first collected here with empties turned into empty strings. The loop below
        // then drops every empty entry, so only filled-in filters reach the server.
        Map<String, String> paras = new HashMap<>();
        paras.put("page_number", TextUtils.isEmpty(page_number) ? "" : page_number);
        // page_size, positionType and carId are stored as given. TextUtils.isEmpty in the loop
        // also treats null as empty, so they are still dropped when null or blank.
        paras.put("page_size", page_size);
        paras.put("page_total", TextUtils.isEmpty(page_total) ? "" : page_total);
        paras.put("distance", TextUtils.isEmpty(distance) ? "" : distance);
        paras.put("level", TextUtils.isEmpty(level) ? "" : level);
        paras.put("sortType", TextUtils.isEmpty(sortType) ? "" : sortType);
        paras.put("keyWord", TextUtils.isEmpty(keyWord) ? "" : keyWord);
        paras.put("id", TextUtils.isEmpty(id) ? "" : id);
        paras.put("centralFlag", TextUtils.isEmpty(centralFlag) ? "" : centralFlag);
        paras.put("positionType", positionType);
        paras.put("carId", carId);
        paras.put("lat", TextUtils.isEmpty(lat) ? "" : lat);
        paras.put("lon", TextUtils.isEmpty(lon) ? "" : lon);
        RequestBuilder requestBuilder = RequestBuilder.with(context).
                URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/queryStation");
        // HashMap has no fixed order, so parameters are added in arbitrary order. Example: keyWord
        // null and lat "29.5" gives keyWord "" here, which is skipped, while lat=29.5 is sent.
        for (String key : paras.keySet()) {
            if (!TextUtils.isEmpty(paras.get(key))) {
                requestBuilder.para(key, paras.get(key));
            }
        }
        // The progress indicator and callback are attached only after filtering, just before the
        // request starts.
        requestBuilder.progress(mProgressDialogIndicator).onSuccess(callback).excute();
    }

    /**
     * 获取服务站点信息
     */
    public static void getServerStationInfo(Context context, String stationId, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<StationInfoBean> callback) {
        TypeToken<StationInfoBean> type = new TypeToken<StationInfoBean>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // stationFlag is always sent as the fixed value "1" together with the requested stationId.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/stationDetail")
                .para("stationFlag", "1")
                .para("stationId", stationId)
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 获取所有预约
     */
    public static CommonRequest getMySubscribList(Context context, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // The list reaches the caller only through callback as a raw String; the method's return
        // value is null on every call.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/myReservationList")
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
        return null;
    }

    /**
     * 获取服务站的评价列表
     */
    public static void getServerStationRate(Context context, String page_number, String stationId, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // The station id goes out under the name serviceStationId, and page_number is forwarded
        // unchanged with no empty check.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/stationEvaluationList")
                .para("page_number", page_number)
                .para("serviceStationId", stationId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 获取我对该预约的评价
     */
    public static void getMyRate(Context context, String woCode, CommonCallback<RateBean> callback) {
        TypeToken<RateBean> type = new TypeToken<RateBean>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // The reply for the given woCode is decoded straight into a RateBean.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/myEvaluation")
                .para("woCode", woCode)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 预约详情项列表
     */
    public static void getAppointmentItemList(Context context, String itemType, ProgressDialogIndicator mProgressDialogIndicator,
                                              CommonCallback<AppointmentItemBean> callback) {
        TypeToken<AppointmentItemBean> type = new TypeToken<AppointmentItemBean>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // itemType is sent under the parameter name type, and the reply decodes into a single
        // AppointmentItemBean.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/queryCommonParamList")
                .para("type", itemType)
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 上传附件
     */
    public static void upLoadFile(Context context, File file, CommonCallback<UploadFileBean> callback) {
        TypeToken<UploadFileBean> type = new TypeToken<UploadFileBean>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // The only request here that calls useSynchronous() and the only one sending a file,
        // attached under the form field name file. It also targets a different path prefix from
        // the other endpoints.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/fsm/fsevice/uploadFile")
                .useSynchronous()
                .file("file", file)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 发起新预约
     */
    public static void postNewSubscribe(Context context, String serviceStationId, String stationCode,
                                        String serviceStationAdd, String serviceStationName, String serviceStationLon, String serviceStationLat,
                                        String serviceStationTel, String driverRegT, String vinCode, String carNumber, String repairName,
                                        String repairTel, String reservationTime, String repairItemCode, String repairItemName,
                                        String maintainItemCode, String maintainItemName, String faultDescription, String enclosureUrl,
                                        CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // Every argument is passed to para as given, with no empty filtering as in
        // getServerStations, so null or blank values reach the builder unchanged.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/serviceReservation")
                .para("serviceStationId", serviceStationId)
                .para("stationCode", stationCode)
                .para("serviceStationAdd", serviceStationAdd)
                .para("serviceStationName", serviceStationName)
                .para("serviceStationLon", serviceStationLon)
                .para("serviceStationLat", serviceStationLat)
                .para("serviceStationTel", serviceStationTel)
                .para("driverRegT", driverRegT)
                .para("vinCode", vinCode)
                .para("carNumber", carNumber)
                .para("repairName", repairName)
                .para("repairTel", repairTel)
                .para("reservationTime", reservationTime)
                .para("repairItemCode", repairItemCode)
                .para("repairItemName", repairItemName)
                .para("maintainItemCode", maintainItemCode)
                .para("maintainItemName", maintainItemName)
                .para("faultDescription", faultDescription)
                .para("enclosureUrl", enclosureUrl)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 获取某一个预约服务
     */
    public static void getSubscribeInfo(Context context, String woCode, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<SubscribeInfoBean> callback) {
        TypeToken<SubscribeInfoBean> type = new TypeToken<SubscribeInfoBean>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // The reply for woCode is decoded into SubscribeInfoBean while the caller's progress
        // indicator is attached.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/reservationDetails")
                .para("woCode", woCode)
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 确认服务完成
     */
    public static void confirmCompleteService(Context context, String woCode, String confirmStatus, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // confirmStatus is forwarded as given alongside woCode, and the reply is left as a String.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/confirmCompleteService")
                .para("woCode", woCode)
                .para("confirmStatus", confirmStatus)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 取消预约
     */
    public static void cancelSubscribe(Context context, String woCode, String cancelReason, ProgressDialogIndicator progressDialogIndicator, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/cancelReservation")
                .para("woCode", woCode)
                .para("cancelReason", cancelReason)
                .progress(progressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 取消预约原因
     */
    public static void getCancelReason(Context context, String woCode, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // Looks up the cancel reason by woCode. getCloseReason has the same shape and differs only
        // in its endpoint.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/getCancleReason")
                .para("woCode", woCode)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 结束预约原因
     */
    public static void getCloseReason(Context context, String woCode, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // Mirrors getCancelReason but asks the close-reason endpoint.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/getCloseReason")
                .para("woCode", woCode)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 添加对该预约服务的评价
     */
    public static void addSubscribeRate(Context context, String woCode, String starLevel, String evaluationInfo, String careState,
                                        ProgressDialogIndicator progressDialogIndicator,
                                        CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // starLevel, evaluationInfo and careState are sent as strings exactly as passed; no range
        // or format check happens here.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/serviceEvaluation")
                .para("woCode", woCode)
                .para("starLevel", starLevel)
                .para("evaluationInfo", evaluationInfo)
                .para("careState", careState)
                .progress(progressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 删除我的评价
     */
    public static void deltetSubscribeRate(Context context, String rateId, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // The evaluation is identified by rateId, sent under the name id, rather than by the
        // woCode that the other rating calls use.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/deleteMyEvaluation")
                .para("id", rateId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 催办预约
     */
    public static void urgeSubscribe(Context context, String woCode, ProgressDialogIndicator progressDialogIndicator, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // Only woCode is sent, and the caller's progress indicator is attached to this request.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/urgeReservation")
                .para("woCode", woCode)
                .progress(progressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 确认预约
     */
    public static void confirmSubscribe(Context context, String woCode, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // Unlike the other appointment calls, this one targets the service-station work-order path
        // instead of the app path.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/servicestation/wo/confirmWo")
                .para("woCode", woCode)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 移动端获取请求救援人员位置
     */
    public static void getHelpLocation(Context context, String woCode, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<HelpPeopleLocation> callback) {
        TypeToken<HelpPeopleLocation> type = new TypeToken<HelpPeopleLocation>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // The rescuer position for woCode is decoded into HelpPeopleLocation while the progress
        // indicator is attached.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/getRescuerPosition")
                .para("woCode", woCode)
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 移动端获取汽车位置
     */
    public static void getCarPosition(Context context, String carId, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // The vehicle lookup is keyed by carId, not by an appointment's woCode, and the reply
        // stays a raw String.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/hongyan/tocapp/getVehiclePosition")
                .para("carId", carId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 获取评价列表
     */
    public static void getEvaluateReasons(Context context, CommonCallback<EvaluateItemBean> callback) {
        TypeToken<EvaluateItemBean> type = new TypeToken<EvaluateItemBean>() {
        };
        if (callback != null) {
            callback.setResponseType(type);
        }
        // The URL is built by appending a fixed query string to URLs.BASEDATA_URL, so code and
        // type are part of the address instead of para calls. This is also the only request here
        // that calls useGetMethod().
        RequestBuilder.with(context)
                .URL(String.format("%s?code=A064&type=A", URLs.BASEDATA_URL))
                .useGetMethod()
                .onSuccess(callback)
                .excute();
    }
}
