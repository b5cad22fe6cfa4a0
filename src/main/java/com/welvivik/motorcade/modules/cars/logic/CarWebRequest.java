/*
 * Builds and sends HTTP requests to the fleet-service API for binding and unbinding cars, car
 * details, real-time monitoring, tracks and daily statistics. Most methods first register a Gson
 * TypeToken for the expected response type on the callback. Each then binds RequestBuilder to the
 * Context, sets a fixed endpoint URL, adds named parameters or a JSON body, attaches the progress
 * indicator and callback, and sends with excute(). The methods share no state other than the
 * static constants. Methods that return OkNetCall pass back whatever excute() returns, so the
 * caller holds a handle to the request.
 */
package com.welvivik.motorcade.modules.cars.logic;

import android.content.Context;
import android.text.TextUtils;

import com.welvivik.motorcade.modules.cars.entity.CarInfo;
import com.welvivik.motorcade.modules.cars.entity.CarSpecification;
import com.welvivik.motorcade.modules.cars.entity.FlagRouteInfo;
import com.welvivik.motorcade.modules.cars.entity.ModelBean;
import com.welvivik.motorcade.modules.cars.entity.MyCarListBundle;
import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;
import com.welvivik.motorcade.modules.cars.entity.RealtimeCarInfo;
import com.welvivik.motorcade.modules.cars.entity.TodayStatis;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

public class CarWebRequest {
    private static final int TYPE = 0;
    /**
     * Page size for the paged real-time query: each call to that overload asks for 20 rows.
     */
    private static final int PAGE_SIZE = 20;
    private static final int TYPE_MOTORCADE = 0;


    /**
     * 绑定车辆
     */
    public static void addCar(Context context, String frameNum, String engineNum, String carNo, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<String> commonCallback) {
        // setResponseType is called without a null check, so this method requires a non-null
        // callback. The anonymous TypeToken subclass keeps the generic type at runtime for parsing
        // the reply.
        TypeToken<String> type = new TypeToken<String>() {
        };
        commonCallback.setResponseType(type);
        // Sends the plate under the key "carNo", while addCarStep1 sends it as "carNumber".
        // appType is fixed to "1" for the add-car requests.
        RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/tocapp/addCar").
                para("frameNum", frameNum).para("engineNum", engineNum).
                para("carNo", carNo).para("appType", "1").progress(mProgressDialogIndicator).
                onSuccess(commonCallback).
                excute();
    }

