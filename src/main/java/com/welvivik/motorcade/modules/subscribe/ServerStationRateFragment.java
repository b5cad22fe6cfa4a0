/*
 * Rates a service station for a work order with a star rating, reason tags, free text and, for
 * woType 2, a yes/no care choice. The reason list is first read from LocalStorage under
 * "evaluateType" as JSON, then fetched from the network. The fetched list replaces the cached one
 * and is stored only when its JSON differs. A rating of 1–3 shows the reason grid and requires at
 * least one checked reason, while a higher rating hides the grid and clears all checks. Submission
 * joins the checked reason names with ";", appends the typed text, sends the result with
 * addSubscribeRate, and closes the activity on success.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.utils.LocalStorage;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.subscribe.entity.EvaluateItemBean;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.CustomGridView;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 评价服务站
 */

public class ServerStationRateFragment extends TitlebarFragment {

    private View rootView;
    private String woCode;
    private String stationId;
    private String stationName;
    private RatingBar rating_rate;
    private EditText et_content;
    private Button btn_rate;
    private TextView tv_station;
    private LinearLayout ll_evaluate_reason;
    private CustomGridView grid_evaluate_reason;

    private EvaluateItemAdapter evaluateItemAdapter;

    private LocalStorage localStorage;
    private Gson gson = new Gson();
    private Type beanType;
    private String localListData;
    private boolean isHaveLocalData;
    private List<EvaluateItemBean.ItemBean> evaluateList;

    private static final String KEY_TYPE = "evaluateType";

    private static final String TAG = "ServerStationRateFragme";

    private ProgressDialogIndicator progressDialogIndicator;

