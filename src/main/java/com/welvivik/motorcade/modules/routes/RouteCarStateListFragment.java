/*
 * Loads the cars that can be attached to the route given as "routeId" and shows one row per car
 * with its carNumAndVin8 label, both drivers and its current route. onCreate reads the argument.
 * onCreateView builds the view, indicator and layout manager once and starts initData, which fills
 * carList from the response and then creates or refreshes MyAdapter. Rows already on this route
 * are shown as chosen; the others carry a select button.
 */
package com.welvivik.motorcade.modules.routes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.routes.entity.CarRouteStateBean;
import com.welvivik.motorcade.modules.routes.logic.RouteWebRequest;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the team's cars with the route each one runs, for adding a car to the route "routeId".
 * A chosen car goes back to the caller as "carId" with RESULT_OK; the caller binds it.
 */
public class RouteCarStateListFragment extends TitlebarFragment {
    private ViewGroup rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private RecyclerView ry_cars;
    private TextView tv_nocar;
    private String routeId;
    /**
     * carList is created once and changed in place, and the adapter reads it directly, so it sees
     * the current contents.
     */
    private List<CarRouteStateBean> carList = new ArrayList<>();
    private MyAdapter myAdapter;
    private Gson gson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reading routeId in onCreate sets it before onCreateView starts the request. Without
            // arguments it stays null.
            routeId = getArguments().getString("routeId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so the list is requested only the first time.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.route_car_state_list_fragment, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            getTitlebar().setTitle("选择车辆");
            tv_nocar = (TextView) rootView.findViewById(R.id.tv_nocar);
            ry_cars = (RecyclerView) rootView.findViewById(R.id.ry_cars);
            ry_cars.setLayoutManager(new LinearLayoutManager(getContext()));
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressDialogIndicator.release();
    }

    private void initData() {
        // The first argument is an empty string and routeId selects the route. The body is read as
        // raw text and parsed below from commonMessage.data.
        RouteWebRequest.getRouteCarState(getContext(), "", routeId, mProgressDialogIndicator, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    try {
                        // TypeToken keeps List<CarRouteStateBean> at run time, so Gson builds
                        // beans instead of maps.
                        Type listType = new TypeToken<List<CarRouteStateBean>>() {
                        }.getType();
                        // Clearing first makes each load replace the old rows. If data is empty or
                        // the text "null", the list stays empty and the no-car hint shows.
                        carList.clear();
                        if (!TextUtils.isEmpty(commonMessage.data) && !TextUtils.equals(commonMessage.data, "null")) {
                            // data is JSON object text whose "list" array holds the cars, and the
                            // array is turned back into text for Gson. A missing key or malformed
                            // text throws JSONException, caught below, leaving carList cleared
                            // without touching the hint or adapter.
                            JSONArray jsonArray = new JSONObject(commonMessage.data).getJSONArray("list");
                            List<CarRouteStateBean> cars = gson.fromJson(jsonArray.toString(), listType);
                            carList.addAll(cars);
                        }
                        tv_nocar.setVisibility(carList.size() > 0 ? View.GONE : View.VISIBLE);
                        // The adapter is attached on the first load and only notified afterwards,
                        // since it reads carList directly.
                        if (myAdapter == null) {
                            myAdapter = new MyAdapter();
                            ry_cars.setAdapter(myAdapter);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.route_car_state_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.bindData(carList.get(position));
        }

        @Override
        public int getItemCount() {
            return carList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_carnumber, tv_driver1, tv_driver2, tv_route, tv_item_select;

            public MyViewHolder(View view) {
                super(view);
                tv_carnumber = (TextView) view.findViewById(R.id.tv_carnumber);
                tv_driver1 = (TextView) view.findViewById(R.id.tv_driver1);
                tv_driver2 = (TextView) view.findViewById(R.id.tv_driver2);
                tv_route = (TextView) view.findViewById(R.id.tv_route);
                tv_item_select = (TextView) view.findViewById(R.id.tv_item_select);
            }

            /**
             * Missing driver names show 无. The route shows "start-end" point names, for example
             * A-B, only when the car has a routeId; otherwise it shows 未设置线路.
             */
            void bindData(final CarRouteStateBean bean) {
                tv_carnumber.setText(CarNumAndVin8Util.carNumAndVin8(bean.carCode, bean.vin8));
                tv_driver1.setText(TextUtils.isEmpty(bean.mainDriverName) ? "无" : bean.mainDriverName);
                tv_driver2.setText(TextUtils.isEmpty(bean.subDriverName) ? "无" : bean.subDriverName);
                tv_route.setText(TextUtils.isEmpty(bean.routeId) ? "未设置线路"
                        : String.format("%s-%s", bean.startPointName, bean.endPointName));
                // A car already on this route cannot be added again.
                if (TextUtils.equals(bean.routeId, routeId)) {
                    // Holders are recycled, so this branch clears any listener and clickability
                    // left by an earlier binding.
                    tv_item_select.setText("已选择");
                    tv_item_select.setBackgroundResource(R.color.white);
                    tv_item_select.setOnClickListener(null);
                    tv_item_select.setClickable(false);
                } else {
                    // Each bind of an unchosen row sets a new listener capturing this bean, so a
                    // recycled holder reports the car it now shows.
                    tv_item_select.setText("选择");
                    tv_item_select.setBackgroundResource(R.drawable.bg_round_contractselect);
                    tv_item_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setResult comes before finish so the result is recorded when the
                            // activity closes.
                            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("carId", bean.carId));
                            getActivity().finish();
                        }
                    });
                }
            }
        }
    }
}
