/*
 * Shows one service appointment, identified by the woCode argument, and lets the user act on it
 * according to its status. onCreateView builds the view once and registers for events. Each
 * onResume calls initData, which fetches the record, copies woStatus, rateStatus and woType into
 * fields, optionally loads the user's rating, and calls setView to fill the vehicle rows, the tag
 * grids, the feedback text, the images and the voice recordings. setView and OnBtnClick test the
 * same status fields, so the button that setView shows matches what a click on it does. Recordings
 * are downloaded to a shared folder; a DownLoadOverEvent then adds a playable row, and a single
 * Timer field tracks whichever row is playing.
 */
package com.welvivik.motorcade.modules.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.common.PhotoDialogActivity;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.subscribe.entity.DownLoadOverEvent;
import com.welvivik.motorcade.modules.subscribe.entity.HelpPeopleLocation;
import com.welvivik.motorcade.modules.subscribe.entity.NotifycationIntentEvent;
import com.welvivik.motorcade.modules.subscribe.entity.RateBean;
import com.welvivik.motorcade.modules.subscribe.entity.RecordBean;
import com.welvivik.motorcade.modules.subscribe.entity.SubscribeConstants;
import com.welvivik.motorcade.modules.subscribe.entity.SubscribeInfoBean;
import com.welvivik.motorcade.modules.subscribe.logic.ItemBuilder;
import com.welvivik.motorcade.modules.subscribe.logic.MediaPlayerOperation;
import com.welvivik.motorcade.modules.subscribe.logic.SubscribeWebRequest;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.CircleTransform;
import com.welvivik.motorcade.utils.DisplayUtil;
import com.welvivik.motorcade.utils.PicassoScaleTransformation;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.CustomGridView;
import com.welvivik.motorcade.widget.DialogActivity;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.FileDownloader;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the service-station name, which setView registers after
 * the data has loaded.
 */
public class MySubscribeInfoFragment extends TitlebarFragment implements View.OnClickListener {

    private static final String TAG = "SubscribeInfo";
    private LayoutInflater mLayoutInflater;
    private View rootView;
    private TextView tvOrderNumber, tv_feedback, tv_serverstation, btn_subscribe, tv_tips, tv_content;
    private TextView tv_currentCondition;
    private LinearLayout ll_items, ll_repair, ll_maintain, ll_fault, ll_rate, ll_record_descrbe, ll_confirm_finish, ll_feedback;
    /**
     * Rows of the vehicle-info section; setView clears and refills it on each load, so a reload
     * does not repeat rows.
     */
    private List<ItemBuilder.SectionItem> listItem_info = new ArrayList<>();

    private View lineView;
    private CustomGridView gv_maintain, gv_repair;
    private CustomGridView grid_img_describe;

    /**
     * 返回的bean实体
     */
    private SubscribeInfoBean subscribeInfoBean;
    /**
     * Created on the first setUploadImageAdapter call and reused; its contents are replaced on
     * every call.
     */
    private QuickAdapter<String> imageGridAdapter;
    /**
     * itemAdapter backs the maintenance grid and itemAdapter1 backs the repair grid; each is
     * created once and then given new lists.
     */
    private EvaluateItemAdapter itemAdapter, itemAdapter1;
    private ProgressDialogIndicator progressDialogIndicator;
    /**
     * Set from the arguments in onCreate; a NotifycationIntentEvent can replace it with another
     * appointment's code.
     */
    private String woCode;
    /**
     * isRefreshData makes the next successful load clear the recording rows and hide the action
     * button first. isByNotifyUpdate lets one onResume skip its load because the notification
     * handler has already started one; onPause clears it.
     */
    private boolean isRefreshData, isByNotifyUpdate;
    private List<String> recordList;
    private List<View> recordItems;
    /**
     * Child index in ll_record_descrbe of the row that is playing, or -1 when no row is playing.
     */
    private int lastPlayingPosition = -1;
    /**
     * The one timer that polls the playback position; a row that starts playing replaces it, and
     * onDestroy cancels it.
     */
    private Timer timer;
    /**
     * Absolute local paths of recordings whose download is still running, so downLoadRecord does
     * not start them twice; the synchronized wrapper guards each single add, remove or contains
     * call.
     */
    private final Set<String> downloadingFiles = Collections.synchronizedSet(new HashSet<String>());
    private RatingBar rating_rate;
    private TextView tv_name, tv_cartype, tv_date, tv_confirm_finish, tv_no_finish;

