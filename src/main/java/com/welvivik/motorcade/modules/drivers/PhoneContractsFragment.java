/*
 * Lets the user pick one phone contact and hands it back to the calling activity as its result.
 * onCreate gathers already-known people from the arguments into myDrivers. onCreateView builds the
 * views and schedules a READ_CONTACTS check. Once the permission is granted, initData reads the
 * device contacts into mContactList and applies the same header, adapter and index-bar setup as
 * the driver list. Tapping a contact whose phone looks like a mobile number sets the result and
 * finishes the activity. The search box filters mContactList by name or phone substring.
 */
package com.welvivik.motorcade.modules.drivers;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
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

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.admin.entity.AdminBean;
import com.welvivik.motorcade.modules.drivers.entity.DriversBean;
import com.welvivik.motorcade.modules.drivers.entity.PhoneContractsAdapter;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.slidingContact.ContactsManager;
import com.welvivik.motorcade.widget.slidingContact.common.FloatingBarItemDecoration;
import com.welvivik.motorcade.widget.slidingContact.common.IndexBarManager;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PhoneContractsFragment extends TitlebarFragment {
    /**
     * Request code for the app settings screen; onActivityResult re-runs the permission check only
     * for this code.
     */
    private static final int REQUEST_CODE= 101;

    private ViewGroup rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private RecyclerView mRecyclerView;
    private IndexBarManager indexBarManager;
    private LinearLayoutManager mLayoutManager;
    private PhoneContractsAdapter mAdapter;
    private FloatingBarItemDecoration floatingBarItemDecoration;

    private RelativeLayout rel_search;
    private EditText et_search_driver;
    private RelativeLayout rel_content;
    private TextView tv_desc;

    private LinkedHashMap<Integer, String> mHeaderList = new LinkedHashMap<>();
    /**
     * People already known to the caller, passed to the adapter together with the contacts. It
     * stays null when the arguments hold neither list, or only an empty or null admin list.
     */
    private List<DriversBean> myDrivers;
    /**
     * All device contacts; initData replaces it with the list returned by ContactsManager.
     */
    private List<DriversBean> mContactList = new ArrayList<>();
    private List<DriversBean> searchList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // driver_list wins when both keys are present. Each admin is converted into a DriversBean
        // built from its manager id, name, phone and register status, in that order.
        if (getArguments()!=null){
            if (getArguments().containsKey("driver_list")){
                myDrivers = (ArrayList<DriversBean>) getArguments().get("driver_list");
            }else if (getArguments().containsKey("admin_list")){
                ArrayList<AdminBean> admin_list = (ArrayList<AdminBean>) getArguments().get("admin_list");
                if (admin_list!=null&&admin_list.size()>0){
                    if (myDrivers==null){
                        myDrivers = new ArrayList<>();
                    }
                    for (AdminBean adminBean:admin_list){
                        myDrivers.add(new DriversBean(adminBean.getManagerId(),adminBean.getName(),adminBean.getPhone(),adminBean.getRegisterStatus()));
                    }
                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.mydrivers_drivers_fragment, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            initView();

            // The permission check is queued on the view and runs about 50 ms after onCreateView
            // has returned, not inside it.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryPermission();
                }
            },50);
        }
        return rootView;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.ry_contacts);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        rel_content = (RelativeLayout) rootView.findViewById(R.id.rel_content);
        rel_search = (RelativeLayout) rootView.findViewById(R.id.rel_search);
        et_search_driver = (EditText) rootView.findViewById(R.id.et_search_driver);
        et_search_driver.addTextChangedListener(EditChangedListener);
        tv_desc = (TextView) rootView.findViewById(R.id.tv_desc);
    }

    private void queryPermission() {
        // Without READ_CONTACTS, a dialog offers two choices: open this app's system settings
        // page, or close the host activity. Returning from settings reaches onActivityResult,
        // which calls this method again. The dialog therefore keeps coming back until the
        // permission is granted or the user cancels.
        if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PermissionChecker.PERMISSION_GRANTED) {
            new CustomDialog(getContext(),"访问联系人权限未开启,如需正常使用,请前往设置开启权限!","需要","取消").setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                @Override
                public void dialogPositiveListener() {
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", ContextUtil.getPackageName(), null);
                    i.setData(uri);
                    startActivityForResult(i,REQUEST_CODE);
                }

                @Override
                public void dialogNegativeListener() {
                    getActivity().finish();
                }
            }).showDialog();
        } else {
            initData();
        }
    }

    private void initData() {
        // Both callers of initData run on the main thread, so the contacts are read there, between
        // showing and hiding the progress indicator.
        mProgressDialogIndicator.onProgressStart();
        mContactList = ContactsManager.getPhoneContacts(getContext());
        // The displayed list starts as every contact; only the search watcher narrows it
        // afterwards.
        searchList.addAll(mContactList);
        preOperation();
        setView();
        mProgressDialogIndicator.onProgressEnd();
    }


    /**
     * Same grouping as the driver list: a header at 0 and at each position whose initial differs,
     * ignoring case, from the one before. For example, initials B, B, D give {0:B, 2:D}.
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


    private void setView() {
        rel_search.setVisibility(View.VISIBLE);
        floatingBarItemDecoration = new FloatingBarItemDecoration(getActivity(), mHeaderList);
        mRecyclerView.addItemDecoration(floatingBarItemDecoration);
        // myDrivers goes to the adapter next to searchList and may be null when the arguments
        // carried no usable list.
        mAdapter = new PhoneContractsAdapter(getContext(), LayoutInflater.from(getContext()), searchList,myDrivers);
        mAdapter.setOnContactSelectListener(new PhoneContractsAdapter.OnContactSelectListener() {
            @Override
            public void onContactSelectClicked(DriversBean contactsBean) {
                // Accepts only a phone of exactly 11 characters whose first character is '1', such
                // as '1' followed by ten digits. A 10-character number, or one starting with '0',
                // shows an alert instead. On success the photo is set to null on the same bean the
                // adapter holds, before it is put into the intent. A result code of -1 equals
                // Activity.RESULT_OK.
                if (contactsBean.getPhone().length()==11&&contactsBean.getPhone().substring(0,1).equals("1")){
                    Intent intent =new Intent();
                    LogUtil.d("SSSS",contactsBean.toString());
                    contactsBean.setPhoto(null);
                    intent.putExtra("driver",contactsBean);
                    getTitlebarActivity().setResult(-1,intent);
                    getTitlebarActivity().finish();
                }else {
                    alert("请选择联系方式为手机号的联系人添加！");
                }

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        indexBarManager = new IndexBarManager();
        indexBarManager.relevanceList(rel_content,mLayoutManager,mHeaderList,getActivity());
    }

    private void addHeaderToList(int index, String header) {
        mHeaderList.put(index, header);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressDialogIndicator.release();
        // indexBarManager is created only in setView, after contacts were read, hence the null
        // check.
        if (indexBarManager != null) {
            indexBarManager.relase();
        }
    }

    /**
     * Same filter as the driver list: an empty query shows every contact, otherwise the name or
     * phone must contain the query as a case-sensitive substring. Afterwards the headers, adapter,
     * index bar and the empty-result message tv_desc are refreshed.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, because queryPermission reads the permission state again
        // directly.
        if (requestCode==REQUEST_CODE){
            queryPermission();
        }
    }
}
