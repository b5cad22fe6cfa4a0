/*
 * Lets the user pick one of their own drivers to bind to a car in a given driver slot, or unbind
 * the driver now in that slot, and returns the outcome to the hosting activity. The car id, slot
 * type, current driver id and phone arrive as arguments. onCreateView builds the view once and
 * then loads the driver list from the server. Loaded drivers are flattened into mContactList and
 * copied into searchList, and mHeaderList is rebuilt from searchList; the list decoration and the
 * index bar both hold that same header map. Typing in the search box filters mContactList into a
 * new searchList and refreshes the headers, adapter and index bar, and a successful bind or unbind
 * sets RESULT_OK and finishes the activity.
 */
package com.welvivik.motorcade.modules.drivers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.drivers.entity.BindDriverAdapter;
import com.welvivik.motorcade.modules.drivers.entity.DetailDriversBean;
import com.welvivik.motorcade.modules.drivers.entity.DriversBean;
import com.welvivik.motorcade.modules.drivers.logic.DriversWebRequest;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.slidingContact.common.FloatingBarItemDecoration;
import com.welvivik.motorcade.widget.slidingContact.common.IndexBarManager;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来从用户自己的司机列表中选择司机，用来进行绑定操作
 */
public class SelectDriverFragment extends TitlebarFragment {

    private RecyclerView mRecyclerView;
    private ViewGroup rootView;
    private LayoutInflater mInflater;
    /**
     * Maps an adapter position to the initial shown as a group header there; preOperation walks
     * the list in order, so insertion order follows position. The same instance is handed to the
     * decoration and the index bar, so it is cleared and refilled, never replaced.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();// 每个tag下方的汉字标注
    private BindDriverAdapter mAdapter;
    private RelativeLayout rel_search;
    private RelativeLayout rel_content;
    private FloatingBarItemDecoration floatingBarItemDecoration;
    /**
     * Full driver list as loaded; searching never changes it, and every filter runs over it.
     */
    private ArrayList<DriversBean> mContactList = new ArrayList<>();
    private IndexBarManager indexBarManager;
    private ProgressDialogIndicator mProgressDialogIndicator;
    /**
     * Slot being edited; 1 is shown as the main driver in the unbind prompt and any other value as
     * the co-driver.
     */
    private int driverType;
    private String driverId;// 司机id
    private String carId;//车辆ID
    /**
     * An empty value means the slot has no driver, which hides the unbind action.
     */
    private String driverPhone;//要进行换绑的司机
    private String driverName;//要进行换绑的司机
    //用来存放搜索的列表
    private List<DriversBean> searchList = new ArrayList<>();
    private EditText et_search_driver;
    //没有结果时的提示信息
    private TextView tv_desc;

