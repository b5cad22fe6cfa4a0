/*
 * Builds a licence plate from a region prefix chosen in a popup grid plus the typed remainder,
 * then saves it under the "carNumber" key. Tapping tvCar opens the popup through initPopupWindow;
 * picking a cell writes that entry into tvCar and closes the popup. The EditText turns its
 * contents to upper case as the user types. The save button joins the tvCar text and the typed
 * text into carNumber and submits it with AuthLogic.saveAuth. commonCallback then either calls
 * success (sendEvent, then finish the activity) or shows the server's message.
 */
package com.welvivik.motorcade.modules.authentication;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.authentication.logic.AuthLogic;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.ArrayList;

public class EditCarNumberFragment extends EditBaseFragment {
    private View rootview;
    private TextView tvCar;
    private EditText etNumber;
    private Button btSave;
    private ProgressDialogIndicator dialog;
    private String carNumber;
    private PopupWindow popupWindow;
    /**
     * gridList is read by both GridViewAdapter and the cell click handler, so the grid shown and
     * the value picked come from the same list positions.
     */
    private ArrayList<String> gridList;
    View.OnClickListener OnPopInitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initPopupWindow();
        }
    };
    AdapterView.OnItemClickListener OnPopWindowChecked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes gridList directly because the grid's adapter draws the cells in
            // list order.
            String mCarNumberStr = gridList.get(position);
            tvCar.setText(mCarNumberStr);
            // The popup is dismissed and the field cleared, so the next tap on tvCar builds a
            // fresh popup.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialogIndicator(getActivity());
        // Filled in onCreate rather than onCreateView, so the list exists before the view or the
        // popup can read it.
        gridList = new ArrayList<>();
        gridList.add("京");
        gridList.add("沪");
        gridList.add("浙");
        gridList.add("苏");
        gridList.add("粤");
        gridList.add("鲁");
        gridList.add("晋");
        gridList.add("冀");
        gridList.add("豫");
        gridList.add("川");
        gridList.add("渝");
        gridList.add("辽");
        gridList.add("吉");
        gridList.add("黑");
        gridList.add("皖");
        gridList.add("鄂");
        gridList.add("湘");
        gridList.add("赣");
        gridList.add("闽");
        gridList.add("陕");
        gridList.add("甘");
        gridList.add("宁");
        gridList.add("蒙");
        gridList.add("津");
        gridList.add("贵");
        gridList.add("云");
        gridList.add("桂");
        gridList.add("琼");
        gridList.add("青");
        gridList.add("新");
        gridList.add("藏");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and listeners are set up only on the first call; the cached rootview is returned
        // afterwards.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.auth_edit_carnumber_layout, null);
            tvCar = (TextView) rootview.findViewById(R.id.tv_carnumber);
            tvCar.setOnClickListener(OnPopInitClick);
            etNumber = (EditText) rootview.findViewById(R.id.et_name);
            // The watcher is given this same EditText so it can rewrite the field's text in place.
            etNumber.addTextChangedListener(new EditChangedListener(etNumber));
            btSave = (Button) rootview.findViewById(R.id.bt_save);
            btSave.setOnClickListener(OnSaveClick);
        }
        return rootview;
    }

    private boolean canEdit = false;

    CommonCallback<Object> commonCallback = new CommonCallback<Object>() {
        @Override
        public void onSuccess(Object messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null || commonMessage == null) {
                return;
            }
            if (commonMessage.code == CommonMessage.CODE_SUCCESS) {
                success();
            } else {
                alert(commonMessage.message);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog.release();
    }

    View.OnClickListener OnSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            save();
        }
    };

    private void save() {
        // Only the typed part is checked for emptiness; the prefix is whatever tvCar currently
        // shows.
        String number = etNumber.getText().toString();
        String numberStr = tvCar.getText().toString();
        if (TextUtils.isEmpty(number)) {
            alert("请输入车牌号");
        } else {
            // The prefix goes first: with "京" chosen and "A12345" typed, carNumber becomes
            // "京A12345".
            carNumber = numberStr + number;
            String tag = getMyTag();
            AuthLogic.saveAuth(getActivity(), "carNumber", carNumber, dialog, commonCallback, tag);
        }
    }

    private void success() {
        sendEvent(carNumber);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void initPopupWindow() {
        View popupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.pop, null);
        // The last argument makes the popup focusable; each call creates a new PopupWindow.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        GridView gridview = (GridView) popupWindowView.findViewById(R.id.gridview);
        //加入适配器
        gridview.setAdapter(new GridViewAdapter());
        gridview.setOnItemClickListener(OnPopWindowChecked);
        // Gives the popup a solid colour background before it is shown at the bottom of rootview.
        ColorDrawable dw = new ColorDrawable(-1);
        popupWindow.setBackgroundDrawable(dw);
//        设置位置
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    class GridViewAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        public GridViewAdapter() {
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return gridList.size();
        }

        @Override
        public String getItem(int position) {
            return gridList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh pop_item view for every cell and sets its text from gridList by
            // position.
            View view = mInflater.inflate(R.layout.pop_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_pop);
            tv.setText(gridList.get(position));
            return view;
        }
    }
    public class EditChangedListener implements TextWatcher {
        /**
         * Holds the cursor position read before the text is rewritten, so it can be restored
         * afterwards.
         */
        int index = 0;
        private EditText et ;
        public EditChangedListener(EditText et){
            this.et = et ;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The listener detaches itself first, because otherwise its own setText would fire
            // onTextChanged again and recurse. The cursor is read before setText and restored
            // afterwards, since setText resets the cursor. For example, typing "b" at the end of
            // "A" gives cursor 2; the text becomes "AB" and the cursor goes back to 2.
            et.removeTextChangedListener(this);
            index = et.getSelectionStart();
            et.setText(s.toString().toUpperCase());
            et.setSelection(index);
            et.addTextChangedListener(this);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
}
