/*
 * Shows the user's drivers as a searchable list grouped under letter headers, reloaded from the
 * server on every onStart. Each onStart clears the three collections and removes the previous
 * floating-header decoration, then calls initData. On success, initData flattens the returned
 * groups into mContactList, copies them into searchList, builds headers with preOperation and
 * binds everything in setView. Typing in the search box rebuilds searchList from mContactList,
 * recomputes the headers and refreshes the adapter and index bar. Tapping the add button opens
 * AddDriverActivity with the current mContactList, and tapping a driver opens ModifyDriverActivity
 * for that driver.
 */
package com.welvivik.motorcade.modules.drivers;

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
import com.welvivik.motorcade.modules.drivers.entity.DetailDriversBean;
import com.welvivik.motorcade.modules.drivers.entity.DriversBean;
import com.welvivik.motorcade.modules.drivers.entity.MyDriversAdapter;
import com.welvivik.motorcade.modules.drivers.logic.DriversWebRequest;
import com.welvivik.motorcade.utils.UmengUtils;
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

public class MyDriversFragment extends TitlebarFragment {
    private ViewGroup rootView;
    private LayoutInflater mInflater;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private RecyclerView mRecyclerView;
    private IndexBarManager indexBarManager;
    private LinearLayoutManager mLayoutManager;
    private MyDriversAdapter mAdapter;
    private FloatingBarItemDecoration floatingBarItemDecoration;

    private RelativeLayout rel_search;
    private EditText et_search_driver;
    private RelativeLayout rel_content;
    private TextView tv_desc;