    private ProgressBar pb_loadrecord;
    private ImageView img_photo, img_delete_rate;
    /**
     * Copied from the bean in initData and read again by setView and OnBtnClick to choose the
     * action.
     */
    private int woStatus, rateStatus, woType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "oncreate");
        // The fragment cannot work without an appointment code, so a missing "woCode" argument
        // fails at once with NullPointerException.
        if (getArguments() != null && getArguments().containsKey("woCode")) {
            woCode = getArguments().getString("woCode");
        } else {
            throw new NullPointerException("缺少必须的参数");
        }
    }

    /**
     * Inflates the layout only on the first call and returns the cached root after that, so
     * event-bus registration and initView run once per fragment instance; onDestroy unregisters.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        if (rootView == null) {
            mLayoutInflater = inflater;
            rootView = mLayoutInflater.inflate(R.layout.my_subscribe_info_fragment, null);
            progressDialogIndicator = new ProgressDialogIndicator(getContext());
            EventBusManager.register(this);
            initView();
        }
        return rootView;
    }

    private void initView() {
        tv_serverstation = (TextView) rootView.findViewById(R.id.tv_serverstation);
        ll_items = (LinearLayout) rootView.findViewById(R.id.ll_items);
        ll_maintain = (LinearLayout) rootView.findViewById(R.id.ll_maintain);
        lineView = rootView.findViewById(R.id.line);
        ll_repair = (LinearLayout) rootView.findViewById(R.id.ll_repair);
        ll_fault = (LinearLayout) rootView.findViewById(R.id.ll_fault);
        tvOrderNumber = (TextView) rootView.findViewById(R.id.tv_order_number);
        gv_maintain = (CustomGridView) rootView.findViewById(R.id.gv_maintain);
        gv_repair = (CustomGridView) rootView.findViewById(R.id.gv_repair);
        tv_feedback = (TextView) rootView.findViewById(R.id.tv_feedback);
        grid_img_describe = (CustomGridView) rootView.findViewById(R.id.grid_img_describe);
        ll_record_descrbe = (LinearLayout) rootView.findViewById(R.id.ll_record_descrbe);
        btn_subscribe = (TextView) rootView.findViewById(R.id.btn_subscribe);
        tv_tips = (TextView) rootView.findViewById(R.id.tv_tips);
        ll_rate = (LinearLayout) rootView.findViewById(R.id.ll_rate);
        img_photo = (ImageView) rootView.findViewById(R.id.img_photo);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        tv_cartype = (TextView) rootView.findViewById(R.id.tv_cartype);
        rating_rate = (RatingBar) rootView.findViewById(R.id.rating_rate);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        tv_currentCondition = (TextView) rootView.findViewById(R.id.tv_currentCondition);
        tv_confirm_finish = (TextView) rootView.findViewById(R.id.tv_confirm_finish);
        tv_no_finish = (TextView) rootView.findViewById(R.id.tv_no_finish);
        img_delete_rate = (ImageView) rootView.findViewById(R.id.img_delete_rate);
        // What the button does depends on the status fields at click time; see OnBtnClick.
        btn_subscribe.setOnClickListener(OnBtnClick);
        pb_loadrecord = (ProgressBar) rootView.findViewById(R.id.pb_loadrecord);
        ll_feedback = (LinearLayout) rootView.findViewById(R.id.ll_feedback);
        ll_confirm_finish = (LinearLayout) rootView.findViewById(R.id.ll_confirm_finish);
        LinearLayout ll_tv_close = (LinearLayout) rootView.findViewById(R.id.ll_tv_close);
        // Opens DialogActivity with the appointment code and a fixed title.
        ll_tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DialogActivity.class);
                intent.putExtra("woCode", woCode);
                intent.putExtra("title", "预约详情");
                getActivity().startActivity(intent);
            }
        });
        tv_confirm_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dialogNegativeListener sends a request, with confirm status "1"; the
                // positive callback does nothing.
                CustomDialog dialog = new CustomDialog(getContext(), "请您确认\n您该次的预约维保，是否已完成?", "再等等", "确认完成");
                dialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener() {
                    }

                    @Override
                    public void dialogNegativeListener() {
                        confirmCompleteService("1");
                    }
                }).showDialog();

            }
        });
        tv_no_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog pattern, but the request carries confirm status "2".
                CustomDialog dialog = new CustomDialog(getContext(), "请您确认\n您该次的预约维保，是否未完成?", "再等等", "未完成");
                dialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener() {
                    }

                    @Override
                    public void dialogNegativeListener() {
                        confirmCompleteService("2");
                    }
                }).showDialog();

            }
        });
    }

    /**
     * 确认预约服务是否完成
     */
    private void confirmCompleteService(String confirmStatus) {

        // On success the whole record is reloaded through initData, so the new status redraws the
        // status area and the buttons.
        SubscribeWebRequest.confirmCompleteService(getContext(), woCode, confirmStatus, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                initData();
            }
        });

    }

    /**
     * Cancels the playback timer, then releases the event-bus registration, the progress indicator
     * and the shared media player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EventBusManager.unregister(this);
        progressDialogIndicator.release();
        MediaPlayerOperation.release();
    }

    /**
     * Drops the recording rows. The next load restores them: downLoadRecord finds the files
     * already on disk and adds each row again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recordList != null) {
            recordItems = null;
        }
        if (ll_record_descrbe != null) {
            ll_record_descrbe.removeAllViews();
        }
        // Clearing the flag here means only the first resume after a notification skips its own
        // load.
        isByNotifyUpdate = false;
    }

    /**
     * Fetches the record every time the fragment returns to the foreground, unless a notification
     * event has just loaded it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isByNotifyUpdate)
            return;
        initData();
    }

    /**
     * Fetches the record with the progress indicator. On success it stores the bean and its status
     * fields, requests the rating when needed, and redraws through setView; a null body shows an
     * alert.
     */
    private void initData() {
        SubscribeWebRequest.getSubscribeInfo(getContext(), woCode, progressDialogIndicator, new CommonCallback<SubscribeInfoBean>() {
            @Override
            public void onSuccess(SubscribeInfoBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // A null activity means the fragment is no longer attached, so the response is
                // dropped without touching views.
                if (getActivity() == null)
                    return;
                if (messsageBodyObject != null) {

                    if (isRefreshData) {
                        if (recordList != null) {
                            recordItems = null;
                        }
                        if (ll_record_descrbe != null) {
                            ll_record_descrbe.removeAllViews();
                        }
                        btn_subscribe.setVisibility(View.GONE);
                        isRefreshData = false;
                    }
                    subscribeInfoBean = messsageBodyObject;
                    LogUtil.d(TAG, subscribeInfoBean.toString());
                    woStatus = subscribeInfoBean.getWoStatus();
                    rateStatus = subscribeInfoBean.getRateStatus();
                    woType = subscribeInfoBean.getWoType();
                    //获取评价
                    if (woStatus == 100 && rateStatus == 2) {
                        requestRarte();
                    }
                    setView();
                } else {
                    alert("数据异常!");
                }
            }
        });
    }

    /**
     * Fills the rating card only when the returned evaluationState is 2. A failure with server
     * code 506 shows the server's message and returns true; any other failure returns false, so it
     * is not handled here.
     */
    private void requestRarte() {
        SubscribeWebRequest.getMyRate(getContext(), woCode, new CommonCallback<RateBean>() {
            @Override
            public void onSuccess(final RateBean rateBean, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() == null)
                    return;
                if (rateBean != null && rateBean.getEvaluationState() == 2) {
                    ll_rate.setVisibility(View.VISIBLE);
                    tv_name.setText(rateBean.getName());
                    // Builds "model series" and puts a placeholder in for an empty part; for
                    // example, an empty model with series "X" gives "暂无车型 X".
                    tv_cartype.setText(String.format("%s %s", TextUtils.isEmpty(rateBean.getCarModel()) ? "暂无车型" : rateBean.getCarModel(), TextUtils.isEmpty(rateBean.getCarSeries()) ? "暂无车系" : rateBean.getCarSeries()));
                    // If the star level is null or cannot be parsed by Float.valueOf, the
                    // exception is caught and the rating bar keeps its previous value.
                    try {
                        rating_rate.setRating(Float.valueOf(rateBean.getStarLevel()));
                    } catch (Exception e) {
                    }
                    tv_date.setText(rateBean.getCreateTime());
                    if (TextUtils.isEmpty(rateBean.getEvaluationInfo())) {
                        tv_content.setVisibility(View.GONE);
                    } else {
                        tv_content.setVisibility(View.VISIBLE);
                        tv_content.setText(rateBean.getEvaluationInfo());
                    }

                    img_delete_rate.setVisibility(View.GONE);
                    // A tap asks for confirmation through requestDeleteRate before deleting this
                    // rating by its id.
                    img_delete_rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestDeleteRate(rateBean.getRateId());
                        }
                    });
                    // The avatar URL adds the current user's id as a query parameter to the photo
                    // endpoint. The image is scaled, cut to a 140×140 centre crop and made
                    // circular, and the default drawable is shown while loading and on error.
                    Picasso.with(getContext()).load(String.format("%s?userId=%s", URLs.USER_GET_USERPHOTO, UserInfoManager.getCurrentUserBaseInfo().getUserId()))
                            .transform(new PicassoScaleTransformation())
                            .resize(140, 140)
                            .centerCrop()
                            .error(R.drawable.img_photo)
                            .placeholder(R.drawable.img_photo)
                            .transform(new CircleTransform())
                            .into(img_photo);
                }
            }


            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                if (responseMessage != null && responseMessage.code == 506) {
                    alert(responseMessage.message);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Redraws the whole screen from subscribeInfoBean: info rows, maintenance and repair tags,
     * feedback, images and recordings, and last the action chosen by status.
     */
    private void setView() {
        tv_currentCondition.setText(subscribeInfoBean.getCurrentCondition());
        tv_serverstation.setText(subscribeInfoBean.getServiceStationName());
        tvOrderNumber.setText(TextUtils.isEmpty(subscribeInfoBean.getWoCode()) ? "" : subscribeInfoBean.getWoCode());
        listItem_info.clear();
        ll_items.removeAllViews();
        // The labels are padded with ideographic spaces (U+3000) so the values line up in one
        // column; the first row's title comes from CarNumAndVin8Util.getTitle.
        listItem_info.add(new ItemBuilder.SectionItem(CarNumAndVin8Util.getTitle(subscribeInfoBean.getCarNum()) + "\u3000\u3000\u3000", CarNumAndVin8Util.carNumAndVin8(subscribeInfoBean.getCarNum(), subscribeInfoBean.getVin8())));
        listItem_info.add(new ItemBuilder.SectionItem("车辆VIN\u3000     ", subscribeInfoBean.getVinCode()));
        listItem_info.add(new ItemBuilder.SectionItem("预约人" + "\u3000\u3000\u3000", subscribeInfoBean.getRepairName()));
        listItem_info.add(new ItemBuilder.SectionItem("电话" + "\u3000\u3000\u3000\u3000", subscribeInfoBean.getRepairTel()));
        listItem_info.add(new ItemBuilder.SectionItem("预约到站时间", subscribeInfoBean.getOrderTimeDetail()));
        listItem_info.add(new ItemBuilder.SectionItem("预约提交时间", subscribeInfoBean.getCreateTime()));
        ll_items.addView(ItemBuilder.buildSection_carInfo(getContext(), mLayoutInflater, null, listItem_info, null, true));

        List<String> maintenanceList = new ArrayList<>();
        List<String> repairList = new ArrayList<>();
        //添加维保
        if (!subscribeInfoBean.getMaintainItemName().equals("")) {
            ll_maintain.setVisibility(View.VISIBLE);
            for (String msg : subscribeInfoBean.getMaintainItemName().split(",")) {
                maintenanceList.add(msg);
            }
        } else {
            ll_maintain.setVisibility(View.GONE);
        }
        //添加维修
        if (!subscribeInfoBean.getRepairItemName().equals("")) {
            ll_repair.setVisibility(View.VISIBLE);
            for (String msg : subscribeInfoBean.getRepairItemName().split(",")) {
                repairList.add(msg);
            }
        } else {
            // The divider line is hidden together with the repair section.
            lineView.setVisibility(View.GONE);
            ll_repair.setVisibility(View.GONE);
        }
        // Both grids are updated even with empty lists, so tags from an earlier load are cleared.
        setMainTainAdapter(maintenanceList, 1);
        setMainTainAdapter(repairList, 2);

        //添加用户反馈
        String feedback = subscribeInfoBean.getUserFeedback();
        //添加图片、语音反馈
        String files = subscribeInfoBean.getPicUrl();
        // && binds tighter than ||, so the section appears when either the feedback or the files
        // are non-empty and are not the literal text "null".
        if (!TextUtils.isEmpty(feedback) && !TextUtils.equals(feedback, "null") || !TextUtils.isEmpty(files) && !TextUtils.equals(files, "null")) {
            ll_fault.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(feedback) && !TextUtils.equals(feedback, "null")) {
            ll_feedback.setVisibility(View.VISIBLE);
            tv_feedback.setText(feedback);
        }
        // Only emptiness is checked here; a literal "null" goes through the single-entry branch,
        // matches no extension and adds nothing.
        if (!TextUtils.isEmpty(files)) {
            recordList = new ArrayList<>();
            List<String> imageList = new ArrayList<>();
            // Entries are split on ';' and sorted by substring: ".amr" goes to recordings, ".jpg"
            // or ".png" goes to images, and other entries are dropped. For example, "a.jpg;b.amr"
            // gives images [a.jpg] and recordings [b.amr].
            if (files.contains(";")) {
                String[] filesArray = files.split(";");
                for (int i = 0; i < filesArray.length; i++) {
                    if (filesArray[i] != null && filesArray[i].length() > 0) {
                        if (filesArray[i].contains(".amr")) {
                            recordList.add(filesArray[i]);
                        } else if (filesArray[i].contains(".jpg") || filesArray[i].contains(".png")) {
                            imageList.add(filesArray[i]);
                        }
                    }
                }
            } else {
                // A single entry is tested for an image extension before the recording extension.
                if (files.contains(".jpg") || files.contains(".png")) {
                    imageList.add(files);
                } else if (files.contains(".amr")) {
                    recordList.add(files);
                }
            }

            // Both callees check again with endsWith. An entry such as "x.jpg?s=1" lands in
            // imageList here but is not added to the grid.
            setUploadImageAdapter(imageList);
            downLoadRecord(recordList);

        }
        tv_serverstation.setOnClickListener(this);
        // The confirm row is hidden first, so only status 90 leaves it visible.
        ll_confirm_finish.setVisibility(View.GONE);
        // The first matching branch wins. 1 offers cancellation, 98 shows the cancel reason, 97
        // shows the close reason, type 2 with status 3 offers the rescuer location, 100 with
        // rateStatus 1 offers rating, and 90 shows the confirm row.
        if (woStatus == 1) {
            btn_subscribe.setVisibility(View.VISIBLE);
            btn_subscribe.setText("取消预约");
        } else if (woStatus == 98) {
            requestCancelReason();
        } else if (woStatus == 97) {
            requestCloseReason();
        } else if (woType == 2 && woStatus == 3) {
            btn_subscribe.setVisibility(View.VISIBLE);
            btn_subscribe.setText("查看救援人员位置");
        } else if (rateStatus == 1 && woStatus == 100) {
            btn_subscribe.setVisibility(View.VISIBLE);
            btn_subscribe.setText("评价");
        } else if (woStatus == 90) {
            ll_confirm_finish.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Asks for confirmation; on the positive choice it sends the delete request. Success hides the
     * rating card, and failure shows a message and returns true, so nothing else handles it.
     */
    private void requestDeleteRate(final String rateId) {
        CustomDialog customDialog = new CustomDialog(getContext(), "您确定要删除该条评价吗?", "确定", "取消");
        customDialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener() {
                SubscribeWebRequest.deltetSubscribeRate(getContext(), rateId, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                        if (getActivity() == null)
                            return;
                        ll_rate.setVisibility(View.GONE);
                        alert("删除成功");
                    }

                    @Override
                    public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                        alert("删除评价失败");
                        return true;
                    }
                });
            }

            @Override
            public void dialogNegativeListener() {
            }
        }).showDialog();
    }

    /**
     * Adapter for the maintenance and repair tag grids; setMainTainAdapter reassigns its list
     * field directly.
     */
    private class EvaluateItemAdapter extends BaseAdapter {
        private List<String> list;

        public EvaluateItemAdapter(List<String> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new TextView for every position instead of reusing convertView, so each tag
            // is fully restyled.
            TextView textView = new TextView(getActivity());
            textView.setBackgroundResource(R.drawable.tv_bg_round_2);
            // Size is a fixed 100×24 dp, converted to pixels by DisplayUtil.dip2px; adapter items
            // use AbsListView.LayoutParams.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(DisplayUtil.dip2px(100), DisplayUtil.dip2px(24));
            textView.setLayoutParams(params);
            textView.setTextSize(14);
            textView.setTextColor(getResources().getColor(R.color.important_text_color));
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Together with one line and an end ellipsis, a name longer than about five ems is cut
            // off with "…".
            textView.setMaxEms(5);
            textView.setMaxLines(1);
            textView.setText(list.get(position));
            return textView;
        }
    }

    /**
     * 设置底部维保维修
     */
    private void setMainTainAdapter(List<String> list, int type) {
        // The adapter is bound on the first call for each type; later calls swap in the new list.
        if (type == 1) {
            // Type 1 targets the maintenance grid and itemAdapter, type 2 targets the repair grid
            // and itemAdapter1; any other value does nothing.
            if (itemAdapter == null) {
                itemAdapter = new EvaluateItemAdapter(list);
                gv_maintain.setAdapter(itemAdapter);
            } else {
                // The new list is swapped in by reference, and notifyDataSetChanged redraws the
                // grid.
                itemAdapter.list = list;
                itemAdapter.notifyDataSetChanged();
            }
        } else if (type == 2) {
            if (itemAdapter1 == null) {
                itemAdapter1 = new EvaluateItemAdapter(list);
                gv_repair.setAdapter(itemAdapter1);
            } else {
                itemAdapter1.list = list;
                itemAdapter1.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置上传图片
     */
    private void setUploadImageAdapter(final List<String> imageArray) {
        // The grid adapter is created only when none exists yet; its contents and the click
        // listener are refreshed on every call.
        if (imageGridAdapter == null) {
            imageGridAdapter = new QuickAdapter<String>(getActivity(), R.layout.subscrbe_upload_img_item) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    // Each URL is loaded as a 140×140 centre crop with a placeholder and an error
                    // drawable.
                    if (item != null) {
                        Picasso.with(getContext()).load(item)
                                .transform(new PicassoScaleTransformation())
                                .resize(140, 140)
                                .centerCrop()
                                .error(R.drawable.ic_subscribeinfo_error)
                                .placeholder(R.drawable.ic_img)
                                .into((ImageView) helper.getView(R.id.img_upload));

                        // The delete icon is hidden here because these images can only be viewed;
                        // INVISIBLE keeps its layout space.
                        helper.getView(R.id.img_delete).setVisibility(View.INVISIBLE);
                    }
                }
            };
        }
        // The old entries are removed first, then only entries ending in .jpg or .png are added.
        imageGridAdapter.clear();
        for (int i = 0; i < imageArray.size(); i++) {

            if (!TextUtils.isEmpty(imageArray.get(i)) && (imageArray.get(i).endsWith(".jpg") || imageArray.get(i).endsWith(".png"))) {
                imageGridAdapter.add(imageArray.get(i));
            }
        }
        grid_img_describe.setAdapter(imageGridAdapter);
        grid_img_describe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies every entry of imageArray into an array and opens PhotoDialogActivity
                // with flag 102 and the clicked position.
                String[] arr = new String[imageArray.size()];
                for (int i = 0; i < imageArray.size(); i++) {
                    arr[i] = imageArray.get(i) == null ? null : imageArray.get(i).toString();
                }
                Intent intent = new Intent(getActivity(), PhotoDialogActivity.class);
                intent.putExtra("flag", 102);
                intent.putExtra("currentPosition", position);
                intent.putExtra("imageUrls", arr);
                startActivity(intent);
            }
        });
    }

    /**
     * 预约详情下载录音
     */
    private void downLoadRecord(final List<String> recordArray) {

        // For each ".amr" URL, the local target is the download folder plus the URL's last path
        // segment; "…/rec/v1.amr" becomes "v1.amr". Two URLs with the same last segment therefore
        // share one local file.
        for (int i = 0; i < recordArray.size(); i++) {

            if (!TextUtils.isEmpty(recordArray.get(i)) && recordArray.get(i).endsWith(".amr")) {
                File dir = new File(SubscribeConstants.FILEPATH_DOENLOAD);
                if (!dir.exists()) {
                    // Creates the download folder, and any missing parent folders, on first use.
                    dir.mkdirs();
                }
                String[] strs = recordArray.get(i).split("/");
                final File file = new File(SubscribeConstants.FILEPATH_DOENLOAD, strs[strs.length - 1]);
                // A download that is still running adds its row through onEvent(DownLoadOverEvent)
                // when it ends, so it is not started or shown again here.
                if (downloadingFiles.contains(file.getAbsolutePath())) {
                    continue;
                }
                // A file already on disk gets its row at once, with no download.
                if (file.exists()) {
                    setRecordList(new RecordBean(file.getAbsolutePath()));
                } else {
                    // The path is marked before the download starts, so another pass during the
                    // download skips it.
                    downloadingFiles.add(file.getAbsolutePath());
                    try {
                        // This empty placeholder makes file.exists() true, so the downloadingFiles
                        // check above is what keeps a later pass from showing a file that is only
                        // partly written. An IOException here is ignored, and the download still
                        // runs.
                        file.createNewFile();
                    } catch (IOException e) {
                    }
                    FileDownloader.downloadFile(recordArray.get(i),
                            file,
                            new FileDownloader.DownloadFileProgressListener2() {
                                @Override
                                protected void onSuccess(Call call, File file) {
                                    // Posting the event hands the file to
                                    // onEvent(DownLoadOverEvent) on the main thread, which unmarks
                                    // the path and adds the row.
                                    EventBusManager.post(new DownLoadOverEvent(file));
                                }

                                @Override
                                public void onProgress(long bytesRead, long contentLength, boolean done) {

                                }

                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // The partial file is deleted and the path unmarked, so the
                                    // next load retries the download.
                                    file.delete();
                                    downloadingFiles.remove(file.getAbsolutePath());
                                }
                            });
                }
            }
        }
    }

    /**
     * Disables the button against repeated taps, then branches on the same status tests as
     * setView. Each branch turns the button back on when it finishes: the dialog outcomes for
     * status 1, a successful location fetch, and jumpToRate.
     */
    View.OnClickListener OnBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            btn_subscribe.setEnabled(false);
            if (woStatus == 1) {
                final View contentView = mLayoutInflater.inflate(R.layout.subscribe_cancel_result_view, null);
                final RadioGroup rg_cancelresult = (RadioGroup) contentView.findViewById(R.id.rg_cancelresult);
                CustomDialog customDialog = new CustomDialog(getContext(), "取消原因", contentView, "确定", "取消");
                customDialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                    @Override
                    public void dialogPositiveListener() {
                        // getCheckedRadioButtonId returns -1 when no option is chosen, and
                        // findViewById(-1) returns null, which leads to the "no reason chosen"
                        // branch.
                        RadioButton rb_checked = (RadioButton) rg_cancelresult.findViewById(rg_cancelresult.getCheckedRadioButtonId());
                        if (rb_checked != null) {
                            final String reason = rb_checked.getText().toString();
                            // The text of the chosen radio button is sent as the cancel reason.
                            SubscribeWebRequest.cancelSubscribe(getContext(), woCode, reason, progressDialogIndicator, new CommonCallback<String>() {
                                @Override
                                public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                                    if (getActivity() == null)
                                        return;
                                    // Records an analytics event for the cancellation.
                                    UmengUtils.onEvent(getActivity(), "wode-13", "点击我的预约_【取消预约】");
                                    btn_subscribe.setEnabled(true);
                                    btn_subscribe.setVisibility(View.GONE);
                                    tv_tips.setVisibility(View.VISIBLE);
                                    tv_tips.setText("您已取消该预约!\n原因:" + reason);
                                    alert("取消订单成功");
                                }

                                @Override
                                public boolean onFailure(int httpCode, Exception exception, final CommonMessage responseMessage, String allResponseString) {

                                    if (getActivity() == null)
                                        return true;
                                    // View changes are posted to the UI thread, and returning true
                                    // marks the failure as handled.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_subscribe.setEnabled(true);
                                            if (responseMessage != null && !TextUtils.isEmpty(responseMessage.message)) {
                                                alert(responseMessage.message);
                                            }
                                        }
                                    });

                                    return true;
                                }
                            });
                        } else {
                            alert("未选择取消原因");
                            btn_subscribe.setEnabled(true);
                        }
                    }

                    @Override
                    public void dialogNegativeListener() {
                        // Dismissing the dialog only turns the button back on.
                        btn_subscribe.setEnabled(true);
                    }
                }).showDialog();
            } else if (woStatus == 3 && woType == 2) {
                requestHelpLocation();
            } else if (rateStatus == 1 && woStatus == 100) {
                jumpToRate();
            }

        }
    };

    /**
     * 请求预约取消原因
     */
    private void requestCancelReason() {
        // Reads the "cancleReason" key from the JSON body. If the JSON cannot be parsed, the tips
        // view is shown but its text is left unchanged.
        SubscribeWebRequest.getCancelReason(getContext(), woCode, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() == null)
                    return;
                try {
                    tv_tips.setVisibility(View.VISIBLE);
                    JSONObject object = new JSONObject(messsageBodyObject);
                    String reson = object.getString("cancleReason");
                    tv_tips.setText(String.format("您已取消该订单!\n原因:%s", reson));
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * 请求预约关闭原因
     */
    private void requestCloseReason() {
        // Shows a fixed default reason when the key holds an empty value or the body cannot be
        // parsed as JSON.
        SubscribeWebRequest.getCloseReason(getContext(), woCode, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() == null)
                    return;
                try {
                    tv_tips.setVisibility(View.VISIBLE);
                    JSONObject object = new JSONObject(messsageBodyObject);
                    String reson = object.getString("cancleReason");
                    tv_tips.setText(String.format("您的订单已被取消!\n原因:%s", TextUtils.isEmpty(reson) ? "服务站已取消预约，请更换其他服务站" : reson));
                } catch (JSONException e) {
                    tv_tips.setText(String.format("您的订单已被取消!\n原因:服务站已取消预约，请更换其他服务站"));
                }
            }
        });
    }

    /**
     * Inflates one playable recording row and appends it to ll_record_descrbe. The duration read
     * from the file sets the seek bar's maximum, and formatLongTime treats it as milliseconds.
     */
    private void setRecordList(final RecordBean recordBean) {
        long duration = MediaPlayerOperation.getDuration(recordBean.getFilePath());
        recordBean.setDuration(duration);
        final View item = mLayoutInflater.inflate(R.layout.subscrbe_upload_record_item, null);
        final CheckBox cb_media = (CheckBox) item.findViewById(R.id.cb_media);
        ImageView img_delete = (ImageView) item.findViewById(R.id.img_delete);
        final SeekBar sb_play = (SeekBar) item.findViewById(R.id.sb_play);
        final TextView tv_playtime = (TextView) item.findViewById(R.id.tv_playtime);
        sb_play.setMax((int) recordBean.getDuration());
        TextView tv_time = (TextView) item.findViewById(R.id.tv_time);
        img_delete.setVisibility(View.INVISIBLE);
        tv_time.setText(formatLongTime(recordBean.getDuration()));
        // Returning true consumes every touch, so the user cannot drag the seek bar; only the
        // timer moves it.
        sb_play.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cb_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any running poll is stopped before this row starts or pauses, and this row's
                // display is reset to zero.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                tv_playtime.setText("00:00");
                sb_play.setProgress(0);
                if (!cb_media.isChecked()) {
                    MediaPlayerOperation.pause();
                } else {

                    // Rows are found again by child index, so lastPlayingPosition lets the
                    // previous row's controls be reset through getChildAt.
                    int currentItemPosition = ll_record_descrbe.indexOfChild(item);
                    if (lastPlayingPosition != -1 && lastPlayingPosition != currentItemPosition) {
                        View lastItem = ll_record_descrbe.getChildAt(lastPlayingPosition);
                        CheckBox lastItem_cb_media = (CheckBox) lastItem.findViewById(R.id.cb_media);
                        TextView tv_playtime1 = (TextView) lastItem.findViewById(R.id.tv_playtime);
                        SeekBar sb_play1 = (SeekBar) lastItem.findViewById(R.id.sb_play);
                        sb_play1.setProgress(0);
                        // setChecked called from code does not fire that row's OnClickListener, so
                        // the reset does not pause the new playback.
                        lastItem_cb_media.setChecked(false);
                        tv_playtime1.setText("00:00");
                    }
                    lastPlayingPosition = ll_record_descrbe.indexOfChild(item);

                    MediaPlayerOperation.playSound(recordBean.getFilePath());
                    // Each run keeps its own timer reference. A UI update queued by a replaced
                    // timer sees timer != rowTimer and does nothing.
                    final Timer rowTimer = new Timer();
                    timer = rowTimer;
                    // Polls the player position at once and then every 1000 ms.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            final long playerPosition = MediaPlayerOperation.getPlayerPosition();
                            LogUtil.d(TAG, "playerPosition::" + playerPosition);
                            sb_play.setProgress((int) playerPosition);
                            getTitlebarActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (timer != rowTimer)
                                        return;
                                    LogUtil.d(TAG, "tv_playtime::" + formatLongTime(playerPosition));
                                    tv_playtime.setText(formatLongTime(playerPosition));
                                    // Because the poll runs only once a second, a position within
                                    // 1000 ms of the end counts as finished; for a 5000 ms clip,
                                    // the first reading of 4000 or more resets the row and stops
                                    // the timer.
                                    if (playerPosition >= MediaPlayerOperation.getDuration() - 1000) {
                                        sb_play.setProgress(0);
                                        tv_playtime.setText("00:00");
                                        cb_media.setChecked(false);
                                        lastPlayingPosition = -1;
                                        timer.cancel();
                                    }
                                }
                            });
                        }
                    }, 0, 1000);
                }

            }
        });
        // recordItems is created lazily; onPause and a refresh set it back to null.
        if (recordItems == null) {
            recordItems = new ArrayList<>();
        }
        recordItems.add(item);
        ll_record_descrbe.addView(item);
    }

    /**
     * 格式化时间 : 01:06
     */
    public String formatLongTime(long time) {
        // round to whole seconds first so the seconds part never reaches 60
        long seconds = (time + 500L) / 1000L;
        int minute = (int) (seconds / 60L);
        int second = (int) (seconds % 60L);
        // Minutes and seconds are padded to two digits; 65,600 ms rounds to 66 s and gives
        // "01:06", and 59,700 ms gives "01:00". Minutes are not wrapped at 60, so 6,000,000 ms
        // gives "100:00".
        return String.format("%s:%s", minute >= 10 ? "" + minute : "0" + minute, second >= 10 ? "" + second : "0" + second);
    }


    /**
     * 请求救援人员的位置
     */
    private void requestHelpLocation() {
        // Shows the progress indicator, then fetches the rescuer's position. Success opens
        // HelpPeopleLocationActivity with the appointment code and the location; a null body shows
        // an alert.
        progressDialogIndicator.onProgressStart();
        SubscribeWebRequest.getHelpLocation(getContext(), woCode, progressDialogIndicator, new CommonCallback<HelpPeopleLocation>() {
            @Override
            public void onSuccess(HelpPeopleLocation messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() == null)
                    return;
                progressDialogIndicator.onProgressEnd();
                HelpPeopleLocation helpPeopleLocation = messsageBodyObject;
                if (helpPeopleLocation != null) {
                    btn_subscribe.setEnabled(true);
                    Intent intent = new Intent(getActivity(), HelpPeopleLocationActivity.class);
                    intent.putExtra("woCode", woCode);
                    intent.putExtra("location", helpPeopleLocation);
                    startActivity(intent);
                } else {
                    alert("救援人员数据异常");
                }
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                if (getActivity() == null)
                    return true;
                // Ends the progress indicator, then hands the failure to the inherited onFailure.
                progressDialogIndicator.onProgressEnd();
                return super.onFailure(httpCode, exception, responseMessage, allResponseString);
            }
        });
    }

    /**
     * Delivered on the main thread. It unmarks the finished path and adds its playable row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownLoadOverEvent downLoadOverEvent) {
        downloadingFiles.remove(downLoadOverEvent.getFile().getAbsolutePath());
        setRecordList(new RecordBean(downLoadOverEvent.getFile().getAbsolutePath()));
    }

    /**
     * Switches the screen to the appointment in the event and reloads it. The flag set here makes
     * the onResume that may follow skip a second load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifycationIntentEvent notifycationIntentEvent) {
        isByNotifyUpdate = true;
        woCode = notifycationIntentEvent.getWoCode();
        initData();
    }

    /**
     * Only the station name is handled. Its listener is set in setView after the data has loaded,
     * so subscribeInfoBean is available here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_serverstation:
                Intent intent = new Intent(getTitlebarActivity(), ServerStationInfoActivity.class);
                intent.putExtra("isFromSubscribe", true);
                intent.putExtra("id", subscribeInfoBean.getServiceStationId());
                startActivity(intent);
                break;
        }
    }

    /**
     * Records an analytics event, hides the rate button, and opens the rating screen with the
     * appointment code, the station id and name, and the work-order type.
     */
    private void jumpToRate() {
        UmengUtils.onEvent(getActivity(), "wode-14", "点击我的预约-【评价服务】");
        btn_subscribe.setEnabled(true);
        btn_subscribe.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), ServerStationRateActivity.class);
        intent.putExtra("woCode", woCode);
        intent.putExtra("stationId", subscribeInfoBean.getServiceStationId());
        intent.putExtra("stationName", subscribeInfoBean.getServiceStationName());
        intent.putExtra("woType", subscribeInfoBean.getWoType());
        startActivity(intent);
    }
}