    private static final int WOTYPE_JINCHUZHAN = 1;
    private static final int WOTYPE_WAI_CHU_JIU_YUAN = 2;
    private int woType;
    private View careStateLl;
    private RadioButton careStateYesRb;
    private RadioButton careStateNoRb;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // woCode, stationId and stationName are all required; an empty or missing one throws right
        // away. woType falls back to 1 when absent.
        woCode = bundle.getString("woCode");
        stationId = bundle.getString("stationId");
        stationName = bundle.getString("stationName");
        woType = bundle.getInt("woType", WOTYPE_JINCHUZHAN);
        if (TextUtils.isEmpty(woCode) || TextUtils.isEmpty(stationId) || TextUtils.isEmpty(stationName)) {
            throw new NullPointerException("缺少必须的参数");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.subscribe_addrate, null);
            progressDialogIndicator = new ProgressDialogIndicator(getContext());
            initView();
            initData();
        }
        return rootView;
    }

    private void initView() {
        // Without current user info every widget stays null; setEvaluateListAdapter's null check
        // on the grid covers the later calls from initData and the network callback.
        if (UserInfoManager.getCurrentUserBaseInfo() == null)
            return;
        rating_rate = (RatingBar) rootView.findViewById(R.id.rating_rate);
        et_content = (EditText) rootView.findViewById(R.id.et_content);
        btn_rate = (Button) rootView.findViewById(R.id.btn_rate);
        tv_station = (TextView) rootView.findViewById(R.id.tv_station);
        ll_evaluate_reason = (LinearLayout) rootView.findViewById(R.id.ll_evaluate_reason);
        grid_evaluate_reason = (CustomGridView) rootView.findViewById(R.id.grid_evaluate_reason);
        careStateLl = rootView.findViewById(R.id.careState_ll);
        careStateYesRb = (RadioButton) rootView.findViewById(R.id.careState_yes_rb);
        careStateNoRb = (RadioButton) rootView.findViewById(R.id.careState_no_rb);
        tv_station.setText(stationName);
        // The listener reads getProgress, so the checks below use whole steps on this 0–5 scale.
        rating_rate.setMax(5);
        rating_rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                int progress = rating_rate.getProgress();
                // For example, progress 3 shows the reason grid and progress 4 hides it; hiding
                // also unchecks every reason, so a later submit at 4 or 5 sends no reasons.
                if (progress > 3 || progress <= 0) {
                    ll_evaluate_reason.setVisibility(View.GONE);
                    // the reason list may not be loaded yet
                    if (evaluateList != null) {
                        for (EvaluateItemBean.ItemBean bean : evaluateList) {
                            bean.setChecked(false);
                            setEvaluateListAdapter();
                        }
                    }
                } else
                    ll_evaluate_reason.setVisibility(View.VISIBLE);
            }
        });
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked reasons are collected before validation. For example, reasons "A" and
                // "B" give "A;B;", and appending the text "ok" later makes "A;B;ok".
                StringBuffer stringBuffer = new StringBuffer();
                if (evaluateList != null) {
                    for (EvaluateItemBean.ItemBean bean : evaluateList) {
                        if (bean.isChecked()) {
                            stringBuffer.append(bean.getName()).append(";");
                        }
                    }
                }
                // Validation order is stars first, then reasons for ratings of 3 or less, then the
                // care choice for woType 2. Each failure alerts and returns with the button still
                // enabled.
                if (rating_rate.getProgress() < 1) {
                    alert("请选择星级");
                    return;
                }
                if (rating_rate.getProgress() <= 3 && stringBuffer.length() == 0) {
                    alert("请至少选择一项评价内容");
                    return;
                }
                // Defaults to "2" for other work order types; for woType 2 one radio button must
                // be picked, yes giving "1" and no giving "2".
                String careState = "2";
                if (woType == WOTYPE_WAI_CHU_JIU_YUAN) {
                    if (careStateYesRb.isChecked()) {
                        careState = "1";
                    } else if (careStateNoRb.isChecked()) {
                        careState = "2";
                    } else {
                        alert("请选择是否向您提供客户关怀");
                        return;
                    }
                }
                // The button stays disabled while the request runs, which blocks duplicate
                // submissions. It is re-enabled only in onFailure, because success finishes the
                // activity.
                btn_rate.setEnabled(false);
                stringBuffer.append(et_content.getText().toString()); // 用户输入的文字
                SubscribeWebRequest.addSubscribeRate(getContext(), woCode, String.valueOf(rating_rate.getProgress()), stringBuffer.toString()
                        , careState, progressDialogIndicator, new CommonCallback<String>() {
                            @Override
                            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // getActivity is checked first, so a response that arrives after
                                // the fragment is detached does nothing.
                                alert("恭喜您，评价成功！");
                                UmengUtils.onEvent(getActivity(), "wode_yuyue_pingjia", "评价服务预约成功（有效点击）");
                                getActivity().finish();
                            }

                            @Override
                            public boolean onFailure(int httpCode, Exception exception, final CommonMessage responseMessage, String allResponseString) {
                                if (getActivity() != null) {
                                    // The button and alert are updated inside runOnUiThread rather
                                    // than directly in the callback.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_rate.setEnabled(true);
                                            if (responseMessage != null && !TextUtils.isEmpty(responseMessage.message)) {
                                                ServerStationRateFragment.this.alert(responseMessage.message);
                                            }
                                        }
                                    });
                                }
                                return true;
                            }
                        });
            }
        });
        if (WOTYPE_WAI_CHU_JIU_YUAN == woType) {
            careStateLl.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        localStorage = new LocalStorage(MyAppliation.getApplication());
        // The TypeToken keeps the generic element type so Gson can rebuild a List of ItemBean from
        // the cached JSON.
        beanType = new TypeToken<List<EvaluateItemBean.ItemBean>>() {
        }.getType();
        localListData = localStorage.getString(KEY_TYPE);
        // With cached data the grid appears at once; without it, the grid stays empty until the
        // network reply.
        if (localListData != null) {
            isHaveLocalData = true;
            evaluateList = gson.fromJson(localListData, beanType);
            LogUtil.d(TAG, "EVALUATE::根据本地数据加载");
            setEvaluateListAdapter();
        }
        // The network request is always made, even when cached data was shown.
        getDataFromNet();
    }

    /**
     * The adapter is created with the list passed at that moment and recreated when the list is
     * replaced; otherwise later calls only notify it.
     */
    private void setEvaluateListAdapter() {
        if (grid_evaluate_reason == null) {
            return;
        }
        // The check compares references. Once the network reply assigns a new list to
        // evaluateList, it no longer matches the adapter's list, so a new adapter is bound.
        if (evaluateItemAdapter == null || evaluateItemAdapter.list != evaluateList) {
            evaluateItemAdapter = new EvaluateItemAdapter(evaluateList);
            grid_evaluate_reason.setAdapter(evaluateItemAdapter);
        } else {
            evaluateItemAdapter.notifyDataSetChanged();
        }
    }

    private void getDataFromNet() {
        SubscribeWebRequest.getEvaluateReasons(getContext(), new CommonCallback<EvaluateItemBean>() {
            @Override
            public void onSuccess(EvaluateItemBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() == null) {
                    return;
                }
                if (messsageBodyObject == null)
                    return;
                List<EvaluateItemBean.ItemBean> list = messsageBodyObject.getList();
                // Comparing the serialized JSON with the cached string avoids replacing an
                // identical list, so reasons already checked from cached data keep their state.
                String listData = gson.toJson(list);
                if (!TextUtils.equals(localListData, listData)) {
                    LogUtil.d(TAG, "EVALUATE::根据网络数据加载");
                    evaluateList = list;
                    // The cache is overwritten only when the content changed, and the grid is
                    // rebound to the new list.
                    localStorage.putString(KEY_TYPE, listData);
                    setEvaluateListAdapter();
                }

            }
        });
    }

    private class EvaluateItemAdapter extends BaseAdapter {

        private List<EvaluateItemBean.ItemBean> list;

        public EvaluateItemAdapter(List<EvaluateItemBean.ItemBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // The adapter holds the list by reference, so check changes made through the beans
            // show up on the next notifyDataSetChanged.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new CheckBox is built on every call, and convertView is not reused.
            CheckBox checkBox = new CheckBox(getContext());
            // The empty StateListDrawable removes the check mark image, so the background selector
            // alone shows the state.
            checkBox.setButtonDrawable(new StateListDrawable());
            checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_cb_fullblue));
            checkBox.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            checkBox.setHeight((int) getResources().getDimension(R.dimen.newsubscribe_checkbox_height));
            checkBox.setText(list.get(position).getName());
            checkBox.setTextSize(12);
            // The initial state is set before the listener is attached, so restoring a row's state
            // does not write back or trigger another notify.
            checkBox.setChecked(list.get(position).isChecked());
            if (list.get(position).isChecked()) {
                checkBox.setTextColor(getResources().getColor(R.color.white));
            } else {
                checkBox.setTextColor(getResources().getColor(R.color.important_text_color));
            }
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new state is stored in the bean, which the submit button reads later,
                    // and the notify rebuilds the row so the text color follows the state.
                    list.get(position).setChecked(isChecked);
                    notifyDataSetChanged();
                }
            });
            return checkBox;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog is released only if onCreateView created it.
        if (progressDialogIndicator != null) {
            progressDialogIndicator.release();
        }
    }
}