    /**
     * 设置行驶证、发票
     */
    public static void setCarInvoiceOrVehicleLicense(Context context, String paramJson, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<String> commonCallback) {
        // The callback must be non-null here, because the response type is set without a guard.
        TypeToken<String> type = new TypeToken<String>() {
        };
        commonCallback.setResponseType(type);
        // Unlike the other requests, this one sends the caller's JSON string unchanged as the
        // request body instead of named parameters.
        RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/tocapp/setCarInvoiceOrVehicleLicense").body(paramJson).progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     * 绑定车辆步骤一
     *
     * @param frameNum          车架号
     * @param engineNumber      发动机号
     * @param carNumber         车牌号
     */
    public static OkNetCall addCarStep1(Context context, String frameNum, String engineNumber, String carNumber, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<String> commonCallback) {
        // The callback must be non-null, because setResponseType is called unguarded.
        TypeToken<String> type = new TypeToken<String>() {
        };
        commonCallback.setResponseType(type);
        // The first binding step sends the frame, engine and plate numbers. Its OkNetCall is
        // returned, while addCarStep2 returns nothing.
        return RequestBuilder.with(context).
                URL("http://api.fleet-service.example:18080/api/fleet/tocapp/addCarStepFirst")
                .para("frameNum", frameNum).para("engineNum", engineNumber)
                .para("carNumber", carNumber).para("appType", "1")
                .progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     * 绑定车辆步骤二
     */
    public static void addCarStep2(Context context, String teamId, String carNumber, String carId, String vin, String status, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<String> commonCallback) {
        // The callback must be non-null, because setResponseType is called unguarded.
        TypeToken<String> type = new TypeToken<String>() {
        };
        commonCallback.setResponseType(type);
        // The second binding step sends the team, car id and status. The vin argument goes out
        // under the key "carVin".
        RequestBuilder.with(context).
                URL("http://api.fleet-service.example:18080/api/fleet/tocapp/addCarStepSecond")
                .para("teamId", teamId).para("carNumber", carNumber)
                .para("carId", carId).para("carVin", vin)
                .para("status", status).para("appType", "1")
                .progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     * 解绑车辆
     */
    public static void removeCar(Context context, String carId, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<String> commonCallback) {
        // No TypeToken is registered on the callback here, so the callback is passed to onSuccess
        // as it was given.
        RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/fleet/tocapp/unBindCar")
                .para("carId", carId)
                .progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     * 司机车辆列表
     */
    public static OkNetCall getMyCarList(Context context, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<MyCarListBundle> commonCallback) {
        // From here on, the null check lets callers pass no callback. In that case onSuccess
        // receives null.
        TypeToken<MyCarListBundle> type = new TypeToken<MyCarListBundle>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        // Sends no page number, only page_size as the string "1000", so the list is requested in
        // one response.
        return RequestBuilder.with(context)
                .URL("http://api.fleet-service.example:18080/api/fleet/tocapp/driverCarList")
                .para("page_size", "1000")
                .progress(mProgressDialogIndicator)
                .onSuccess(commonCallback)
                .excute();
    }

    /**
     * 实时数据，一次获取全部
     */
    public static OkNetCall queryRealTimeCarList(final Context context, final String key, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<RealTimeCarListBundle> commonCallback) {
        // The one-shot overload always asks for page 1 with page_size 10000 (both sent as ints),
        // so the whole list comes back in one response.
        int page_number = 1;
        TypeToken<RealTimeCarListBundle> type = new TypeToken<RealTimeCarListBundle>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        // TextUtils.isEmpty is true for both null and "", so a missing search key is always sent
        // as the empty string rather than omitted or sent as null.
        return RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/realTimeMonitor/queryRealTimeCarList").para("page_number", page_number)
                .para("page_size", 10000).para("key", TextUtils.isEmpty(key) ? "" : key)
                .progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     * 实时数据，分页获取
     */
    public static OkNetCall queryRealTimeCarList(final Context context, final String key, int page, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<RealTimeCarListBundle> commonCallback) {
        // The paged overload sends the caller's page unchanged as page_number. For example, page 3
        // goes out as page_number=3 with page_size=20.
        TypeToken<RealTimeCarListBundle> type = new TypeToken<RealTimeCarListBundle>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }

        return RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/realTimeMonitor/queryRealTimeCarList").para("page_number", page)
                .para("page_size", PAGE_SIZE).para("key", TextUtils.isEmpty(key) ? "" : key)
                .progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     * 实时数据
     */
    public static OkNetCall queryRealTimeCarListToRefresh(final Context context, final String key, int page_number, int page_size, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<RealTimeCarListBundle> commonCallback) {
        // Same endpoint and key handling as the other two overloads, but the caller chooses both
        // page_number and page_size. For example, (1, 40) reloads the first 40 rows in one
        // request.
        TypeToken<RealTimeCarListBundle> type = new TypeToken<RealTimeCarListBundle>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }

        return RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/realTimeMonitor/queryRealTimeCarList").para("page_number", page_number)
                .para("page_size", page_size).para("key", TextUtils.isEmpty(key) ? "" : key)
                .progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     * 单车实时数据
     */
    public static OkNetCall queryOneRealTimeCar(final Context context, final String carId, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<RealtimeCarInfo> commonCallback) {
        // Fetches the real-time record of a single car by carId from a different endpoint than the
        // list queries.
        TypeToken<RealtimeCarInfo> type = new TypeToken<RealtimeCarInfo>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        return RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/realTimeMonitor/queryRealTimeCar").para("carId", carId)
                .progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     * 设置默认车辆
     */
    public static OkNetCall setCurrentCar(Context context, String carId, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<String> commonCallback) {
        // The reply is parsed as a plain String, the same as the other update-style calls.
        TypeToken<String> type = new TypeToken<String>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        // Only the carId is sent, and the returned OkNetCall lets the caller keep a handle to this
        // request.
        return RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/tocapp/setCurrentCar")
                .para("carId", carId).progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();

    }

    /**
     * 获取车辆信息
     */
    public static OkNetCall getCarInfo(final Context context, String carId, String motorcadeId, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<CarInfo> commonCallback) {
        // The response is parsed into CarInfo. The motorcadeId argument is sent under the key
        // "teamId".
        TypeToken<CarInfo> type = new TypeToken<CarInfo>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        return RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/tocapp/carInfo")
                .para("carId", carId)
                .para("teamId", motorcadeId)
                .progress(mProgressDialogIndicator)
                .onSuccess(commonCallback).excute();
    }

    /**
     * 获取车辆技术参数
     */
    public static OkNetCall getCarSpecification(final Context context, String carId, ProgressDialogIndicator mProgressDialogIndicator, final CommonCallback<CarSpecification> commonCallback) {
        TypeToken<CarSpecification> type = new TypeToken<CarSpecification>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        // Requests the technical parameters of one car, keyed only by carId, and parses them as
        // CarSpecification.
        return RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/tocapp/vehicleParameters")
                .para("carId", carId)
                .progress(mProgressDialogIndicator)
                .onSuccess(commonCallback).excute();
    }

    /**
     * 修改车牌
     */
    public static void modifyCarNumber(final Context context, String carId, String oldCarNumber, final String carNumber, final String teamId, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback commonCallback) {
        // The callback is a raw CommonCallback and no response type is set. Both the old and new
        // plate numbers are sent (oldCarNo and carNo), together with carId and teamId.
        RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/tocapp/updateCarNum").para("carId",
                carId).para("oldCarNo", oldCarNumber).para("carNo", carNumber).para("teamId", teamId).progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }


    /**
     * 获取标杆路线数据
     */
    public static void getFlagRouteInfo(Context context, String routeId, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<FlagRouteInfo> commonCallback) {
        // The null check lets the call go ahead without a callback. The void return gives the
        // caller no OkNetCall handle.
        TypeToken<FlagRouteInfo> type = new TypeToken<FlagRouteInfo>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/tocapp/routeInfo").para("routeId", routeId).progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     *获取车型标准
     */
    public static void getModelInfo(Context context, String routeId, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<ModelBean> commonCallback) {
        // Takes the same routeId parameter as getFlagRouteInfo but calls the viewStandard endpoint
        // and parses the reply as ModelBean.
        TypeToken<ModelBean> type = new TypeToken<ModelBean>() {
        };
        if (commonCallback!=null){
            commonCallback.setResponseType(type);
        }
        RequestBuilder.with(context).URL("http://api.fleet-service.example:18080/api/fleet/tocapp/viewStandard").para("routeId", routeId).progress(mProgressDialogIndicator).onSuccess(commonCallback).excute();
    }

    /**
     * Track query for one car between two time strings, which are passed through unchanged as
     * beginDate and endDate. No TypeToken is registered, so the callback receives the reply as its
     * declared String type.
     */
    public static OkNetCall getTrackData(Context context, String car_id, String start_time, String end_time, ProgressDialogIndicator dialog, CommonCallback<String> commonCallback) {
        String GET_GPS_BY_GPSNO_URL = "http://api.fleet-service.example:18080/api/fleet/realTimeMonitor/queryTrack";
        // Besides the car and time range, zoom is always sent as the fixed string "18".
        return RequestBuilder.with(context).URL(GET_GPS_BY_GPSNO_URL).
                para("carId", car_id).para("beginDate", start_time).
                para("endDate", end_time).para("zoom", "18").progress(dialog).onSuccess(commonCallback).excute();
    }

    /**
     * Summary query for the same carId and time window as getTrackData, but without the zoom
     * parameter.
     */
    public static OkNetCall getTrackDataSum(Context context, String car_id, String start_time, String end_time, ProgressDialogIndicator dialog, CommonCallback<String> commonCallback) {
        String url = "http://api.fleet-service.example:18080/api/fleet/realTimeMonitor/queryShareSummary";
        return RequestBuilder.with(context).URL(url).
                para("carId", car_id).para("beginDate", start_time).
                para("endDate", end_time).progress(dialog).onSuccess(commonCallback).excute();
    }

    /**
     * Takes no filter parameters. Only the endpoint and the response type (TodayStatis) identify
     * what is returned.
     */
    public static OkNetCall queryOperateStatisToday(final Context context, ProgressDialogIndicator dialog, final CommonCallback<TodayStatis> commonCallback) {
        TypeToken<TodayStatis> type = new TypeToken<TodayStatis>() {
        };
        if (commonCallback != null) {
            commonCallback.setResponseType(type);
        }
        String url = "http://api.fleet-service.example:18080/api/fleet/tocapp/queryOperateStatisToday";
        // With no para calls, the request carries only what RequestBuilder adds itself, plus the
        // progress indicator and callback.
        return RequestBuilder.with(context).URL(url).
                progress(dialog).onSuccess(commonCallback).excute();
    }
}
