/*
 * Lets the user pick one car from the real-time car list and returns it to the caller. The list is
 * fetched from the server when the fragment starts with no rows, and the results fill a quick
 * adapter. A tap puts the chosen item into the result intent under "car" with RESULT_OK, then
 * finishes the activity. If the server returns no cars, a host activity that implements
 * IMyCarListView is asked to show its empty view.
 */
package com.welvivik.motorcade.modules.subscribe;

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
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.StringUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

public class ChooseSubscribeCarFragment extends TitlebarFragment {

    private static final String TAG = "ChooseSubscribeCar";
    private View rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private ListView listview1;
    private QuickAdapter<RealTimeCarListBundle.CarInfoItem> adapter;
    private OkNetCall commonRequest;
    private IMyCarListView iMyCarListView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view and adapter are built only once, so coming back to this fragment keeps the
        // rows already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.choosecar_list_fragment, null);

            listview1 = (ListView) rootView.findViewById(R.id.listview1);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            listview1.setOnItemClickListener(mOnItemClickListener_list);

            adapter = new QuickAdapter<RealTimeCarListBundle.CarInfoItem>(getActivity(), R.layout.choosecar_list_fragment_item) {

                @Override
                protected void convert(BaseAdapterHelper helper, RealTimeCarListBundle.CarInfoItem item) {
                    if (item != null) {
                        // The title row shows the plate number and vin8, combined by the shared
                        // helper.
                        helper.setText(R.id.textview_title, CarNumAndVin8Util.carNumAndVin8(item.carCode, item.vin8));
                        //对于汉字司机名字，需要限制字数
                        helper.setText(R.id.textview_desc, String.format("主：%s    副：%s", StringUtils.getNameString(item.mastDriver, 7), StringUtils.getNameString(item.slaveDriver, 7)));
                        //对于汉字车队名字，也需要限制字数
                        helper.setText(R.id.textview_teamname, TextUtils.isEmpty(item.teamName) ? "未知" : StringUtils.getNameString(item.teamName, 7));
                    }
                }
            };
            listview1.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressDialogIndicator.release();
    }

    @Override
    public void onStart() {
        // Loading only with no rows means returning from another screen does not refetch. An empty
        // response leaves the count at zero, so every later start asks again.
        if (adapter == null || adapter.getCount() == 0) {
            loadCarListData();
        }
        super.onStart();
    }

    private void loadCarListData() {
        // Cancelling the call still in progress keeps an older response from landing after a newer
        // one.
        if (commonRequest != null) commonRequest.cancel();
        commonRequest = CarWebRequest.queryRealTimeCarList(getActivity(), "", mProgressDialogIndicator, new CommonCallback<RealTimeCarListBundle>() {
            @Override
            public void onSuccess(RealTimeCarListBundle myCarListBundle, CommonMessage commonMessage, String allResponseString) {
                // fragment is dead
                if (getActivity() == null) return;

                // On an empty or null list the adapter is left untouched, so any rows shown before
                // stay visible.
                if (myCarListBundle.list == null || myCarListBundle.list.size() == 0) {
                    //没有车辆列表 显示空view
                    if (iMyCarListView != null) iMyCarListView.showEmptyView();
                } else {
                    if (adapter != null) {
                        // Clearing first replaces the rows rather than adding duplicates on a
                        // reload.
                        adapter.clear();
                        adapter.addAll(myCarListBundle.list);
                    }
                }
            }
        });
    }

    /**
     * 车辆列表点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListener_list = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RealTimeCarListBundle.CarInfoItem item = (RealTimeCarListBundle.CarInfoItem) adapter.getItem(position);
            Intent intent = new Intent();
            // The item can go into the intent only because its type is Parcelable or Serializable;
            // the caller reads it back under the same "car" key.
            intent.putExtra("car", item);
            getTitlebarActivity().setResult(Activity.RESULT_OK, intent);
            getTitlebarActivity().finish();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // If the host does not implement the interface, an empty result shows nothing beyond the
        // blank list.
        if (activity instanceof IMyCarListView) {
            iMyCarListView = (IMyCarListView) activity;
        }

        super.onAttach(activity);
    }
}
