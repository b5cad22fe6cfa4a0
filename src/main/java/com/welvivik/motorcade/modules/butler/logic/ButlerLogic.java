/*
 * Static helpers that each send one request about maintenance records, maintenance items or a
 * car's reminder data, and hand the reply to a caller's CommonCallback. Every method follows the
 * same steps. It fixes the endpoint URL and builds a Gson TypeToken for the bean the callback is
 * typed for, then gives that token to the callback when one is passed. Finally it chains context,
 * URL, named string parameters, the progress indicator and the callback through RequestBuilder and
 * returns the OkNetCall from excute. No state is shared between calls, so they can be made in any
 * order, and parameter values go out as given, unchecked for null or format.
 */
package com.welvivik.motorcade.modules.butler.logic;

import android.content.Context;

import com.welvivik.motorcade.modules.butler.bean.AddBean;
import com.welvivik.motorcade.modules.butler.bean.BulterListBean;
import com.welvivik.motorcade.modules.butler.bean.CarInfoBean;
import com.welvivik.motorcade.modules.butler.bean.CustomMaintainDetailBean;
import com.welvivik.motorcade.modules.butler.bean.CustomMaintainListResultBean;
import com.welvivik.motorcade.modules.butler.bean.MaintainListBean;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.OkNetCall;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * Holds no fields; every method is static and works on its arguments alone.
 */
public class ButlerLogic {