    private LinearLayoutManager mLayoutManager;
    private Gson gson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // driverType, carId, driverId and driverPhone are required, and a missing key fails at
        // once with NullPointerException; driverName is read without a check and is null when
        // absent.
        if (getArguments() == null || !getArguments().containsKey("driverType") || !getArguments().containsKey("carId")
                || !getArguments().containsKey("driverId") || !getArguments().containsKey("driverPhone")) {
            throw new NullPointerException("缺少必须的参数");
        }
        driverType = getArguments().getInt("driverType");
        carId = getArguments().getString("carId");
        driverId = getArguments().getString("driverId");
        driverPhone = getArguments().getString("driverPhone");
        driverName = getArguments().getString("driverName");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and the data loaded only on the first call; later calls return the
        // cached tree without reloading the list.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.mydrivers_drivers_fragment, null);
            mInflater = inflater;
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            initTitleBar();
            initView();
            initData();
        }
        return rootView;
    }


    private void initTitleBar() {
        // The unbind action is added only when a driver phone was passed, that is, when the slot
        // is occupied.
        if (!TextUtils.isEmpty(driverPhone)) {
            getTitlebar().showRightText("解绑司机", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CustomDialog(getContext(), String.format("是否将 %s 司机从%s驾驶解绑?", driverName, driverType == 1 ? "主" : "副"), "确认", "取消")
                            .setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                                @Override
                                public void dialogPositiveListener() {
                                    mProgressDialogIndicator.onProgressStart();
                                    // Unbinds by car, slot type and the current driver's phone;
                                    // the progress indicator started just above is ended in both
                                    // callbacks.
                                    DriversWebRequest.unbindDriver(getContext(), carId, driverType, driverPhone, new CommonCallback<String>() {
                                        @Override
                                        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                                            alert("解绑成功");
                                            // The reply may arrive after the fragment has left its
                                            // activity, so the UI and result are touched only
                                            // while it is still attached; the result intent has no
                                            // extras, so the caller learns only that the call
                                            // succeeded.
                                            if (getActivity() != null) {
                                                mProgressDialogIndicator.onProgressEnd();
                                                Intent intent = new Intent();
                                                getTitlebarActivity().setResult(Activity.RESULT_OK, intent);
                                                getTitlebarActivity().finish();
                                            }

                                        }

                                        @Override
                                        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                                            if (getActivity() != null) {
                                                mProgressDialogIndicator.onProgressEnd();
                                            }
                                            // Hides the progress indicator, then returns whatever
                                            // the default failure handling returns.
                                            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                                        }
                                    });
                                }

                                @Override
                                public void dialogNegativeListener() {

                                }
                            }).showDialog();
                }
            });
        }
    }

    private void initView() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.ry_contacts);
        mRecyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(getActivity()));
        rel_content = (RelativeLayout) rootView.findViewById(R.id.rel_content);
        et_search_driver = (EditText) rootView.findViewById(R.id.et_search_driver);
        et_search_driver.addTextChangedListener(EditChangedListener);
        tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
        rel_search = (RelativeLayout) rootView.findViewById(R.id.rel_search);
    }

    private void initData() {
        // Requests the user's own drivers with an empty filter string, handing the indicator to
        // the request.
        DriversWebRequest.getMyDriversList(getContext(), "", mProgressDialogIndicator, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    try {
                        Type targetType = new TypeToken<List<DetailDriversBean>>() {
                        }.getType();
                        // The response data is a JSON object whose "list" array holds entries that
                        // each carry drivers in getDtoList; these are flattened in order into one
                        // list.
                        JSONArray driverArray = new JSONObject(commonMessage.data).getJSONArray("list");
                        List<DetailDriversBean> driversBeanList = gson.fromJson(driverArray.toString(), targetType);
                        for (DetailDriversBean hb : driversBeanList) {
                            mContactList.addAll(hb.getDtoList());
                        }
                        // Every loaded driver is flagged as the user's own.
                        for (DriversBean db : mContactList) {
                            db.setMyDriver(true);
                        }
                        // searchList starts as a copy of the full list and is the list the adapter
                        // and headers describe.
                        searchList.addAll(mContactList);
                        preOperation();
                        setView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the header map from searchList: a header goes at position 0 and at each position
     * whose initial differs, ignoring case, from the one before. For initials A, a, B, C, C the
     * map becomes {0:A, 2:B, 3:C}. Nothing is sorted here, so headers follow the list's existing
     * order, and an empty list leaves the map empty.
     */
    private void preOperation() {
        mHeaderList.clear();
        if (searchList.size() == 0) {
            return;
        }
        addHeaderToList(0, searchList.get(0).getInitial());// 给第一个添加汉字标签
        for (int i = 1; i < searchList.size(); i++) {
            if (!searchList.get(i - 1).getInitial().equalsIgnoreCase(searchList.get(i).getInitial())) {
                addHeaderToList(i, searchList.get(i).getInitial());// 给所有满足的都添加汉字标签
            }
        }
    }

    /**
     * Runs once the data is in: shows the search bar, attaches a header decoration and the adapter
     * over searchList, and links the index bar to the same header map.
     */
    private void setView() {
        rel_search.setVisibility(View.VISIBLE);
        floatingBarItemDecoration = new FloatingBarItemDecoration(getActivity(), mHeaderList);
        mRecyclerView.addItemDecoration(floatingBarItemDecoration);
        // The adapter keeps this searchList instance; later filters reassign searchList and copy
        // its content into the adapter's list through update.
        mAdapter = new BindDriverAdapter(getContext(), LayoutInflater.from(getContext()), searchList);
        mAdapter.setOnContactSelectListener(new BindDriverAdapter.OnContactSelectListener() {

            @Override
            public void onContactSelectClicked(final DriversBean bean) {
                mProgressDialogIndicator.onProgressStart();
                // Binds the chosen driver into this car's slot by phone; on success the name and
                // phone go back to the caller as the driver_name and phone extras.
                DriversWebRequest.bindOrChangeDriver(getContext(), carId, driverType, bean.getPhone(), new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                        if (getActivity() != null) {
                            mProgressDialogIndicator.onProgressEnd();
                            Intent intent = new Intent();
                            intent.putExtra("driver_name", bean.getName());
                            intent.putExtra("phone", bean.getPhone());
                            getTitlebarActivity().setResult(Activity.RESULT_OK, intent);
                            getTitlebarActivity().finish();
                        }

                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                        if (getActivity() != null) {
                            mProgressDialogIndicator.onProgressEnd();
                        }
                        return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                    }
                });
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        indexBarManager = new IndexBarManager();
        // Created only here, so indexBarManager stays null until data loads, which onDestroy
        // checks for.
        indexBarManager.relevanceList(rel_content, mLayoutManager, mHeaderList, getActivity());
    }

    private void addHeaderToList(int pos, String tag) {//给每个固定位置添加汉字标注
        mHeaderList.put(pos, tag);
    }

    /**
     * Filters on each edit. The term is the field's text before the change, as stored by
     * beforeTextChanged. An empty term restores the full list; otherwise a driver is kept when its
     * name or phone contains the term, matched case-sensitively.
     */
    TextWatcher EditChangedListener = new TextWatcher() {
        private CharSequence input = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            input = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ArrayList<DriversBean> dataList = new ArrayList<DriversBean>();
            if (TextUtils.isEmpty(input)) {
                if (mContactList != null) {
                    dataList.addAll(mContactList);
                }
            } else {
                if (mContactList != null) {
                    for (DriversBean contact : mContactList) {
                        if (contact.getName().contains(input) || contact.getPhone().contains(input)) {
                            dataList.add(contact);
                        }
                    }
                }
            }
            // Headers must be rebuilt from the new list before the adapter and index bar redraw
            // from them; mAdapter and indexBarManager are set in setView, so this needs the data
            // to have loaded.
            searchList = dataList;
            preOperation();
            mAdapter.update(searchList);
            indexBarManager.refreshNavBar();
            // The no-result hint shows only when nothing matches.
            if (searchList.size() == 0) {
                tv_desc.setVisibility(View.VISIBLE);
            } else {
                tv_desc.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress indicator exists from the first onCreateView, while the index bar exists
        // only after data loads, hence the null check.
        mProgressDialogIndicator.release();
        if (indexBarManager != null) {
            indexBarManager.relase();
        }
    }

}
