/*
 * Lists the user's appointment work orders. onStart requests the list through SubscribeWebRequest
 * whenever the adapter has no rows. The response's data field is parsed, its "list" array is
 * turned into MySubscribeItem objects by Gson, and the adapter contents are replaced with them.
 * Tapping a row opens MySubscribeInfoActivity for that row's woCode. The request in flight is
 * kept, so a new load or onDestroy can cancel it.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.subscribe.entity.MySubscribeItem;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.CommonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySubscribeListFragment extends TitlebarFragment {
    private static final String TAG = MySubscribeListFragment.class.getSimpleName();
    private View rootView;
    private CommonRequest commonRequest;
    private SimpleDateFormat mSimpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat mSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private ProgressDialogIndicator mProgressDialogIndicator;
    private Gson gson = new Gson();
    private ListView listview1;
    private QuickAdapter<MySubscribeItem> adapter;


    public MySubscribeListFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, the progress indicator and the adapter are built once and reused when the view
        // is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.my_subscribe_list_fragment, null);
            listview1 = (ListView) rootView.findViewById(R.id.listview1);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            listview1.setOnItemClickListener(mOnItemClickListener_list);
            adapter = new QuickAdapter<MySubscribeItem>(getActivity(), R.layout.my_subscribe_list_fragment_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, MySubscribeItem item) {
                    if(item!=null) {
                        // A missing station name shows "未知". The first description line joins the
                        // repair and maintenance names, e.g. repair "换胎" with an empty maintenance
                        // name gives "换胎  " with its trailing spaces.
                        helper.setText(R.id.textview_title, TextUtils.isEmpty(item.serviceStationName)?"未知":item.serviceStationName);//服务站
                        helper.setText(R.id.textview_desc1, String.format("%s%s", TextUtils.isEmpty(item.repairItemName) ? "" : (item.repairItemName + "  "), TextUtils.isEmpty(item.maintainItemName) ? "" : (item.maintainItemName)));//保养项目，维修项目
                        helper.setText(R.id.tv_carnumber, String.format(CarNumAndVin8Util.getTitle(item.carNum)+": %s", CarNumAndVin8Util.carNumAndVin8(item.carNum, item.vin8)));
                        helper.setText(R.id.tv_wocode, String.format("工单号: %s", item.woCode));
                        helper.setText(R.id.textview_desc2, TextUtils.isEmpty(item.createTime) ? "" : item.createTime);//预约时间
                    }
                }
            };
            listview1.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the indicator, nulls the adapter so a late response skips the update, and
        // cancels any request in flight.
        if(mProgressDialogIndicator!=null){
            mProgressDialogIndicator.release();
        }
        adapter = null;
        if (commonRequest != null) {
            commonRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Loads on the first start or while the list is still empty, so coming back from the
        // details screen does not refetch a filled list, while an empty list is requested again on
        // every start.
        if (adapter == null || adapter.getCount() == 0) {
            loadData();
        }
        super.onStart();
    }

    private void loadData() {
            LogUtil.d(TAG, "invoke firstLoadData");
            // Without current user info nothing is requested and the list stays empty.
            if (UserInfoManager.getCurrentUserBaseInfo() != null) {
                // Any earlier request is cancelled, so only the newest response updates the list.
                if (commonRequest != null) {
                    commonRequest.cancel();
                }
                commonRequest = SubscribeWebRequest.getMySubscribList(getActivity(), mProgressDialogIndicator, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String json, CommonMessage commonMessage, String allResponseString) {
                        if (getActivity() != null) {
                            try {
                                Type type1 = new TypeToken<List<MySubscribeItem>>() {
                                }.getType();
                                // Rows are read from the "list" array inside commonMessage.data,
                                // not from the json parameter; on a JSONException the stack trace
                                // is printed and the current rows stay as they are.
                                JSONObject jsonObject = new JSONObject(commonMessage.data);
                                JSONArray arry = jsonObject.getJSONArray("list");
                                String list = arry.toString();
                                List<MySubscribeItem> myAppointmentItems = gson.fromJson(list, type1);
                                // A null or empty result only shows an alert and leaves the
                                // previous rows on screen.
                                if (myAppointmentItems == null || myAppointmentItems.size() == 0) {
                                    alert("暂无预约工单");
                                } else {
                                    // The adapter is null once onDestroy has run.
                                    if (adapter != null) {
                                        adapter.clear();
                                        adapter.addAll(myAppointmentItems);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener_list = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UmengUtils.onEvent(getActivity(), "wode_yuyue_xiangqing", "列表内点击查看预约详情");
                // The row is looked up by its position in the adapter, and its woCode tells the
                // detail activity which order to show.
                MySubscribeItem item = adapter.getItem(position);
                startActivity(new Intent(getActivity(), MySubscribeInfoActivity.class).putExtra("woCode", item.woCode));
        }

    };

}
