/*
 * Shows the admin list in a RecyclerView and reloads it from the server each time the fragment
 * starts, so returning from the add or edit screens refreshes it. initData parses the list array
 * of the reply into adminList through Gson, and setAdapter builds the adapter on first use and
 * afterwards only feeds it the new list. The title bar button opens the add screen with the
 * current list, and tapping a row opens the edit screen for that admin.
 */
package com.welvivik.motorcade.modules.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.admin.entity.AdminBean;
import com.welvivik.motorcade.modules.admin.entity.AdminsAdapter;
import com.welvivik.motorcade.modules.admin.logic.AdminWebRequest;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminsFragment extends TitlebarFragment {
    private ViewGroup rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private RecyclerView ry_administrator;
    private Gson gson = new Gson();
    /**
     * Holds the last loaded admins; it is null until the first reply and is passed both to the
     * adapter and to the add screen.
     */
    private ArrayList<AdminBean> adminList;
    private AdminsAdapter adminsAdapter;
    private LayoutInflater mInflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused, so the title bar button and the RecyclerView setup are not
        // added again when the view is recreated.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.admin_list_fragmnet, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            mInflater = inflater;
            initTitleBar();
            initView();
        }
        return rootView;
    }

    private void initTitleBar() {
        getTitlebar().showOneRightImageButton(R.drawable.ic_add1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever list is loaded at the moment of the click, which is null before
                // the first successful reply.
                startActivity(new Intent(getActivity(), AddAdminActivity.class).putExtra("admin_list", adminList));
            }
        });
    }

    private void initView() {
        ry_administrator = (RecyclerView) rootView.findViewById(R.id.ry_admins);
        ry_administrator.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressDialogIndicator.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after the add or edit screen closes, so the old entries are cleared
        // and the list is requested anew.
        if (adminList != null) {
            if (adminList.size() > 0) adminList.clear();
        }
        initData();
    }

    private void initData() {
        AdminWebRequest.getAdminsList(getContext(), mProgressDialogIndicator, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // Skips the reply when the fragment has no activity any more.
                if (getActivity() != null) {
                    try {
                        Type beanType = new TypeToken<List<AdminBean>>() {
                        }.getType();
                        // The admins sit in a list array inside the JSON object carried by
                        // commonMessage.data; the TypeToken keeps the element type so Gson builds
                        // AdminBean objects.
                        JSONArray jsonArray = new JSONObject(commonMessage.data).getJSONArray("list");
                        adminList = gson.fromJson(jsonArray.toString(), beanType);
                        if (adminList != null && adminList.size() > 0) {
                            setAdapter();
                        } else {
                            adminList.clear();
                            setAdapter();
                            alert("您还没有添加管理员");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error the current list, or a new empty one, is shown so the
                        // adapter never gets null.
                        if (adminList == null) adminList = new ArrayList<>();
                        setAdapter();
                        alert("获取管理员列表失败");
                    }
                }
            }
        });
    }

    private void setAdapter() {
        // The click listener is attached only when the adapter is first built; later loads call
        // update with the new list.
        if (adminsAdapter == null) {
            adminsAdapter = new AdminsAdapter(getContext(), mInflater, adminList);
            ry_administrator.setAdapter(adminsAdapter);
            adminsAdapter.setOnItemClickListener(new AdminsAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(AdminBean bean) {
                    UmengUtils.onEvent(getActivity(), "wode_guanliyuan_xiangqing", "列表内查看管理员详情");
                    startActivity(new Intent(getActivity(), ModifyAdminActivity.class).putExtra("admin", bean));
                }
            });
        } else {
            adminsAdapter.update(adminList);
        }
    }
}
