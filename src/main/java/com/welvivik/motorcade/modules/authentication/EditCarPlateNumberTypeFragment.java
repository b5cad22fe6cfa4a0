/*
 * Offers two plate colour labels in a list and saves the tapped one under the "plateNumberType"
 * key; there is no separate save button. The tap handler stores the full label in plateNumberType
 * and calls save. save submits it through AuthLogic.saveAuth with the shared progress dialog and
 * commonCallback. On CODE_SUCCESS, success passes the label to sendEvent and finishes the
 * activity; otherwise the server's message is shown when one is given. The screen reuses the
 * car-length layout and its list id.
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

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.ArrayList;

public class EditCarPlateNumberTypeFragment extends EditBaseFragment {
    private static final String TAG = "EditCarPlateNumberTypeFragment";
    private ListView lv;
    private String plateNumberType;
    private ProgressDialogIndicator dialog;
    private View rootView;
    private MyAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs once; later calls return the cached rootView with its adapter and listener
        // already attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.auth_edit_carlong_layout, null);
            ArrayList<String> list = new ArrayList<>();
            list.add("黄色车牌");
            list.add("蓝色车牌");
            lv = (ListView) rootView.findViewById(R.id.lv_carlong);
            adapter = new MyAdapter(list);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Unlike the length screen, the label is saved whole with nothing stripped, so
                    // "蓝色车牌" is sent as it stands.
                    plateNumberType = adapter.mlist.get(position);
                    save();
                }
            });
        }
        return rootView;
    }

    private void save() {
        String tag = getMyTag();
        AuthLogic.saveAuth(getActivity(), "plateNumberType", plateNumberType, dialog, commonCallback, tag);
    }

    CommonCallback<Object> commonCallback = new CommonCallback<Object>() {

        @Override
        public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            // A null message is dropped without feedback; any code other than CODE_SUCCESS shows
            // the message text.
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
            LogUtil.i(TAG, "onFailure");
            // Logs the failure and shows the server's message only when it has text; the return
            // value comes from the superclass.
            if (responseMessage != null && !TextUtils.isEmpty(responseMessage.message)) {
                alert(responseMessage.message);
            }
            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the dialog created in onCreate, which every request made by save was given.
        dialog.release();
    }

    private void success() {
        // The label is sent first in every case; finish runs only while the fragment is still
        // attached to an activity.
        sendEvent(plateNumberType);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Serves the two labels to the ListView; getItemId returns the row position, so ids are row
     * indexes.
     */
    class MyAdapter extends BaseAdapter {

        private final ArrayList<String> mlist;
        private final LayoutInflater inflater;

        public MyAdapter(ArrayList<String> list) {
            this.mlist = list;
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
            // A new row is inflated only when no recycled convertView is offered; its TextView is
            // cached in the view tag so reused rows only need setText.
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.auth_edit_item, null);
                vh.tv = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv.setText(mlist.get(position));
            return convertView;
        }

        class ViewHolder {
            private TextView tv;
        }
    }
}
