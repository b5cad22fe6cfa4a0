/*
 * Shows a read-only list of eleven authentication fields built from a CommenAuthBean passed in the
 * fragment arguments. Tapping a row opens a dedicated edit screen, and a
 * CommonAuthSaveSuccessEvent from the event bus refreshes one row. onAttach(Context) builds
 * itemList before onCreateView creates the adapter and hands it that list, so the attach step must
 * run first for rows to appear. A row's list index doubles as its key: the click handler sends the
 * index as a string extra, and updateView parses the event key back into an index into the adapter
 * list. The report button submits everything through AuthLogic with the shared progress dialog.
 */
package com.welvivik.motorcade.modules.authentication;

import android.app.Activity;
import android.content.Context;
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
import com.welvivik.motorcade.modules.authentication.beans.CommenAuthBean;
import com.welvivik.motorcade.modules.authentication.beans.CommenItem;
import com.welvivik.motorcade.modules.authentication.beans.CommonAuthSaveSuccessEvent;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.widget.CustomListView;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonAuthFragment extends TitlebarFragment {
    private static final String TAG = "CommonAuthFragment";
    private CustomListView listview;
    private MyAdapter adapter;
    private ArrayList<CommenItem> itemList;
    private Button btReport;
    private ImageView ivState;
    private TextView tvState;
    private LinearLayout llBottom;
    private ProgressDialogIndicator dialog;
    private View rootView;

    /**
     * Row titles. The click handler picks the edit screen by comparing a row's title against
     * these, so changing one text changes both the displayed label and the routing.
     */
    public final static String TITLE_NAME = "真实姓名";
    public final static String TITLE_IDCARD = "身份证号";
    public final static String TITLE_USER_IMG = "真实头像";
    public final static String TITLE_IDCARD_IMG = "身份证照片";
    public final static String TITLE_DRIVING_IMG = "驾驶证照片";
    public final static String TITLE_CAR_NUMBER = "车牌号";
    public final static String TITLE_CARBAND_TYPE = "车牌类型";
    public final static String TITLE_CAR_LONG = "车厢长（米）";
    public final static String TITLE_CAR_TYPE = "车型";
    public final static String TITLE_CAR_IMG = "行驶证照片";
    public final static String TITLE_CAR_LOAD = "载重";

    /**
     * Row keys as strings. Their numeric values equal the order in which setItem adds rows, which
     * lets updateView parse a key straight into a list index; for example, POSITION_CAR_NUMBER "6"
     * is the seventh row added.
     */
    public final static String POSITION_NAME = "0";
    public final static String POSITION_IDCARD = "1";
    public final static String POSITION_USER_IMG = "2";
    public final static String POSITION_IDCARD_IMG = "3";
    public final static String POSITION_DRIVING_IMG = "4";
    public final static String POSITION_CARBAND_TYPE = "5";
    public final static String POSITION_CAR_NUMBER = "6";
    public final static String POSITION_CAR_LONG = "7";
    public final static String POSITION_CAR_TYPE = "8";
    public final static String POSITION_CAR_LOAD = "9";
    public final static String POSITION_CAR_IMG = "10";



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "CommonAuthFragment onCreate");
        // Registered here and unregistered in onDestroy, so updateView receives save events for
        // the whole fragment lifetime, including while an edit screen is in front.
        EventBusManager.register(this);
        dialog = new ProgressDialogIndicator(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "CommonAuthFragment onCreateView");

        // The view tree is inflated only once and cached in rootView. When the fragment's view is
        // recreated, the same views and adapter are returned, so listeners and row data carry
        // over.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_fragment_layout, null);
            ivState = (ImageView) rootView.findViewById(R.id.imageview_pic);
            tvState = (TextView) rootView.findViewById(R.id.textview_auth_state);
            btReport = (Button) rootView.findViewById(R.id.bt_auth_edit);
            btReport.setOnClickListener(OnReportClick);
            llBottom = (LinearLayout) rootView.findViewById(R.id.ll_auth_bottom);
            listview = (CustomListView) rootView.findViewById(R.id.auth_edit_lv);
            // The adapter starts empty and is filled from itemList only when onAttach has already
            // built it. The adapter keeps the list reference itself, so later changes through
            // adapter.mlist change itemList too.
            adapter = new MyAdapter(new ArrayList<CommenItem>());
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(OnItemClick);
            if (itemList != null) {
                adapter.update(itemList);
            }
        }


        return rootView;
    }


    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "CommonAuthFragment onDestroy");
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    /**
     * Only shows an alert on success; failures are left to the CommonCallback default handling.
     */
    CommonCallback<String> uploadCallback = new CommonCallback<String>() {
        @Override
        public void onSuccess(String o, CommonMessage responseMessage, String requestTag) {
            CommonAuthFragment.this.alert("提交成功");
        }

        @Override
        public boolean onFailure(int httpErrorCode, Exception exception, CommonMessage responseMessage, String responseString) {
            return super.onFailure(httpErrorCode, exception, responseMessage, responseString);
        }
    };


    AdapterView.OnItemClickListener OnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The title alone selects the target screen; a title matching none of the constants
            // leaves intent null and the tap does nothing.
            CommenItem item = adapter.getItem(position);
            Intent intent = null;
            if (item.getTitle().equals(TITLE_NAME)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditNameActivity.class);
            } else if (item.getTitle().equals(TITLE_IDCARD)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditIDCardActivity.class);

            } else if (item.getTitle().equals(TITLE_USER_IMG)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditUserImgActivity.class);

            } else if (item.getTitle().equals(TITLE_DRIVING_IMG)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditCarCardActivity.class);

            } else if (item.getTitle().equals(TITLE_CAR_NUMBER)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditCarNumberActivity.class);

            } else if (item.getTitle().equals(TITLE_CAR_LONG)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditCarLongActivity.class);

            } else if (item.getTitle().equals(TITLE_CAR_TYPE)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditCarStyleActivity.class);
            } else if (item.getTitle().equals(TITLE_CAR_IMG)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditLicenseActivity.class);

            } else if (item.getTitle().equals(TITLE_CARBAND_TYPE)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditCarPlateNumberTypeActivity.class);

            } else if (item.getTitle().equals(TITLE_CAR_LOAD)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditCarLoadActivity.class);

            } else if (item.getTitle().equals(TITLE_IDCARD_IMG)) {
                intent = new Intent(CommonAuthFragment.this.getActivity(), EditIDCardImgActivity.class);
            }
            if (intent != null) {
                // The state extra is parsed from the row's state string, which setItem fills with
                // POSITION_NAME, so it is 0 for every row built there. The key extra is the row
                // index as text, for example "3" for the ID card photo row. The value extra is
                // sent only for rows carrying a non-empty URL, which only image rows can have.
                intent.putExtra("INTENT_EXTRA_TAG", "TAG_COMMON");
                intent.putExtra("INTENT_EXTRA_STATE", Integer.parseInt(item.getState()));
                intent.putExtra("INTENT_EXTRA_KEY", position + "");
                if (!TextUtils.isEmpty(item.getUrl())) {
                    intent.putExtra("INTENT_EXTRA_VALUE", item.getUrl());
                }
                CommonAuthFragment.this.startActivity(intent);

            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.i(TAG, "CommonAuthFragment onAttach");
        // getArguments() and the bean it holds under INTENT_EXTRA_VALUE are dereferenced without
        // checks, so the fragment must be created with both.
        Bundle bundle = CommonAuthFragment.this.getArguments();
        CommenAuthBean item = (CommenAuthBean) bundle.getSerializable("INTENT_EXTRA_VALUE");
        setItem(item);
    }

    /**
     * 设置item
     *
     * @param item
     */
    private void setItem(CommenAuthBean item) {
        // Rebuilds the row list from scratch, and the add order below defines each row's index,
        // which must stay in step with the POSITION constants. Text fields get a placeholder
        // description when empty, selection fields a different placeholder, and image fields a
        // status text plus the path as URL.
        itemList = new ArrayList<>();
        CommenItem nameItem = getTextItem(POSITION_NAME, item.getRealName(), TITLE_NAME);
        CommenItem idCardItem = getTextItem(POSITION_NAME, item.getIdentityNo(), TITLE_IDCARD);
        CommenItem userImgItem = getImgItem(POSITION_NAME, item.getMemberPhoto(), TITLE_USER_IMG);
        // The ID card row stores the front and back photo paths joined by a semicolon, e.g.
        // "a.jpg;b.jpg", as one URL value.
        CommenItem userIDCardItem = getImgItem(POSITION_NAME, item.getIdFrontPhoto() + ";" + item.getIdBackPhoto(), TITLE_IDCARD_IMG);
        CommenItem drivingImgItem = getImgItem(POSITION_NAME, item.getDrivingLicensePhoto(), TITLE_DRIVING_IMG);
        CommenItem carBandItem = getTextInputItem(POSITION_NAME, item.getPlateNumberType(), TITLE_CARBAND_TYPE);
        CommenItem carNumberItem = getTextItem(POSITION_NAME, item.getCarNumber(), TITLE_CAR_NUMBER);
        CommenItem carLongItem = getTextInputItem(POSITION_NAME, item.getCarLength(), TITLE_CAR_LONG);
        CommenItem carTypeItem = getTextInputItem(POSITION_NAME, item.getCarType(), TITLE_CAR_TYPE);
        CommenItem carLoadItem = getTextItem(POSITION_NAME, item.getVehicleLoad(), TITLE_CAR_LOAD);
        CommenItem carImgItem = getImgItem(POSITION_NAME, item.getVehicleLicensePhoto(), TITLE_CAR_IMG);


        itemList.add(nameItem);
        itemList.add(idCardItem);
        itemList.add(userImgItem);
        itemList.add(userIDCardItem);
        itemList.add(drivingImgItem);
        itemList.add(carBandItem);
        itemList.add(carNumberItem);
        itemList.add(carLongItem);
        itemList.add(carTypeItem);
        itemList.add(carLoadItem);
        itemList.add(carImgItem);


    }


    /**
     * Builds a plain text row. The description is the value itself, or a not-entered placeholder
     * when null or empty; the URL is always empty and the state holds the given position string.
     */
    private CommenItem getTextItem(String position, String info, String title) {
        CommenItem nameItem = new CommenItem();
        if (TextUtils.isEmpty(info)) {
            info = "未输入";
        }
        nameItem.setTitle(title);
        nameItem.setDesc(info);

        nameItem.setUrl("");
        nameItem.setState(position);
        return nameItem;
    }

    /**
     * Same shape as getTextItem but for values picked from a choice, hence a not-selected
     * placeholder when empty.
     */
    private CommenItem getTextInputItem(String position, String info, String title) {
        CommenItem nameItem = new CommenItem();
        if (TextUtils.isEmpty(info)) {
            info = "未选择";
        }
        nameItem.setTitle(title);
        nameItem.setDesc(info);

        nameItem.setUrl("");
        nameItem.setState(position);
        return nameItem;
    }

    /**
     * Builds an image row whose description reports upload status and whose URL is the path, or ""
     * when absent. With an empty path the description is the not-uploaded text. With a path and
     * position "0", which is what setItem passes, it is the uploaded text; any other position
     * leaves the description empty.
     */
    private CommenItem getImgItem(String position, String info, String title) {
        CommenItem nameItem = new CommenItem();
        String desc = "";

        if (TextUtils.isEmpty(info)) {
            desc = "未上传";
        } else {
            if (position.equals("0")) {
                desc = "已上传";
            } else if (position.equals("0")) {
                desc = "已上传";
            } else if (position.equals("0")) {
                desc = "已上传";
            } else if (position.equals("0")) {
                desc = "已上传";
            }
        }

        nameItem.setTitle(title);
        nameItem.setDesc(desc);
        nameItem.setUrl(TextUtils.isEmpty(info) ? "" : info);
        nameItem.setState(position);
        return nameItem;
    }


    View.OnClickListener OnReportClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands the upload to AuthLogic with the fragment's progress dialog and
            // uploadCallback; the literal string is passed as the request tag.
            AuthLogic.uploadAuthInfo(CommonAuthFragment.this.getActivity(), dialog, uploadCallback, "TAG_HUO_CHE_BANG");
        }
    };


    /**
     * Runs on the main thread because it changes adapter data and triggers a redraw. It is skipped
     * when the host activity is gone or finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateView(CommonAuthSaveSuccessEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The key must be a decimal row index within the list, otherwise parseInt or the list
            // lookup throws.
            int pos = Integer.parseInt(event.getKey());
            // Image rows store the new path as URL and switch to the uploaded text; other rows
            // show the event value directly as their description.
            if (event.getKey().equals(POSITION_CAR_IMG) || event.getKey().equals(POSITION_DRIVING_IMG) || event.getKey().equals(POSITION_USER_IMG) || event.getKey().equals(POSITION_IDCARD_IMG)) {
                CommenItem item = adapter.mlist.get(pos);
                item.setUrl(event.getValue());
                item.setDesc("已上传");
            } else {
                CommenItem item = adapter.mlist.get(pos);
                item.setDesc(event.getValue());
            }
            // The list was changed in place, so passing the same list back serves only to call
            // notifyDataSetChanged.
            adapter.update(adapter.mlist);
        }
    }


    /**
     * Binds CommenItem rows to the item layout. It holds a replaceable list reference that the
     * fragment reads and changes through mlist.
     */
    class MyAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private ArrayList<CommenItem> mlist;

        public MyAdapter(ArrayList<CommenItem> list) {
            // A null list becomes an empty one so getCount never dereferences null.
            if (list == null) {
                list = new ArrayList<>();
            }

            mInflater = LayoutInflater.from(CommonAuthFragment.this.getActivity());
            this.mlist = list;
        }

        public void update(ArrayList<CommenItem> list) {
            this.mlist = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public CommenItem getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the view holder stored in the recycled view's tag, so findViewById runs only
            // when a new row view is inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.auth_edit_fragment_item, null);
                viewHolder.vBlock = convertView.findViewById(R.id.view_block);
                viewHolder.ivError = (ImageView) convertView.findViewById(R.id.imageview_error);
                viewHolder.ivState = (ImageView) convertView.findViewById(R.id.imageview_pic);
                viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.textview_more);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.textview_title);
                viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.textview_desc);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The error icon is reset on every bind because recycled views may carry visibility
            // from another row. Only title and description are bound from the item.
            viewHolder.ivError.setVisibility(View.INVISIBLE);
            CommenItem itemBean = mlist.get(position);
            String desc = itemBean.getDesc();
            String title = itemBean.getTitle();
            String state = itemBean.getState();
            viewHolder.tvTitle.setText(title);
            viewHolder.tvDesc.setText(desc);
            return convertView;
        }

        class ViewHolder {
            private View vBlock;
            private ImageView ivState;
            private ImageView ivMore;
            private ImageView ivError;
            private TextView tvTitle;
            private TextView tvDesc;
        }

    }
}
