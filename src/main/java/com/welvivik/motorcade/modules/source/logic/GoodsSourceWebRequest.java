/*
 * Builds the goods-source HTTP requests: paged source lists, followed routes, area lookups, car
 * type and length reference data, source detail and the push-alert switch. Each method first tells
 * a non-null callback which type to parse the response into via a Gson TypeToken, then configures
 * a RequestBuilder with URL, progress indicator and parameters, registers the callback and returns
 * the resulting OkNetCall. A null callback skips the type step and is still handed to the builder.
 * The two paged queries share PAGE_SIZE.
 */
package com.welvivik.motorcade.modules.source.logic;

import android.content.Context;
import android.text.TextUtils;

import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.source.entity.CarLengthBundle;
import com.welvivik.motorcade.modules.source.entity.CarTypeBundle;
import com.welvivik.motorcade.modules.source.entity.GoodsAreaBundleBean;
import com.welvivik.motorcade.modules.source.entity.PushAlertEnableBean;
import com.welvivik.motorcade.modules.source.entity.SourceListBundle;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GoodsSourceWebRequest {

    /**
     * Items per page for both getGoodsSourceList and queryGoodsByLine.
     */
    private static final int PAGE_SIZE = 5;

    /**
     * Defaults for empty filters; getGoodsSourceList writes the same values as literals, so
     * changing a constant here does not change what it sends.
     */
    public static final String ADDRESS_POINT_DEFAULT = "0";

    public static final String ADDRESS_LEVEL_DEFAULT = "1";

    public static final String CAR_MODEL_DEFAULT = "0";

    public static final String CAR_LENGTH_DEFAULT = "0";


    /**
     * 分页查询货源列表，为空的查询条件使用默认值。
     *
     * @param page_number   当前是第几页，小于等于 0 时抛出 IllegalArgumentException
     */
    public static OkNetCall getGoodsSourceList(Context context, int page_number,
                                               String startPoint, String startLevel,
                                               String endPoint, String endLevel,
                                               String carModel, String carLength,
                                               ProgressDialogIndicator mProgressDialogIndicator,
                                               CommonCallback<SourceListBundle> callback) {
        // Rejects page 0 and negatives before any callback setup or request happens.
        if (page_number <= 0) {
            throw new IllegalArgumentException();
        }

        // The anonymous TypeToken subclass keeps the generic type so the response body can be
        // parsed into SourceListBundle.
        TypeToken<SourceListBundle> type = new TypeToken<SourceListBundle>() {};
        if (callback != null) {
            callback.setResponseType(type);
        }

        RequestBuilder builder = RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/tocapp/goodsSourceList")
                .progress(mProgressDialogIndicator);
        // Each filter falls back when null or empty: startPoint "" is sent as "0", startLevel null
        // as "1", and carModel "7" stays "7".
        builder.para("startPoint", TextUtils.isEmpty(startPoint)? "0" : startPoint);
        builder.para("startLevel", TextUtils.isEmpty(startLevel)? "1" : startLevel);
        builder.para("endPoint", TextUtils.isEmpty(endPoint)? "0" : endPoint);
        builder.para("endLevel", TextUtils.isEmpty(endLevel)? "1" : endLevel);
        builder.para("carModel", TextUtils.isEmpty(carModel)? "0" : carModel);
        builder.para("carLength", TextUtils.isEmpty(carLength)? "0" : carLength);
        // Sent as an int here, while queryGoodsByLine sends the page values as strings.
        builder.para("page_size", PAGE_SIZE);
        builder.para("page_number", page_number);
        return builder.onSuccess(callback).excute();
    }

    public static OkNetCall getFollowLineList(Context context, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<List<FollowLine>> callback) {
        TypeToken<List<FollowLine>> t = new TypeToken<List<FollowLine>>() {
        };
        if (callback != null) {
            callback.setResponseType(t);
        }
        // No parameters are added, and the response parses as a list of FollowLine.
        return RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/tocapp/queryFollowLine")
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * code and level are sent as given, with no defaults.
     */
    public static OkNetCall getGoodsAreaList(Context context, String code, String level,
                                             ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<GoodsAreaBundleBean> callback) {
        TypeToken<GoodsAreaBundleBean> t = new TypeToken<GoodsAreaBundleBean>() {
        };
        if (callback != null) {
            callback.setResponseType(t);
        }
        return RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/tocapp/goodsAreaList")
                .progress(mProgressDialogIndicator)
                .para("code", code)
                .para("level", level)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Both reference-data calls parse a bundle of name/value pairs.
     */
    public static OkNetCall getCarTypeList(Context context, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<CarTypeBundle> callback) {
        TypeToken<CarTypeBundle> t = new TypeToken<CarTypeBundle>() {
        };
        if (callback != null) {
            callback.setResponseType(t);
        }

        // The reference-data code and type travel in the URL query rather than as builder
        // parameters.
        return RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/operate/common/basedata?code=A026&type=A")
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    public static OkNetCall getCarLengthList(Context context, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<CarLengthBundle> callback) {
        TypeToken<CarLengthBundle> t = new TypeToken<CarLengthBundle>() {
        };
        if (callback != null) {
            callback.setResponseType(t);
        }

        // Same endpoint as getCarTypeList with a different code in the query string.
        return RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/operate/common/basedata?code=A027&type=A")
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 添加关注线路，车型和车长为空时不上传。
     */
    public static OkNetCall addFollowLine(Context context, String startPoint, String startLevel, String endPoint, String endLevel,
                                          String carModel, String carLength, ProgressDialogIndicator mProgressDialogIndicator,
                                          CommonCallback<String> callback) {
        // The response body is taken as a plain String, with no structured parsing.
        TypeToken<String> t = new TypeToken<String>() {};
        if (callback != null) {
            callback.setResponseType(t);
        }
        // The four route fields are sent as given, with no defaults.
        RequestBuilder requestBuilder = RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/tocapp/addFollowLine")
                .progress(mProgressDialogIndicator)
                .para("startPoint", startPoint)
                .para("startLevel", startLevel)
                .para("endPoint", endPoint)
                .para("endLevel", endLevel);
        // Empty or null car model and length are left out of the request entirely, unlike
        // getGoodsSourceList, which substitutes "0".
        if (!TextUtils.isEmpty(carModel)) {
            requestBuilder.para("carModel", carModel);
        }
        if (!TextUtils.isEmpty(carLength)) {
            requestBuilder.para("carLength", carLength);
        }
        return requestBuilder.onSuccess(callback).excute();
    }

    public static OkNetCall deleteFollowLine(Context context, String lineId, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<String> callback) {
        TypeToken<String> t = new TypeToken<String>() {};
        if (callback != null) {
            callback.setResponseType(t);
        }
        // lineId is sent as given, naming the one route to delete.
        RequestBuilder requestBuilder = RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/tocapp/delFollowLine")
                .progress(mProgressDialogIndicator)
                .para("lineId", lineId);
        return requestBuilder.onSuccess(callback).excute();
    }

    /**
     * 按关注线路分页查询货源。
     *
     * @param page_number    当前是第几页
     * @param lineId         关注线路的主键，为空时传空字符串
     */
    public static OkNetCall queryGoodsByLine(Context context, int page_number, String lineId,
                                      ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<SourceListBundle> callback) {
        TypeToken<SourceListBundle> type = new TypeToken<SourceListBundle>() {};
        if (callback != null) {
            callback.setResponseType(type);
        }

        // page_number is not range-checked here and is sent as text, so 2 becomes "2".
        return RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/tocapp/queryGoodsByLine")
                .progress(mProgressDialogIndicator)
                .para("page_number", page_number + "")
                .para("page_size", PAGE_SIZE + "")
                .para("lineId", TextUtils.isEmpty(lineId)? "" : lineId)
                .onSuccess(callback)
                .excute();
    }

    /**
     * goods_source_id is sent under the parameter name cargoId.
     */
    public static OkNetCall getGoodsSourceDetail(Context context, String goods_source_id,
                                                 ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<String> callback) {

        TypeToken<String> type = new TypeToken<String>() {};
        if (callback != null) {
            callback.setResponseType(type);
        }

        // The only URL here taken from the shared URLs constants instead of a literal.
        return RequestBuilder.with(context)
                .URL(URLs.GET_GOODS_SOURCE_DETAIL)
                .progress(mProgressDialogIndicator)
                .para("cargoId", goods_source_id)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Sends the requested state and returns the raw String body; GoodSourceManager stores the
     * value locally on success.
     */
    public static OkNetCall setGoodSourcePushAlertEnable(Context context, boolean isEnable, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<String> callback) {
        TypeToken<String> type = new TypeToken<String>() {};
        if (callback != null) {
            callback.setResponseType(type);
        }

        return RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/tocapp/messageOpenOrShut")
                .progress(mProgressDialogIndicator)
                .para("openOrShut", isEnable ? "1" : "0") // 消息开关状态 0关闭，1打开
                .onSuccess(callback)
                .excute();
    }

    /**
     * Takes no parameters; the reply parses into PushAlertEnableBean.
     */
    public static OkNetCall getGoodSourcePushAlertEnable(Context context, ProgressDialogIndicator mProgressDialogIndicator, CommonCallback<PushAlertEnableBean> callback) {
        TypeToken<PushAlertEnableBean> type = new TypeToken<PushAlertEnableBean>() {};
        if (callback != null) {
            callback.setResponseType(type);
        }

        // GoodSourceManager calls this with a null indicator.
        return RequestBuilder.with(context)
                .URL("http://api.example:18080/api/fleet/tocapp/messageSwitch")
                .progress(mProgressDialogIndicator)
                .onSuccess(callback)
                .excute();
    }
}
