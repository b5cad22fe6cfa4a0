/*
 * Lists the user's vehicles from the real-time car list request. Tapping a vehicle opens
 * AnalysisActivity2 with that car's VIN as the vin extra. The view, list and adapter are built
 * once and kept in fields. onStart loads only while the adapter is missing or empty, so returning
 * to a filled list does not fetch it again. Each load first cancels the previous request. An empty
 * result is reported to the host activity only if it implements IMyCarListView, which is captured
 * in onAttach.
 */
package com.welvivik.motorcade.modules.analysis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.cars.IMyCarListView;
import com.welvivik.motorcade.modules.cars.entity.RealTimeCarListBundle;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.utils.StringUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

public class AnalysisListFragment extends TitlebarFragment {
    private static final String TAG = "AnalysisListFragment";
    private ListView listview1;
    private QuickAdapter<RealTimeCarListBundle.CarInfoItem> adapter;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private View rootView;
    /**
     * 当前页面获取车辆列表的接口请求;
     */
    private OkNetCall commonRequest;
    /**
     * Set in onAttach only when the host implements the interface; otherwise an empty result shows
     * nothing extra.
     */
    private IMyCarListView iMyCarListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated once; later calls reuse the kept rootView with its list and adapter unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.choosecar_list_fragment, null);
            listview1 = (ListView) rootView.findViewById(R.id.listview1);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            listview1.setOnItemClickListener(mOnItemClickListener_list);
            adapter = new QuickAdapter<RealTimeCarListBundle.CarInfoItem>(getActivity(), R.layout.choosecar_list_fragment_item) {

                @Override
                protected void convert(BaseAdapterHelper helper, RealTimeCarListBundle.CarInfoItem item) {
                    if (item != null) {
                        // A missing car code shows as 未知. Both driver names pass through
                        // StringUtils.getNameString with 7, and the row reads 主 for the main
                        // driver and 副 for the second.
                        helper.setText(R.id.textview_title, TextUtils.isEmpty(item.carCode) ? "未知" : item.carCode);
                        helper.setText(R.id.textview_desc, String.format("主：%s    副：%s", StringUtils.getNameString(item.mastDriver, 7), StringUtils.getNameString(item.slaveDriver, 7)));
                    }
                }
            };
            listview1.setAdapter(adapter);
        }
        return rootView;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener_list = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's car item supplies the vin that the next screen receives.
            RealTimeCarListBundle.CarInfoItem data = adapter.getItem(position);
            Intent intent = new Intent(getActivity(), AnalysisActivity2.class);
            intent.putExtra("vin", data.vin);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the progress indicator that was created with the view after the base teardown,
        // which assumes onCreateView has run.
        mProgressDialogIndicator.release();
    }

    @Override
    public void onStart() {
        // Loads only when nothing is listed yet, such as on the first start or after an empty or
        // failed load; a filled list is kept on later starts.
        if (adapter == null || adapter.getCount() == 0) {
            loadCarListData();
        }
        super.onStart();
    }

    private void loadCarListData() {
        // Cancels any earlier call before a new one replaces it in commonRequest.
        if (commonRequest != null) {
            commonRequest.cancel();
        }
        commonRequest = CarWebRequest.queryRealTimeCarList(getActivity(), "", mProgressDialogIndicator, new CommonCallback<RealTimeCarListBundle>() {
            @Override
            public void onSuccess(RealTimeCarListBundle myCarListBundle, CommonMessage commonMessage, String allResponseString) {
                // A callback that arrives after the fragment has left its activity is ignored.
                if (getActivity() == null) {
                    return;
                }
                // A missing or empty list leaves any old rows in place and only tells the host, if
                // there is one, to show its empty view.
                if (myCarListBundle.list == null || myCarListBundle.list.size() == 0) {
                    if (iMyCarListView != null) {
                        iMyCarListView.showEmptyView();
                    }
                    return;
                }
                if (adapter != null) {
                    // Replaces the rows rather than appending to them, so repeated loads never
                    // duplicate cars.
                    adapter.clear();
                    adapter.addAll(myCarListBundle.list);
                }
            }


        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The host is captured only if it implements IMyCarListView.
        if (activity instanceof IMyCarListView) {
            iMyCarListView = (IMyCarListView) activity;
        }
        super.onAttach(activity);
    }
}
