/*
 * Shows a driver's verification profile as a ten-row list, lets the user open a row to edit it,
 * and lets them submit the profile for review. onCreateView requests the profile through
 * AuthLogic.getUserInfo. commonCallback turns the JSON into a HuoCheAuthBean, first renaming the
 * Lujing channel's fields and shifting its status. setState then paints the header and setItem
 * rebuilds the rows in a fixed order. Tapping a row opens the matching edit activity with the
 * channel, state and row position, and a HuoCheAuthSaveSuccessEvent from the EventBus writes a
 * saved value back into the row at that position. Status strings "0" to "3" decide the header, the
 * row icons and which rows open.
 */
package com.welvivik.motorcade.modules.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.authentication.beans.HuoCheAuthBean;
import com.welvivik.motorcade.modules.authentication.beans.HuoCheAuthSaveSuccessEvent;
import com.welvivik.motorcade.modules.authentication.beans.HuoCheItem;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.modules.authentication.utils.AuthConsts;
import com.welvivik.motorcade.widget.CustomListView;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuoCheBangAuthFragment extends TitlebarFragment {
    public static final String TAG = "HuoChe2";
    private View rootView;
    private ImageView ivState;
    private TextView tvState;
    private Button btReport;
    private CustomListView listview;
    private MyAdapter adapter;
    private LinearLayout llBottom;
    private ArrayList<HuoCheItem> itemDefaultList;
    private ProgressDialogIndicator dialog;
    // The channel: TAG_HUO_CHE_BANG, or TAG_LU_JING as LujingAuthActivity passes in the arguments.
    private String tag;

    /**
     * Row indices, as strings, of the three photo rows in the list setItem builds (user photo 2,
     * driving licence photo 3, vehicle licence photo 9). updateView compares event keys against
     * them, so they must follow any reordering in setItem.
     */
    public static final String POSITION_USER_IMG = "2";
    public static final String POSITION_DRIVING_IMG = "3";
    public static final String POSITION_CAR_IMG = "9";
    /**
     * Titles also identify rows: click routing, edit-screen choice, arrow visibility, the block
     * view and ID masking all compare against these exact strings, so editing one changes
     * behavior, not just the label.
     */
    public static final String TITLE_NAME = "真实姓名";
    public static final String TITLE_IDCARD = "身份证号";
    public static final String TITLE_USER_IMG = "真实头像";
    public static final String TITLE_DRIVING_IMG = "驾驶证照片";
    public static final String TITLE_CARBAND_TYPE = "车牌类型";
    public static final String TITLE_CAR_NUMBER = "车牌号";
    public static final String TITLE_CAR_LONG = "车厢长（米）";
    public static final String TITLE_CAR_TYPE = "车型";
    public static final String TITLE_CAR_LOAD = "载重";
    public static final String TITLE_CAR_IMG = "行驶证照片";
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The empty list exists before onCreateView builds the adapter on it, so the list view can
        // draw zero rows before the profile arrives.
        itemDefaultList=new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog=new ProgressDialogIndicator(getActivity());
        // Without arguments the channel defaults to HuoCheBang. A Bundle that lacks the key gives
        // null, which the TAG_LU_JING.equals checks below treat as not Lujing.
        tag = getArguments() == null ? AuthConsts.TAG_HUO_CHE_BANG : getArguments().getString(AuthConsts.INTENT_EXTRA_TAG);
        // Registered here and unregistered in onDestroy, so updateView receives save events for
        // the fragment's whole life, including while an edit activity covers it.
        EventBusManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built once and kept in rootView, so a later onCreateView call reuses them. The
        // profile is still requested again on every call, which reloads the rows and header.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_fragment_layout, null);
            ivState = (ImageView) rootView.findViewById(R.id.imageview_pic);
            tvState = (TextView) rootView.findViewById(R.id.textview_auth_state);
            btReport = (Button) rootView.findViewById(R.id.bt_auth_edit);
            btReport.setOnClickListener(OnReportClick);
            llBottom = (LinearLayout) rootView.findViewById(R.id.ll_auth_bottom);
            listview = (CustomListView) rootView.findViewById(R.id.auth_edit_lv);
            adapter = new MyAdapter(itemDefaultList);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(OnItemClick);
        }
        AuthLogic.getUserInfo(getActivity(), dialog, commonCallback, tag);
        return rootView;
    }
    /**
     * A successful submit only shows a message. It does not reload the profile, so the header
     * keeps its old state until the next getUserInfo call.
     */
    CommonCallback<String> uploadCallback=new CommonCallback<String>() {
        @Override
        public void onSuccess(String messsageBodyObject, CommonMessage responseMessage, String allResponseString) {
            alert("提交成功");
        }

        @Override
        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
        }
    };
    AdapterView.OnItemClickListener OnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int poistion, long id) {
            // Reads from whichever list the adapter currently holds, which is the one setItem last
            // supplied.
            HuoCheItem item = adapter.mlist.get(poistion);
            if (item.getState().equals("1")) {
                //审核中
                alert("审核中，请稍后...");
            } else if (!item.getState().equals("3") || item.getTitle().equals(TITLE_CAR_IMG) || item.getTitle().equals(TITLE_DRIVING_IMG) || item.getTitle().equals(TITLE_USER_IMG)) {
                //已认证时只有行驶证、驾驶证、头像照片可查看，其余不可改
                LogUtil.i(TAG, "itemclick");
                // Reached when the row is not under review and either the profile is not verified
                // or the row is a photo. Every title setItem produces has a screen below, so
                // intent stays null only for a title outside that set.
                Intent intent = null;
                if (item.getTitle().equals(TITLE_NAME)) {
                    intent = new Intent(getActivity(), EditNameActivity.class);
                } else if (item.getTitle().equals(TITLE_IDCARD)) {
                    intent = new Intent(getActivity(), EditIDCardActivity.class);
                } else if (item.getTitle().equals(TITLE_USER_IMG)) {
                    intent = new Intent(getActivity(), EditUserImgActivity.class);
                } else if (item.getTitle().equals(TITLE_DRIVING_IMG)) {
                    intent = new Intent(getActivity(), EditCarCardActivity.class);
                } else if (item.getTitle().equals(TITLE_CAR_NUMBER)) {
                    intent = new Intent(getActivity(), EditCarNumberActivity.class);
                } else if (item.getTitle().equals(TITLE_CAR_LONG)) {
                    intent = new Intent(getActivity(), EditCarLongActivity.class);
                } else if (item.getTitle().equals(TITLE_CAR_TYPE)) {
                    intent = new Intent(getActivity(), EditCarStyleActivity.class);
                } else if (item.getTitle().equals(TITLE_CAR_IMG)) {
                    intent = new Intent(getActivity(), EditLicenseActivity.class);
                } else if (item.getTitle().equals(TITLE_CARBAND_TYPE)) {
                    intent = new Intent(getActivity(), EditCarPlateNumberTypeActivity.class);
                } else if (item.getTitle().equals(TITLE_CAR_LOAD)) {
                    intent = new Intent(getActivity(), EditCarLoadActivity.class);
                }
                if (intent != null) {
                    // The state extra below expects the row state to be a digit string. For
                    // example, a row in state "2" sends 3 on the Lujing channel and 2 on
                    // HuoCheBang.
                    intent.putExtra("INTENT_EXTRA_TAG", tag);
                    // Lujing edit screens take Lujing's own state, one above the row's flow status.
                    intent.putExtra("INTENT_EXTRA_STATE", Integer.parseInt(item.getState()) + (AuthConsts.TAG_LU_JING.equals(tag) ? 1 : 0));
                    // The key is the row index as text (for example "9" for the vehicle licence
                    // photo), the same form updateView parses back to find the row.
                    intent.putExtra("INTENT_EXTRA_KEY", poistion + "");
                    // Only photo rows carry a URL; text rows were given "" in setItem, so they
                    // send no value extra.
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        intent.putExtra("INTENT_EXTRA_VALUE", item.getUrl());
                    }
                    startActivity(intent);
                }
            }

        }
    };
    View.OnClickListener OnReportClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the same progress dialog and channel as the profile request; the result goes to
            // uploadCallback.
            AuthLogic.uploadAuthInfo(getActivity(), dialog, uploadCallback, tag);
        }
    };
    /**
     * 用于请求用户资料
     */
    CommonCallback<String> commonCallback = new CommonCallback<String>() {
        @Override
        public void onSuccess(String messsageBodyObject, CommonMessage responseMessage, String allResponseString) {
            // Skips a response that arrives after the fragment has detached, since setState needs
            // getActivity() for its colors.
            if (getActivity() != null) {
                // An empty body leaves the header and the list as they were.
                if (!TextUtils.isEmpty(messsageBodyObject)) {
                    Gson gson = new Gson();
                    if (AuthConsts.TAG_LU_JING.equals(tag)) {
                        // Lujing names the name "realname" and counts its status from 1
                        // (AuthConsts.LUJING_STATE_*), one above the flow status; 5 shows as passed.
                        JsonObject lujing = gson.fromJson(messsageBodyObject, JsonObject.class);
                        lujing.add("realName", lujing.get("realname"));
                        // For example, status 2 becomes flowStatus "1". A status above
                        // LUJING_STATE_VIA is first clamped to it. The value is stored as a string
                        // to match the string status HuoCheAuthBean returns.
                        lujing.addProperty("flowStatus", String.valueOf(Math.min(lujing.get("status").getAsInt(), AuthConsts.LUJING_STATE_VIA) - 1));
                        // Written back to text so the single parse below handles both channels the
                        // same way.
                        messsageBodyObject = lujing.toString();
                    }
                    HuoCheAuthBean luJingAuthBean = gson.fromJson(messsageBodyObject, HuoCheAuthBean.class);
                    if (luJingAuthBean != null) {
                        // The header and the rows are both driven by the same flow status.
                        setState(luJingAuthBean.getFlowStatus());
                        setItem(luJingAuthBean);
                    }

                }
            }

        }

        @Override
        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
        }

    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateView(HuoCheAuthSaveSuccessEvent event) {
        // Save events can arrive after the host activity has gone or is finishing; they are
        // dropped then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        LogUtil.i(TAG, event.getKey() + event.getValue());
        // Keys "2", "3" and "9" are photo rows, whose value is an image URL. Any other key is text
        // that replaces the row's description; for example, key "5" sets the car number. The key
        // must be a valid index into the current list.
        if (event.getKey().equals(POSITION_CAR_IMG) || event.getKey().equals(POSITION_DRIVING_IMG) || event.getKey().equals(POSITION_USER_IMG)) {
            HuoCheItem bean = adapter.mlist.get(Integer.parseInt(event.getKey()));
            // Only the URL changes for a photo row; its description keeps the text getImgItem gave
            // it.
            bean.setUrl(event.getValue());
        } else {
            HuoCheItem bean = adapter.mlist.get(Integer.parseInt(event.getKey()));
            bean.setDesc(event.getValue());
        }
        // Passes back the same list object, so update only triggers notifyDataSetChanged to redraw
        // the edited row.
        adapter.update(adapter.mlist);
    }

    /**
     * 按固定顺序生成认证资料列表
     */
    private void setItem(HuoCheAuthBean huoCheAuthBean) {
        // Every row gets the profile's single flow status, so all rows are verified, under review,
        // and so on together.
        ArrayList<HuoCheItem> itemList=new ArrayList<>();
        HuoCheItem nameItem = getTextItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getRealName(), TITLE_NAME);
        HuoCheItem idCardItem = getTextItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getIdentityNo(), TITLE_IDCARD);
        HuoCheItem userImgItem = getImgItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getMemberPhoto(), TITLE_USER_IMG);
        HuoCheItem drivingImgItem = getImgItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getDrivingLicensePhoto(), TITLE_DRIVING_IMG);
        HuoCheItem carBandItem = getTextInputItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getPlateNumberType(), TITLE_CARBAND_TYPE);
        HuoCheItem carNumberItem = getTextItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getCarNumber(), TITLE_CAR_NUMBER);
        HuoCheItem carLongItem = getTextInputItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getCarLength(), TITLE_CAR_LONG);
        HuoCheItem carTypeItem = getTextInputItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getCarType(), TITLE_CAR_TYPE);
        HuoCheItem carLoadItem = getTextItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getVehicleLoad(), TITLE_CAR_LOAD);
        HuoCheItem carImgItem = getImgItem(huoCheAuthBean.getFlowStatus(), huoCheAuthBean.getVehicleLicensePhoto(), TITLE_CAR_IMG);
        // Insertion order is the row index used by the POSITION_* constants and by the key sent to
        // and returned from the edit screens. Reordering these calls moves rows out from under
        // those numbers.
        itemList.add(nameItem);
        itemList.add(idCardItem);
        itemList.add(userImgItem);
        itemList.add(drivingImgItem);
        itemList.add(carBandItem);
        itemList.add(carNumberItem);
        itemList.add(carLongItem);
        itemList.add(carTypeItem);
        itemList.add(carLoadItem);
        itemList.add(carImgItem);
        // Replaces the adapter's list with this new object, dropping any in-place edits made to
        // the previous one.
        adapter.update(itemList);
    }
    /**
     * 针对文字
     */
    private HuoCheItem getTextItem(String status, String text, String title) {
        // Null or empty text shows "未输入" (not entered); the URL is cleared so a click passes no
        // value extra.
        HuoCheItem item = new HuoCheItem();
        String desc = "";
        if (TextUtils.isEmpty(text)) {
            desc = "未输入";
        } else {
            desc = text;
        }
        item.setTitle(title);
        item.setDesc(desc);
        item.setUrl("");
        item.setState(status);
        return item;
    }
    /**
     * No URL gives "未上传" (not uploaded) whatever the status. With a URL, statuses "0" to "3" map
     * to not verified, verifying, uploaded and verified, and any other status leaves the
     * description empty. A missing URL is stored as "".
     */
    private HuoCheItem getImgItem(String status, String url, String title) {
        HuoCheItem item = new HuoCheItem();
        String desc = "";
        if (TextUtils.isEmpty(url)) {
            desc = "未上传";
        } else if (status.equals("1")) {
            desc = "认证中";
        } else if (status.equals("0")) {
            desc = "未认证";
        } else if (status.equals("2")) {
            desc = "已上传";
        } else if (status.equals("3")) {
            desc = "已认证";
        }
        item.setTitle(title);
        item.setDesc(desc);
        item.setUrl(TextUtils.isEmpty(url)?"":url);
        item.setState(status);
        return item;
    }
    /**
     * Same as getTextItem but for values picked from choices, so the empty placeholder is "未选择"
     * (not selected).
     */
    private HuoCheItem getTextInputItem(String status, String text, String title) {
        HuoCheItem item = new HuoCheItem();
        String desc = "";
        if (TextUtils.isEmpty(text)) {
            desc = "未选择";
        } else {
            desc = text;
        }
        item.setTitle(title);
        item.setDesc(desc);
        item.setUrl("");
        item.setState(status);
        return item;
    }
    /**
     * Maps the flow status to header icon, text and color: "0" not verified, "1" under review, "2"
     * failed, "3" verified. The bottom bar is visible only for "0" and "2". Any other value leaves
     * the header unchanged.
     */
    private void setState(String validStatus) {
        if (validStatus.equals("0")) {
            ivState.setImageResource(R.drawable.ic_auth_weirenzheng);
            tvState.setText("资料未认证");
            tvState.setTextColor(getActivity().getResources().getColor(R.color.auth_none));
            llBottom.setVisibility(View.VISIBLE);
        } else if (validStatus.equals("1")) {
            ivState.setImageResource(R.drawable.ic_auth_dengdai);
            tvState.setText("审核中，请稍后");
            tvState.setTextColor(getActivity().getResources().getColor(R.color.auth_authing));
            llBottom.setVisibility(View.GONE);
        } else if (validStatus.equals("2")) {
            ivState.setImageResource(R.drawable.ic_auth_shibai);
            tvState.setText("认证失败");
            tvState.setTextColor(getActivity().getResources().getColor(R.color.auth_error));
            llBottom.setVisibility(View.VISIBLE);
        } else if (validStatus.equals("3")) {
            ivState.setImageResource(R.drawable.ic_auth_yirenzheng);
            tvState.setText("资料已通过认证");
            tvState.setTextColor(getActivity().getResources().getColor(R.color.auth_via));
            llBottom.setVisibility(View.GONE);
        }

    }
    /**
     * Holds its list by reference. update swaps in a list, while updateView edits items in place
     * and then hands the same list back.
     */
    class MyAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private ArrayList<HuoCheItem> mlist;

        public MyAdapter(ArrayList<HuoCheItem> list) {
            // A null argument falls back to the fragment's default list, so mlist is not null
            // after construction.
            if (list == null) list = itemDefaultList;
            mInflater = LayoutInflater.from(getActivity());
            mlist = list;
        }

        public void update(ArrayList<HuoCheItem> list) {
            this.mlist = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public HuoCheItem getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so each visible property is set on every bind below;
            // otherwise a reused row would keep the previous row's arrow, star or block.
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.auth_edit_fragment_item, null);
                vh.vBlock = convertView.findViewById(R.id.view_block);
                vh.ivError = (ImageView) convertView.findViewById(R.id.imageview_error);
                vh.ivState = (ImageView) convertView.findViewById(R.id.imageview_pic);
                vh.ivMore = (ImageView) convertView.findViewById(R.id.textview_more);
                vh.tvTitle = (TextView) convertView.findViewById(R.id.textview_title);
                vh.tvDesc = (TextView) convertView.findViewById(R.id.textview_desc);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The error icon is hidden on every bind; nothing here shows it.
            vh.ivError.setVisibility(View.INVISIBLE);
            HuoCheItem itemBean = mlist.get(position);
            String desc = itemBean.getDesc();
            String title = itemBean.getTitle();
            String state = itemBean.getState();
            // The arrow follows the same rule as OnItemClick. It is hidden under review, shown in
            // the verified state only for the three photo rows, and shown in every other state.
            if (state.equals("1")) {
                vh.ivMore.setVisibility(View.INVISIBLE);
            } else if (state.equals("3")) {
                if (title.equals(TITLE_CAR_IMG) || title.equals(TITLE_DRIVING_IMG)||title.equals(TITLE_USER_IMG)) {
                    vh.ivMore.setVisibility(View.VISIBLE);
                } else {
                    vh.ivMore.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.ivMore.setVisibility(View.VISIBLE);
            }
            // Yellow star only when the profile is verified; gray for every other state.
            if (state.equals("3")) {
                vh.ivState.setImageResource(R.drawable.ic_star_yellow);
            } else {
                vh.ivState.setImageResource(R.drawable.ic_star_gray);
            }
            // Only the plate-type row, the first vehicle row after the four personal rows, shows
            // the block view.
            if (title.equals(TITLE_CARBAND_TYPE)) {
                vh.vBlock.setVisibility(View.VISIBLE);
            } else {
                vh.vBlock.setVisibility(View.GONE);
            }
            // IDs of at least 15 characters keep the first 5 and last 3 characters with ten
            // asterisks between. An 18-character ID thus shows as 18 characters; a 15-character
            // one shows as 18 characters too. Shorter values show in full.
            if (title.equals(TITLE_IDCARD) && !TextUtils.isEmpty(desc) && desc.length() >= 15) {
                String descFront = desc.substring(0, 5);
                String descBack = desc.substring(desc.length() - 3, desc.length());
                vh.tvDesc.setText(descFront + "**********" + descBack);
            } else {
                vh.tvDesc.setText(desc);
            }
            vh.tvTitle.setText(title);
            return convertView;
        }

        /**
         * Caches the row's child views so getView does not repeat findViewById for recycled rows.
         */
        class ViewHolder {
            private View vBlock;
            private ImageView ivError;
            private ImageView ivState;
            private ImageView ivMore;
            private TextView tvTitle;
            private TextView tvDesc;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the dialog created in onCreate and ends the EventBus registration made there.
        dialog.release();
        EventBusManager.unregister(this);
    }
}
