/*
 * Shows one route's benchmark car and the fuel figures of each car for a period, and reloads both
 * whenever a ModifyModelSuccess event arrives. load() fires two independent requests:
 * ViewModelCallback fills the benchmark row and sets mModel, and OilListCallback fills MyAdapter.
 * mModel is the state both clicks read. The benchmark row opens ModelTrackActivity in VIEW_MODEL
 * state only when mModel is set. A car row opens it in SET_MODEL state with isReset telling
 * whether a benchmark already exists. Registration on the event bus lasts from onCreate to
 * onDestroy.
 */
package com.welvivik.motorcade.modules.statistics;

import java.text.ParseException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.statistics.beans.CarBean;
import com.welvivik.motorcade.modules.statistics.beans.CarListBean;
import com.welvivik.motorcade.modules.statistics.beans.ModelConstant;
import com.welvivik.motorcade.modules.statistics.beans.ModifyModelSuccess;
import com.welvivik.motorcade.modules.statistics.beans.ViewModelBean;
import com.welvivik.motorcade.modules.statistics.logic.StatisticLogic;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.TimeUtil;
import com.welvivik.motorcade.widget.EmptyViewHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 线路油耗模型: the route's benchmark (标杆) and the fuel figures of its cars in the period the
 * statistics page gives (routeId, beginDate, endDate, startAddr, endAddr). A car opens its track
 * to be set as benchmark; the benchmark opens to be viewed, deleted or reset.
 */
public class ModelListFragment extends TitlebarFragment {
    private View rootView;
    private ProgressDialogIndicator dialog;
    /**
     * Read from the arguments. The two dates go unchanged to the oil list request and to each
     * car's track screen.
     */
    private String routeId, beginDate, endDate, startAddr, endAddr;
    /**
     * Current benchmark, or null when the reply is empty or has no carCode. Both click handlers
     * read it.
     */
    private ViewModelBean mModel;
    private View llStandard;
    private TextView tvStandardCar, tvStandardTime;
    private ListView listview;
    private MyAdapter adapter;

