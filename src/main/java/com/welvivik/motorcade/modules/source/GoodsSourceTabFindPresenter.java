/*
 * Keeps the goods-source search filter (start and end area code with level, car type, car length)
 * and runs paged list queries against it for the view. firstLoadData starts device location,
 * reverse-geocodes the fix into the most specific area that has a code, stores it as the start
 * filter and shows its name; it also loads the first page at once, without waiting for location.
 * loadDataByFilter resets paging and clears the view's list before querying page 1; loadMore
 * queries the current page_number. Only one request is live at a time, because each query cancels
 * the previous one.
 */
package com.welvivik.motorcade.modules.source;

import android.content.Context;
import android.os.Bundle;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.mvp.BasePresenter;
import com.welvivik.location.ZhInverseCallback;
import com.welvivik.location.ZhInverseUtils;
import com.welvivik.location.ZhLocationCallback;
import com.welvivik.location.ZhLocationUtils;
import com.welvivik.location.bean.InverseLocationBean;
import com.welvivik.location.bean.ZhLocationBean;
import com.welvivik.motorcade.modules.source.entity.CarLengthBundle;
import com.welvivik.motorcade.modules.source.entity.CarTypeBundle;
import com.welvivik.motorcade.modules.source.entity.SourceListBundle;
import com.welvivik.motorcade.modules.source.logic.GoodsSourceWebRequest;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;

public class GoodsSourceTabFindPresenter extends BasePresenter<IGoodsSourceTabFindView> {
    private final String TAG = GoodsSourceTabFindPresenter.class.getSimpleName();

    private String startPoint;//区域码
    private String startLevel;//（省1 市2 县3）
    private String endPoint;//区域码
    private String endLevel;//（省1 市2 县3）
    /**
     * Null means no car type filter; doQuery then sends null instead of a name. The same holds for
     * car_length.
     */
    private CarTypeBundle.CarType car_type;
    private CarLengthBundle.CarLength car_length;

    public GoodsSourceTabFindPresenter(IGoodsSourceTabFindView view) {
        super(view);
    }

    public GoodsSourceTabFindPresenter(IGoodsSourceTabFindView view, Bundle savedInstanceState) {
        super(view, savedInstanceState);
    }