    /**
     * Maps the searchList position where each initial first appears to that initial. LinkedHashMap
     * keeps insertion order, and preOperation inserts in ascending position. The map is handed to
     * FloatingBarItemDecoration and IndexBarManager.
     */
    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    /**
     * Full, unfiltered driver list; the search filter always starts from it, and onStart empties
     * it before each reload.
     */
    private ArrayList<DriversBean> mContactList = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Currently displayed subset; the search watcher replaces it with a new list rather than
     * editing it in place.
     */
    private List<DriversBean> searchList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once and kept in rootView, so coming back to this fragment reuses
        // the same widgets and never registers a second TextWatcher on the search box.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.mydrivers_drivers_fragment, null);
            mInflater = inflater;
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            initTitleBar();
            initView();
        }
        return rootView;
    }

    private void initTitleBar() {
        getTitlebar().showOneRightImageButton(R.drawable.ic_add1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtils.onEvent(getActivity(), "siji_tianjia", "司机列表添加司机按钮");
                // Sends whatever mContactList holds at tap time, which is empty until the first
                // load has succeeded.
                startActivity(new Intent(getActivity(), AddDriverActivity.class).putExtra("driver_list",mContactList));
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.ry_contacts);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        rel_content = (RelativeLayout) rootView.findViewById(R.id.rel_content);
        et_search_driver = (EditText) rootView.findViewById(R.id.et_search_driver);
        et_search_driver.addTextChangedListener(EditChangedListener);
        et_search_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtils.onEvent(getActivity(), "siji_sousuo", "司机列表搜索司机");
            }
        });
        tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
        rel_search = (RelativeLayout) rootView.findViewById(R.id.rel_search);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // indexBarManager exists only after a successful load, hence the null check; the progress
        // indicator is created together with the view.
        mProgressDialogIndicator.release();
        if (indexBarManager != null) {
            indexBarManager.relase();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the user returns, for example from the add or modify
        // screens. Clearing first keeps the reloaded drivers from being appended to the old ones.
        mContactList.clear();
        searchList.clear();
        mHeaderList.clear();
        if (indexBarManager != null) {
            indexBarManager.refreshNavBar();
        }
        // setView adds a new decoration on every successful load, so the previous one is removed
        // here; otherwise the floating headers would be drawn once per load.
        if (floatingBarItemDecoration != null) {
            mRecyclerView.removeItemDecoration(floatingBarItemDecoration);
        }
        initData();
    }

    private void initData() {
        DriversWebRequest.getMyDriversList(getContext(), "", mProgressDialogIndicator, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // The response can arrive after the fragment has detached; getActivity() is null
                // then and the result is dropped.
                if (getActivity() != null) {
                    try {
                        Type type = new TypeToken<List<DetailDriversBean>>() {
                        }.getType();
                        // commonMessage.data is parsed as a JSON object whose "list" array holds
                        // groups, each exposing its drivers through getDtoList(). A missing "list"
                        // key throws JSONException, which is only printed.
                        JSONObject jsonObject = new JSONObject(commonMessage.data);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        List<DetailDriversBean> detailDriversBeanList = gson.fromJson(jsonArray.toString(), type);

                        if (detailDriversBeanList != null && detailDriversBeanList.size() > 0) {

                            // Flattens the groups in server order, so the list order is group
                            // order followed by member order within each group; preOperation reads
                            // headers from exactly this order.
                            for (DetailDriversBean detailDriversBean : detailDriversBeanList) {
                                mContactList.addAll(detailDriversBean.getDtoList());
                            }
                            for (DriversBean driversBean : mContactList) {
                                driversBean.setMyDriver(true);
                            }

                            searchList.addAll(mContactList);

                            preOperation();
                            setView();
                        } else {
                            // For a null or empty result only a message appears; setView is
                            // skipped, so no adapter or index bar is created and rel_search is not
                            // made visible.
                            alert("您还没有添加过司机");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Walks searchList once and records a header at index 0 and wherever an item's initial
     * differs, ignoring case, from the item before it. Example: initials A, A, b, B, C give {0:A,
     * 2:b, 4:C}. A letter that reappears after a different one is recorded again at its new
     * position.
     */
    private void preOperation() {
        mHeaderList.clear();
        if (searchList.size() != 0) {
            addHeaderToList(0, searchList.get(0).getInitial());
            for (int i = 1; i < searchList.size(); i++) {
                if (!searchList.get(i - 1).getInitial().equalsIgnoreCase(searchList.get(i).getInitial())) {
                    addHeaderToList(i, searchList.get(i).getInitial());//记录某个字母开头联系人的第一次出现的位置，用于添加header，以及拼音导航的
                }
            }
        }
    }

    /**
     * Builds a new decoration, adapter and IndexBarManager around the current mHeaderList and
     * searchList each time a load succeeds.
     */
    private void setView() {
        rel_search.setVisibility(View.VISIBLE);
        floatingBarItemDecoration = new FloatingBarItemDecoration(getActivity(), mHeaderList);
        mRecyclerView.addItemDecoration(floatingBarItemDecoration);
        mAdapter = new MyDriversAdapter(getContext(), LayoutInflater.from(getContext()), searchList);
        mAdapter.setOnContactsBeanClickListener(new MyDriversAdapter.OnContactsBeanClickListener() {
            @Override
            public void onContactsBeanClicked(DriversBean driver) {
                UmengUtils.onEvent(getActivity(), "siji_xiangqing", "司机列表查看司机详情");
                startActivity(new Intent(getActivity(), ModifyDriverActivity.class).putExtra("driver", driver));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        indexBarManager = new IndexBarManager();
        indexBarManager.relevanceList(rel_content,mLayoutManager,mHeaderList,getActivity());

        // If the search box still holds text from before the reload, setText fires
        // EditChangedListener again. The listener then filters the freshly loaded mContactList and
        // refreshes the adapter and index bar, and setSelection puts the cursor back at the end.
        String input = et_search_driver.getText().toString().trim();
        if (!TextUtils.isEmpty(input)){
            et_search_driver.setText(input);
            et_search_driver.setSelection(input.length());
        }

    }

    private void addHeaderToList(int index, String header) {
        mHeaderList.put(index, header);
    }

    /**
     * Runs on every edit. An empty query restores all of mContactList; otherwise a driver is kept
     * when its name or phone contains the query as a case-sensitive substring. The query used is
     * the CharSequence captured in beforeTextChanged. After filtering, the headers are recomputed
     * and the adapter, index bar and tv_desc are updated.
     */
    TextWatcher EditChangedListener = new TextWatcher() {
        private CharSequence input = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            input = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            List<DriversBean> temp = new ArrayList<>();
            if (TextUtils.isEmpty(input)) {
                if (mContactList != null) {
                    temp.addAll(mContactList);
                }
            } else {
                if (mContactList != null) {
                    for (DriversBean contactPerson : mContactList) {
                        if (contactPerson.getName().contains(input) || contactPerson.getPhone().contains(input)) {
                            temp.add(contactPerson);
                        }
                    }
                }
            }
            searchList = temp;

            preOperation();
            mAdapter.update(searchList);
            indexBarManager.refreshNavBar();

            // tv_desc appears only when the filter leaves no driver and is hidden again as soon as
            // one matches.
            if (searchList.size() == 0){
                tv_desc.setVisibility(View.VISIBLE);
            }else {
                tv_desc.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