    CommonCallback<ViewModelBean> ViewModelCallback = new CommonCallback<ViewModelBean>() {
        @Override
        public void onSuccess(ViewModelBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null) {
                return;
            }
            // A reply without a carCode counts as no benchmark: mModel is cleared and the row
            // shows 未设置标杆.
            if (messsageBodyObject != null && !TextUtils.isEmpty(messsageBodyObject.carCode)) {
                mModel = messsageBodyObject;
                tvStandardCar.setText(messsageBodyObject.carCode);
                tvStandardTime.setText(messsageBodyObject.startTime + " 至 " + messsageBodyObject.endTime);
            } else {
                mModel = null;
                tvStandardCar.setText("未设置标杆");
                tvStandardTime.setText("");
            }
        }
    };

    CommonCallback<CarListBean> OilListCallback = new CommonCallback<CarListBean>() {
        @Override
        public void onSuccess(CarListBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
            if (getActivity() == null) {
                return;
            }
            // A null body or list turns into an empty list in update, so the empty-view text
            // appears.
            adapter.update(messsageBodyObject == null ? null : messsageBodyObject.list);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        routeId = arguments.getString("routeId");
        beginDate = arguments.getString("beginDate");
        endDate = arguments.getString("endDate");
        startAddr = arguments.getString("startAddr");
        endAddr = arguments.getString("endAddr");
        // One progress dialog shared by both requests of load(); it is released in onDestroy.
        dialog = new ProgressDialogIndicator(getActivity());
        // Registered for the whole fragment lifetime, so a ModifyModelSuccess posted while another
        // screen is in front still triggers a reload.
        EventBusManager.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and loaded only once; the cached rootView is returned on later calls.
        if (rootView == null) {
            // The title is "start--end" with a missing address left empty. For example, only
            // startAddr set gives "start--".
            getTitlebar().setTitle((TextUtils.isEmpty(startAddr) ? "" : startAddr) + "--" + (TextUtils.isEmpty(endAddr) ? "" : endAddr));
            rootView = inflater.inflate(R.layout.statistics_model_list, null);
            ((TextView) rootView.findViewById(R.id.tv_period)).setText(beginDate + " - " + endDate);
            llStandard = rootView.findViewById(R.id.ll_standard);
            tvStandardCar = (TextView) rootView.findViewById(R.id.tv_standard_car);
            tvStandardTime = (TextView) rootView.findViewById(R.id.tv_standard_time);
            llStandard.setOnClickListener(OnStandardClick);
            listview = (ListView) rootView.findViewById(R.id.listview);
            adapter = new MyAdapter();
            listview.setAdapter(adapter);
            EmptyViewHelper.setTextEmptyViewForListView(getActivity(), listview, "该时间段内暂无车辆油耗数据");
            listview.setOnItemClickListener(OnCarClick);
            // Data is loaded here only when the views are first built; later refreshes come from
            // updateView.
            load();
        }
        return rootView;
    }

    private void load() {
        // The two requests are independent, and either reply can arrive first.
        StatisticLogic.viewModel(getActivity(), routeId, dialog, ViewModelCallback);
        StatisticLogic.getStatisOilList(getActivity(), routeId, beginDate, endDate, dialog, OilListCallback);
    }

    /**
     * 查看标杆: its track over the benchmark's days.
     */
    private View.OnClickListener OnStandardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a benchmark, only an alert is shown and no screen opens.
            if (mModel == null) {
                alert("该线路未设置标杆");
                return;
            }
            // Only id and code are copied into a new CarBean; the track screen gets no other car
            // fields from this path.
            CarBean carBean = new CarBean();
            carBean.setCarId(mModel.carId);
            carBean.setCarCode(mModel.carCode);
            Intent intent = new Intent(getActivity(), ModelTrackActivity.class);
            intent.putExtra("routeId", routeId);
            intent.putExtra("carBean", carBean);
            intent.putExtra("startAddr", startAddr);
            intent.putExtra("endAddr", endAddr);
            intent.putExtra("state", ModelConstant.VIEW_MODEL);
            try {
                // The benchmark times come as yyyy-MM-dd HH:mm and are cut to day strings for the
                // track's date range. If the first fails to parse, neither date extra is set; if
                // only the second fails, only beginDate is set. The activity is started either
                // way.
                intent.putExtra("beginDate", TimeUtil.getDate_yyyyMMdd(TimeUtil.stringToLong(mModel.startTime, "yyyy-MM-dd HH:mm")));
                intent.putExtra("endDate", TimeUtil.getDate_yyyyMMdd(TimeUtil.stringToLong(mModel.endTime, "yyyy-MM-dd HH:mm")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            startActivity(intent);
        }
    };

    /**
     * 设置标杆: the car's track, replacing the benchmark when there is one.
     */
    private AdapterView.OnItemClickListener OnCarClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A car row uses the list's own period, not the benchmark's days.
            CarBean carBean = adapter.getItem(position);
            Intent intent = new Intent(getActivity(), ModelTrackActivity.class);
            intent.putExtra("routeId", routeId);
            intent.putExtra("carBean", carBean);
            intent.putExtra("startAddr", startAddr);
            intent.putExtra("endAddr", endAddr);
            intent.putExtra("beginDate", beginDate);
            intent.putExtra("endDate", endDate);
            intent.putExtra("state", ModelConstant.SET_MODEL);
            // Tells the track screen whether a benchmark already exists, as known from mModel at
            // the time of the tap.
            intent.putExtra("isReset", mModel != null);
            startActivity(intent);
        }
    };

    /**
     * Delivered on the main thread, so load() may touch views. Both the benchmark and the list are
     * reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateView(ModifyModelSuccess msg) {
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBusManager.unregister(this);
        if (dialog != null) {
            dialog.release();
        }
    }

    class MyAdapter extends BaseAdapter {
        private ArrayList<CarBean> mList = new ArrayList<CarBean>();

        public void update(ArrayList<CarBean> list) {
            // Keeps the passed list itself rather than a copy. A null list becomes empty so
            // getCount and getItem keep working.
            this.mList = list == null ? new ArrayList<CarBean>() : list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CarBean getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Reuses the recycled row and only inflates a new one when none is given.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.statistics_model_list_item, null);
            }
            // Values are shown as received with unit suffixes; for example, mileage 120 becomes
            // "120km". The flag shows only when isStandard is 1, and it uses INVISIBLE so every
            // row keeps the same layout.
            CarBean bean = mList.get(i);
            ((TextView) view.findViewById(R.id.tv_carnumber)).setText(CarNumAndVin8Util.carNumOrVin8(bean.getCarCode(), bean.getVin8()));
            ((TextView) view.findViewById(R.id.tv_mileage)).setText(bean.getMileage() + "km");
            ((TextView) view.findViewById(R.id.tv_oilwear)).setText(bean.getOilwear() + "L");
            ((TextView) view.findViewById(R.id.tv_avgOilwear)).setText(bean.getAvgOilwear() + "L/100km");
            ((ImageView) view.findViewById(R.id.iv_flag)).setVisibility(bean.getIsStandard() == 1 ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