    @Override
    public void clear() {

    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getStartLevel() {
        return startLevel;
    }

    public void setStartLevel(String startLevel) {
        this.startLevel = startLevel;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndLevel() {
        return endLevel;
    }

    public void setEndLevel(String endLevel) {
        this.endLevel = endLevel;
    }

    public CarTypeBundle.CarType getCar_type() {
        return car_type;
    }

    public void setCar_type(CarTypeBundle.CarType car_type) {
        this.car_type = car_type;
    }

    public CarLengthBundle.CarLength getCar_length() {
        return car_length;
    }

    public void setCar_length(CarLengthBundle.CarLength car_length) {
        this.car_length = car_length;
    }

    /**
     * Created on the first firstLoadData call and reused by later calls.
     */
    private ZhLocationUtils mZhLocationUtils;

    public void firstLoadData(final Context context) {
        LogUtil.d(TAG, "invoke firstLoadData");
        LogUtil.d(TAG, "开始定位");
        if (mZhLocationUtils == null) {
            mZhLocationUtils = new ZhLocationUtils();
        }
        // Both location callbacks only log on failure, so a failed fix leaves the start filter as
        // it was.
        mZhLocationUtils.startLocation(context, new ZhLocationCallback() {
            @Override
            public void onSuccess(ZhLocationBean bean) {
                // The inner callback's bean shadows the outer location bean; from here on, bean is
                // the reverse-geocode result.
                ZhInverseUtils.inverse(bean.lat, bean.lon, new ZhInverseCallback() {
                    @Override
                    public void onSuccess(InverseLocationBean bean) {
                        if (bean != null) {
                            String[] arr = getStartPointFromLocation(bean);
                            // getStartPointFromLocation returns either null or exactly three
                            // entries {code, level, name}, so indexes 1 and 2 exist whenever the
                            // length check passes.
                            if (arr != null && arr.length > 0) {
                                startPoint = arr[0];
                                startLevel = arr[1];
                                String startAddressName = arr[2];
                                getView().showStartAddressName(startAddressName);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.d(TAG, "逆地理失败");
                    }
                });
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "定位失败");
            }
        });
        // Runs before the location callbacks fire, so this first query uses whatever start filter
        // is already set. A located start area only affects later queries; this callback sets the
        // fields and label but starts no query.
        loadDataByFilter();
    }

    /**
     * Picks the most specific level with a non-null code: district gives level "3", else city "2",
     * else province "1". With no code at any level, or a null location, it returns null. The name
     * may be null even when a code was found.
     */
    private static String[] getStartPointFromLocation(InverseLocationBean location) {
        String[] result = null;
        if (location != null) {
            String startPoint = null;
            String startLevel = null;
            String addressName = null;
            if (location.dist != null && location.dist.code != null) {
                startPoint = location.dist.code;
                startLevel = "3";
                addressName = location.dist.value;
            } else if (location.city != null && location.city.code != null) {
                startPoint = location.city.code;
                startLevel = "2";
                addressName = location.city.value;
            } else if (location.province != null && location.province.code != null) {
                startPoint = location.province.code;
                startLevel = "1";
                addressName = location.province.value;
            }
            if (startPoint != null && startLevel != null) {
                result = new String[]{startPoint, startLevel, addressName};
            }
        }
        return result;
    }

    public void loadDataByFilter() {
        getView().clearListView();
        // page_total 0 means "not yet known", which lets the guard in doQuery pass for page 1.
        page_number = 1;
        page_total = 0;
        doQuery(page_number);
    }

    private int page_number = 1;
    private int page_total = 1;

    private void doQuery(final int pageNumber) {
        // Example: after a reset, page_number is 1 and page_total 0, so the query runs. If it
        // returns page_total 3, page_number becomes 2, and later pages raise it to 4. The next
        // loadMore then finds 4 > 3 with page_total non-zero, shows the "all data loaded" alert
        // and sends no request.
        if (page_number > page_total && page_total != 0) {
            getView().alert("已加载全部数据");
        } else {
            String car_modelName;
            if (this.car_type == null) {
                car_modelName = null;
            } else {
                car_modelName = this.car_type.name;
            }

            String car_LengthName;
            if (this.car_length == null) {
                car_LengthName = null;
            } else {
                car_LengthName = this.car_length.name;
            }

            // Cancels the request still in flight, so a late response from an older filter or page
            // can't append its rows after a reset.
            if (commonRequest != null) {
                commonRequest.cancel();
            }

            commonRequest = GoodsSourceWebRequest.getGoodsSourceList(getView().getContext(), pageNumber, startPoint,
                    startLevel, endPoint, endLevel, car_modelName, car_LengthName, getView().getProgressDialogIndicator(), new CommonCallback<SourceListBundle>() {
                        @Override
                        public void onSuccess(SourceListBundle bundle, CommonMessage message, String response) {
                            if (bundle != null) {
                                // The server's page total replaces the local one on each success.
                                // A null bundle leaves paging unchanged and binds nothing.
                                page_total = bundle.page_total;
                                getView().bindListView(bundle.list);
                                // page_number is only advanced if it still equals the page this
                                // request asked for. If a reset or another query changed it
                                // meanwhile, the response still binds, but the counter isn't moved
                                // a second time.
                                if (page_number == pageNumber) {//不是重复数据
                                    page_number++;
                                }
                            }
                        }
                    });

        }
    }

    /**
     * The most recent list request; doQuery cancels it before issuing the next.
     */
    private OkNetCall commonRequest;


    public void loadMore() {
        LogUtil.d(TAG,"#loadMore");
        // Asks for page_number, the next page after the last successful one. doQuery refuses it
        // once the server's total has been passed.
        doQuery(page_number);
    }
}
