/*
 * Shows the user's followed routes in a list with a switch for goods-source push alerts, and opens
 * other screens to add or delete routes. The view tree is built once and kept in rootView. The
 * route list comes from GoodsSourceWebRequest through loadData, which runs on first creation and
 * again when the add or delete screen returns RESULT_OK. The switch is set from the flag
 * GoodSourceManager holds locally. User toggles go through sendAlertEnableRequest: a success
 * reloads the flag and a failure resets the switch. Each network call is kept in a field, so a
 * repeat call cancels the earlier one and onDestroy cancels all three.
 */
package com.welvivik.motorcade.modules.source;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.umeng.UmengAgent;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.source.entity.PushAlertEnableBean;
import com.welvivik.motorcade.modules.source.logic.FollowLine;
import com.welvivik.motorcade.modules.source.logic.GoodSourceManager;
import com.welvivik.motorcade.modules.source.logic.GoodsSourceWebRequest;
import com.welvivik.motorcade.widget.EmptyViewHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.OkNetCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class GoodsSourceTab_Setup_Fragment extends BaseFragment {
    private static final String TAG = "GoodsSourceTab_Setup_Fragment";
    /**
     * The two request codes only tell the results apart in onActivityResult; both lead to the same
     * list reload.
     */
    private static final int REQUEST_CODE_ADD_FLOW_LINE = 1;
    private static final int REQUEST_CODE_DELETE_FLOW_LINE = 2;
    private ViewGroup rootView;
    private ListView listview1;
    private Switch switch1;
    private TextView emptyView1;
    private QuickAdapter<FollowLine> adapter;
    private View row_switch1;
    private ProgressDialogIndicator mProgressDialogIndicator;
    /**
     * Handles for the three requests, kept so a new request of the same kind can cancel the
     * pending one and onDestroy can cancel whatever is still running.
     */
    private OkNetCall commonRequest_setGoodSourcePushAlertEnable, commonRequestFollowLineList, commonRequest_loadGoodSourcePushAlertEnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so setup and the first loads run only on the first
        // call and later calls return the same tree.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.source_tab_setup_fragment, null);
            listview1 = (ListView) rootView.findViewById(R.id.listview1);
            row_switch1 = rootView.findViewById(R.id.row_switch1);
            // The switch row stays hidden until bindListView receives a non-empty route list.
            row_switch1.setVisibility(View.GONE);//默认隐藏，
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            rootView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(getActivity(), "huoyuan-2", "点击【添加关注路线】");
                    startActivityForResult(new Intent(getActivity(), FlowlineAddActivity.class), REQUEST_CODE_ADD_FLOW_LINE);
                }
            });
            rootView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(getActivity(), "huoyuan-3", "点击【删除关注路线】");
                    startActivityForResult(new Intent(getActivity(), FlowlineDeleteActivity.class), REQUEST_CODE_DELETE_FLOW_LINE);
                }
            });
            mProgressDialogIndicator = new ProgressDialogIndicator(getContext());
            loadPushAlertEnable();
            switch1 = (Switch) rootView.findViewById(R.id.switch1);
            // Sets the switch from the local flag as soon as switch1 exists, so it shows a value
            // even before the remote flag load at 75 reports back.
            resetSwichViewCheck();
            initListView();
            loadData();
        }
        return rootView;
    }

    private void loadPushAlertEnable() {
        if (commonRequest_loadGoodSourcePushAlertEnable != null) {
            commonRequest_loadGoodSourcePushAlertEnable.cancel();
        }
        commonRequest_loadGoodSourcePushAlertEnable = GoodSourceManager.syncGoodSourcePushAlertEnable(getContext(), new CommonCallback<PushAlertEnableBean>() {
            @Override
            public void onSuccess(PushAlertEnableBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // A result that arrives after the activity is gone or finishing is dropped, so no
                // detached views are touched.
                if (getActivity() == null || getActivity().isFinishing()) return;
                resetSwichViewCheck();
            }
        });

    }

    /**
     * The update runs through switch1.post on the UI thread. Inside, the listener is removed
     * before setChecked and put back afterwards, so setting the switch from code does not fire
     * onCheckedChanged, send a request or open the confirm dialog.
     */
    private void resetSwichViewCheck() {
        if (switch1 != null) {
            switch1.post(new Runnable() {
                @Override
                public void run() {
                    switch1.setOnCheckedChangeListener(null);
                    switch1.setChecked(GoodSourceManager.getGoodSourcePushAlertEnableLocal());
                    switch1.setOnCheckedChangeListener(mOnCheckedChangeListenerCompoundButton);
                }
            });
        }
    }

    /**
     * Turning the switch on sends the request at once, while turning it off first asks for
     * confirmation. The negative button and cancelling the dialog both reset the switch from the
     * local flag, so the switch matches the stored value unless the user confirms.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListenerCompoundButton = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                //开启，直接请求
                sendAlertEnableRequest(isChecked);
            } else {
                //关闭，需要提示
                AlertDialog dialog = new AlertDialog.Builder(getContext()).setMessage(R.string.ALERT_SOURCE_PUSH_ALERT_ENABLE).setCancelable(true).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetSwichViewCheck();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        resetSwichViewCheck();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAlertEnableRequest(isChecked);
                    }
                }).create();
                // Touching outside does not dismiss the dialog, so it can only close through a
                // button or cancel, and each of those paths is handled.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    };

    private void initListView() {
        listview1.setOnItemClickListener(mOnItemClickListener_list);
        adapter = new QuickAdapter<FollowLine>(getActivity(), R.layout.source_tab_setup_fragment_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, FollowLine item) {
                if (item != null) {
                    helper.setText(R.id.textview_address_begin1, item.startAddressName);
                    helper.setText(R.id.textview_address_end1, item.endAddressName);
                    // The text is model, a space only when both are present, then length, with 米
                    // after a length only. Model "A" and length "9.6" give "A 9.6米", model "A"
                    // alone gives "A"; if both are empty it shows "不限".
                    StringBuilder sb = new StringBuilder();
                    sb.append(TextUtils.isEmpty(item.carModel) ? "" : item.carModel);
                    sb.append(TextUtils.isEmpty(item.carModel) || TextUtils.isEmpty(item.carLength) ? "" : " ");
                    sb.append(TextUtils.isEmpty(item.carLength) ? "" : item.carLength);
                    sb.append(TextUtils.isEmpty(item.carLength) ? "" : "米");
                    helper.setText(R.id.textview_car_length, sb.length() == 0 ? "不限" : sb.toString());
                    // The badge is hidden when goodsNum is 0 or less, and counts above 99 are
                    // capped: 150 shows "99" and 7 shows "7".
                    helper.setVisible(R.id.textview_read_alert, item.goodsNum > 0);
                    helper.setText(R.id.textview_read_alert, item.goodsNum > 99 ? "99" : item.goodsNum + "");
                }
            }
        };
        listview1.setAdapter(adapter);
    }

    /**
     * Opens the goods list for the tapped route and passes the whole FollowLine under the key
     * "source_list_item".
     */
    private AdapterView.OnItemClickListener mOnItemClickListener_list = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FollowLine item = adapter.getItem(position);
            startActivity(new Intent(getActivity(), GoodsSourceByLineActivity.class).putExtra("source_list_item", item));
        }
    };

    /**
     * Cancels any list request still in flight, so only the newest response rebinds the list. The
     * progress indicator is passed to the request.
     */
    public void loadData() {
        LogUtil.d(TAG, "invoke firstLoadData");
        if (commonRequestFollowLineList != null) {
            commonRequestFollowLineList.cancel();
        }
        commonRequestFollowLineList = GoodsSourceWebRequest.getFollowLineList(getContext(), mProgressDialogIndicator, new CommonCallback<List<FollowLine>>() {
            @Override
            public void onSuccess(List<FollowLine> lists, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() == null) return;
                bindListView(lists);
            }
        });
    }


    /**
     * A null or empty list clears the adapter, shows the empty view and hides the switch row.
     * Otherwise the contents are replaced and the row is shown. The else branch requires
     * initListView to have created the adapter.
     */
    public void bindListView(List<FollowLine> list) {
        if (list == null || list.size() == 0) {
            if (adapter != null) adapter.clear();
            showEmptyView();
            if (row_switch1 != null) row_switch1.setVisibility(View.GONE);
        } else {
            adapter.clear();
            adapter.addAll(list);
            if (row_switch1 != null) row_switch1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The empty view is created only while the list has none, so repeated empty results build it
     * once.
     */
    private void showEmptyView() {
        if (listview1.getEmptyView() == null) {
            emptyView1 = EmptyViewHelper.setTextEmptyViewForListView(getContext(), listview1, "暂无关注路线");
        }
    }

    /**
     * Cancels all three pending requests and releases the indicator before the base class tears
     * down.
     */
    @Override
    public void onDestroy() {
        if (commonRequest_setGoodSourcePushAlertEnable != null) {
            commonRequest_setGoodSourcePushAlertEnable.cancel();
        }
        if (commonRequestFollowLineList != null) {
            commonRequestFollowLineList.cancel();
        }
        if (commonRequest_loadGoodSourcePushAlertEnable != null) {
            commonRequest_loadGoodSourcePushAlertEnable.cancel();
        }
        if (mProgressDialogIndicator != null) {
            mProgressDialogIndicator.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (switch1 != null) {
            // The listener is attached only between onStart and onStop, so check changes made
            // while the fragment is stopped send no request.
            switch1.setOnCheckedChangeListener(mOnCheckedChangeListenerCompoundButton);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (switch1 != null) {
            switch1.setOnCheckedChangeListener(null);
        }
    }

    /**
     * Cancels a pending set request first. On failure the switch goes back to the local flag,
     * because the change was not applied. On success loadPushAlertEnable fetches the flag again,
     * and its callback resets the switch.
     */
    private void sendAlertEnableRequest(final boolean enableAlert) {
        if (commonRequest_setGoodSourcePushAlertEnable != null) {
            commonRequest_setGoodSourcePushAlertEnable.cancel();
        }
        commonRequest_setGoodSourcePushAlertEnable = GoodSourceManager.setGoodSourcePushAlertEnable(getContext(), enableAlert, null, new CommonCallback<String>() {
            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                if (getActivity() == null) return true;
                if (switch1 != null) {
                    resetSwichViewCheck();
                }
                return super.onFailure(httpCode, exception, responseMessage, allResponseString);
            }

            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                loadPushAlertEnable();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the add or delete screen triggers a reload. Any other code or result
        // goes to the base class.
        if (requestCode == REQUEST_CODE_ADD_FLOW_LINE && resultCode == Activity.RESULT_OK) {
            loadData();
        } else if (requestCode == REQUEST_CODE_DELETE_FLOW_LINE && resultCode == Activity.RESULT_OK) {
            loadData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
