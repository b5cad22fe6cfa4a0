/*
 * Lists the cars of one route and lets the user pick one. onCreate copies the route id, date
 * range, start and end addresses and a reset flag from the arguments. onCreateView then requests
 * the route's cars through StatisticLogic, with a progress dialog, and the callback fills the
 * adapter. Tapping a row's choice view posts a ChoiceCarEvent on the event bus and finishes the
 * host activity. The event carries the chosen car plus the unchanged argument values.
 */
package com.welvivik.motorcade.modules.statistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.statistics.beans.ChoiceCarBean;
import com.welvivik.motorcade.modules.statistics.beans.ChoiceCarEvent;
import com.welvivik.motorcade.modules.statistics.beans.ChoiceCarListBean;
import com.welvivik.motorcade.modules.statistics.logic.StatisticLogic;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.ArrayList;

public class ChoiceCarFragment extends TitlebarFragment {
    /**
     * Kept across view recreations, so the layout, list view and adapter are built once per
     * fragment instance.
     */
    private View rootView;
    private ProgressDialogIndicator dialog;
    private String routeId;
    private ListView listview;
    private MyAdapter adapter;
    private String beginDate;
    private String endDate;
    private String startAddr;
    private String endAddr;
    private boolean isReset;

    /**
     * Handles a successful route-car request. It returns early if the fragment has no activity, so
     * nothing touches the UI after detaching. A null body shows an alert and leaves the list as it
     * was. Otherwise the body's list replaces the adapter data, and a null list becomes empty.
     */
    CommonCallback<ChoiceCarListBean> GetListcallback = new CommonCallback<ChoiceCarListBean>() {
        @Override
        public void onSuccess(ChoiceCarListBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity()==null){
                return;
            }
            if (messsageBodyObject ==null) {
                alert("暂无车辆列表");
                return;
            }
            ArrayList<ChoiceCarBean> list = messsageBodyObject.list;
            adapter.update(list);

        }

    };

    /**
     * Reads every argument here so the row click handler can copy them into the event later.
     * getArguments() must be non-null. A missing string key yields null, and a missing isReset
     * yields false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        beginDate = arguments.getString("beginDate");
        endDate = arguments.getString("endDate");
        routeId = arguments.getString("routeId");
        startAddr = arguments.getString("startAddr");
        endAddr = arguments.getString("endAddr");
        isReset = arguments.getBoolean("isReset");
        //对话框
        dialog = new ProgressDialogIndicator(getActivity());

    }

    /**
     * Inflates the layout and creates the adapter only on the first call; later calls return the
     * same view. The car request is issued on every call, so each view creation fetches the list
     * again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_model_car_choice_layout, null);
            listview = (ListView) rootView.findViewById(R.id.listview);
            adapter = new MyAdapter(new ArrayList<ChoiceCarBean>());
            listview.setAdapter(adapter);
        }
        StatisticLogic.getRouteCars(getActivity(),routeId,dialog,GetListcallback);

        return rootView;
    }

    /**
     * Releases the progress dialog created in onCreate when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.release();
        }
    }

    /**
     * Adapter over the route's cars, one row per ChoiceCarBean. It never holds a null list, so
     * getCount is 0 before data arrives or after an update with null.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<ChoiceCarBean> mList;

        public MyAdapter(ArrayList<ChoiceCarBean> list) {
            this.mList = list == null ? new ArrayList<ChoiceCarBean>() : list;
        }

        /**
         * 刷新数据
         *
         * @param list
         */
        public void update(ArrayList<ChoiceCarBean> list) {
            this.mList = list == null ? new ArrayList<ChoiceCarBean>() : list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public ChoiceCarBean getItem(int i) {
            return mList.get(i);
        }

        /**
         * Uses the position as the id, so ids refer to places in the current list, not to
         * particular cars.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the ViewHolder cached in a recycled row's tag; otherwise it inflates a row and
         * caches its two text views. A null bean skips setting the car code, and an empty code is
         * shown as blank.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder vh ;
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_model_car_choice_item, null);
                vh.tvChoice = (TextView) view.findViewById(R.id.tv_choice);
                vh.tvCarNumber = (TextView) view.findViewById(R.id.tv_title);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
                final ChoiceCarBean bean = mList.get(i);

            if (bean != null) {
                vh.tvCarNumber.setText(TextUtils.isEmpty(bean.getCarCode()) ? "" : bean.getCarCode());
            }
            // The listener is replaced on every bind, so a recycled row reports the bean now at
            // its position. A tap posts the event, then finishes the host activity; with a null
            // bean the event's car is null.
            vh.tvChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChoiceCarEvent carEvent = new ChoiceCarEvent();
                    carEvent.carBean = bean;
                    carEvent.beginDate = beginDate;
                    carEvent.endDate = endDate;
                    carEvent.isReset = isReset;
                    carEvent.startAddr = startAddr;
                    carEvent.endAddr = endAddr;
                    EventBusManager.post(carEvent);
                    getActivity().finish();
                }
            });

            return view;
        }

        /**
         * Holds a row's choice view and car-code view, so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolder {
            private TextView tvChoice;
            private TextView tvCarNumber;

        }
    }
}