    /**
     * Requests one page of the maintenance list as BulterListBean; page_number and page_size are
     * sent as the caller's strings, so moving from page "1" to "2" is the caller's job.
     */
    public static OkNetCall getMBulterList(Context context, String page_number, String page_size,
                                           ProgressDialogIndicator dialog, CommonCallback<BulterListBean> callback) {
        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintenance/owner/list";
        // The anonymous subclass is needed because a TypeToken keeps its generic type argument
        // only when subclassed; this is how the callback learns to expect a BulterListBean.
        TypeToken<BulterListBean> token = new TypeToken<BulterListBean>() {
        };
        // With a null callback no type is set and null is still passed to onSuccess, so the
        // request is built and started with no success handler from this class.
        if (callback != null) {
            callback.setResponseType(token);
        }
        // excute comes last, after URL and parameters are attached, and its OkNetCall is what the
        // caller gets back.
        return RequestBuilder.with(context)
                .URL(url)
                .para("page_number", page_number)
                .para("page_size", page_size)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    //maintenance_list  查询向导列表
    public static OkNetCall getMaintenanceList(Context context, String page_number, String page_size,
                                               ProgressDialogIndicator dialog, CommonCallback<CustomMaintainListResultBean> callback) {

        // Same paging contract as getMBulterList, but the reply is read as
        // CustomMaintainListResultBean.
        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/driver/maintenance/list";
        TypeToken<CustomMaintainListResultBean> token = new TypeToken<CustomMaintainListResultBean>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("page_number", page_number)
                .para("page_size", page_size)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 查询维护向导详情
     */

    public static OkNetCall getMaintenanceDetail(Context context, String maintainId,
                                                 ProgressDialogIndicator dialog, CommonCallback<CustomMaintainDetailBean> callback) {
        // Looks up one record by maintainId; an empty or unknown id is not caught here and is left
        // to the server's reply.
        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintenance/info";
        TypeToken<CustomMaintainDetailBean> token = new TypeToken<CustomMaintainDetailBean>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("maintainId", maintainId)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }


    /**
     * The request carries only maintainId and names no new state, so which state the record moves
     * to is not chosen by the app; the reply is typed as a plain String.
     */
    public static OkNetCall alterMaintenanceState(Context context, String maintainId,
                                                  ProgressDialogIndicator dialog, CommonCallback<String> callback) {
        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintenance/editStatus";
        TypeToken<String> token = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("maintainId", maintainId)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Sends only the id; refreshing any list already loaded is left to the caller after the String
     * reply arrives.
     */
    public static OkNetCall deleteMaintenance(Context context, String maintainId,
                                              ProgressDialogIndicator dialog, CommonCallback<String> callback) {
        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintenance/delete";
        TypeToken<String> token = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("maintainId", maintainId)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * maintainItemIdList is a single String, so the caller must join the item ids into the form
     * the server reads before calling; each of the seven values is sent under its parameter's
     * name.
     */
    public static OkNetCall addMaintenance(Context context, String maintainItemIdList, String maintainName,
                                           String maintainType, String maintainDescribe, String carId, String carNumber,
                                           String remarks, ProgressDialogIndicator dialog, CommonCallback<String> callback) {

        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintenance/add";
        TypeToken<String> token = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("maintainItemIdList", maintainItemIdList)
                .para("maintainName", maintainName)
                .para("maintainType", maintainType)
                .para("maintainDescribe", maintainDescribe)
                .para("carId", carId)
                .para("carNumber", carNumber)
                .para("remarks", remarks)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Takes the same fields as addMaintenance except that maintainId names the record to edit in
     * place of the item id list; item ids are not sent here and go through the item methods below.
     */
    public static OkNetCall updateMaintenance(Context context, String maintainId, String maintainName,
                                              String maintainType, String maintainDescribe, String carId, String carNumber,
                                              String remarks, ProgressDialogIndicator dialog, CommonCallback<String> callback) {

        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintenance/edit";
        TypeToken<String> token = new TypeToken<String>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("maintainId", maintainId)
                .para("maintainName", maintainName)
                .para("maintainType", maintainType)
                .para("maintainDescribe", maintainDescribe)
                .para("carId", carId)
                .para("carNumber", carNumber)
                .para("remarks", remarks)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * 搜索具体维护项目
     */
    public static OkNetCall getMaintenanceDetail_MaintainList(Context context, String maintainId,
                                                              ProgressDialogIndicator dialog, CommonCallback<MaintainListBean> callback) {

        // Fetches the items attached to one record, read as MaintainListBean.
        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintenance/item/queryByMaintenanceId";
        TypeToken<MaintainListBean> token = new TypeToken<MaintainListBean>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("maintainId", maintainId)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Has no paging arguments: it always asks for page "1" with page_size "1000", so a single call
     * covers at most the first 1000 entries, read as AddBean.
     */
    public static OkNetCall getMaintenanceDetail_MaintainList_All(Context context, ProgressDialogIndicator dialog, CommonCallback<AddBean> callback) {

        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintain/queryMaintainItemList";
        TypeToken<AddBean> token = new TypeToken<AddBean>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("page_number", "1")
                .para("page_size", "1000")
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Sends only maintainId; the reply is typed as MaintainListBean, not String.
     */
    public static OkNetCall deleteMaintenanceDetail_MaintainList(Context context, String maintainId,
                                                                 ProgressDialogIndicator dialog, CommonCallback<MaintainListBean> callback) {

        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintenance/item/deleteItemByMaintenanceId";
        TypeToken<MaintainListBean> token = new TypeToken<MaintainListBean>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("maintainId", maintainId)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Pairs a record id with a String of item ids that the caller formats as for addMaintenance.
     */
    public static OkNetCall addMaintenanceDetail_MaintainList(Context context, String maintainId, String maintainItemIdList,
                                                              ProgressDialogIndicator dialog, CommonCallback<MaintainListBean> callback) {

        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/maintenance/item/addItemListByMaintenanceId";
        TypeToken<MaintainListBean> token = new TypeToken<MaintainListBean>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("maintainId", maintainId)
                .para("maintainItemIdList", maintainItemIdList)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }

    /**
     * Requests reminder data for one car by carId, read as CarInfoBean; unlike its neighbours it
     * takes no maintainId.
     */
    public static OkNetCall getCarDistance(Context context, String carId,
                                           ProgressDialogIndicator dialog, CommonCallback<CarInfoBean> callback) {
        String url = "http://api.fleet.example:18080/api/hongyan/tocapp/queryMaintainReminder";
        TypeToken<CarInfoBean> token = new TypeToken<CarInfoBean>() {
        };
        if (callback != null) {
            callback.setResponseType(token);
        }
        return RequestBuilder.with(context)
                .URL(url)
                .para("carId", carId)
                .progress(dialog)
                .onSuccess(callback)
                .excute();
    }


}
