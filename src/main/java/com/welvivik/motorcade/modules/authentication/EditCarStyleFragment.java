/*
 * Shows a fixed list of vehicle-type labels, chosen by the screen tag, and saves the tapped label
 * as the "carType" auth field through AuthLogic.saveAuth. A tap stores the label in carType and
 * sends it. The shared commonCallback then either calls success(), which posts carType through
 * sendEvent and finishes the host activity, or shows the server message with alert. The progress
 * dialog lives from onCreate to onDestroy and is handed to each save call.
 */
package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.ArrayList;

/**
 * 选择车型
 */
public class EditCarStyleFragment extends EditBaseFragment {
    private ListView lv;
    private View rootView;
    private MyAdapter adapter;
    private ArrayList<String> list;
    /**
     * Built in onCreate, once getActivity() can return the host, and released in onDestroy.
     */
    private ProgressDialogIndicator dialog;
    /**
     * Label of the last tapped row; it is set before save() and read again by success() when the
     * server answers.
     */
    private String carType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getMyTag() must not return null here, because equals is called on it. "TAG_LU_JING" gets
        // one set of five labels, and "TAG_HUO_CHE_BANG" and "TAG_COMMON" share another set of
        // five. Any other tag leaves the list empty, so the ListView shows no rows.
        String tag = getMyTag();
        list = new ArrayList<>();
        if (tag.equals("TAG_LU_JING")) {
            list.add("平板车");
            list.add("高栏车");
            list.add("厢车");
            list.add("高低板");
            list.add("冷藏车");
        } else if (tag.equals("TAG_HUO_CHE_BANG") || tag.equals("TAG_COMMON")) {
            list.add("平板");
            list.add("高栏");
            list.add("厢式");
            list.add("高低板");
            list.add("冷藏");
        }

        // The view is inflated only once and reused whenever the fragment's view is created again;
        // the adapter keeps the list built on that first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_carstyle_layout, null);
            lv = (ListView) rootView.findViewById(R.id.lv_carstyle);
            adapter = new MyAdapter(list);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The label is stored before save() so that success() can report the same
                    // value once the response arrives.
                    carType = adapter.getItem(position);
                    save();
                }
            });
        }
        return rootView;
    }

    private void save() {
        String tag = getMyTag();
        AuthLogic.saveAuth(getActivity(),"carType",carType,dialog,commonCallback,tag);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog.release();
    }

    /**
     * Plain adapter over the label list; getItemId returns the row position.
     */
    class MyAdapter extends BaseAdapter {
        private final ArrayList<String> mlist;
        private final LayoutInflater inflater;

        public MyAdapter(ArrayList<String> list) {
            mlist = list;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public String getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated only when convertView is null, and its
            // ViewHolder is kept in the view tag so later binds skip findViewById.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.auth_edit_item, null);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(mlist.get(position));
            return convertView;
        }

        class ViewHolder {
            private TextView tv;
        }
    }

    /**
     * Success depends on commonMessage.code, not on onSuccess alone. A non-success code shows the
     * server message, and a null message does nothing. onFailure shows the message only when it is
     * non-empty, then returns whatever the base CommonCallback returns.
     */
    CommonCallback<Object> commonCallback = new CommonCallback<Object>() {
        @Override
        public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (commonMessage != null) {
                if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                    success();
                } else {
                    alert(commonMessage.message);
                }
            }
        }

        @Override
        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
            if (responseMessage != null && !TextUtils.isEmpty(responseMessage.message)) {
                alert(responseMessage.message);
            }
            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
        }
    };

    /**
     * Runs only after a success code. getActivity() is checked because the response can arrive
     * after the fragment has lost its activity.
     */
    private void success() {
        sendEvent(carType);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
