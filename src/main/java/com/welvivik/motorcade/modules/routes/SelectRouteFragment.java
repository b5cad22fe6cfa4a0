/*
 * Lists the current user's team routes and lets the user pick one for a car, then hands the choice
 * back to the calling activity. The fragment arguments supply the route the car already has and
 * the car id. Each onStart fetches the routes through RouteWebRequest.getRouteList, parses the
 * "list" array into routeList and shows it through MyAdapter, which reads that shared field
 * directly. Tapping a row's select button calls RouteWebRequest.addCarRoute. On success, the
 * fragment returns the route id and a "start-end" label with RESULT_OK and finishes the activity.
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
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.routes.entity.RouteListBean;
import com.welvivik.motorcade.modules.routes.logic.RouteWebRequest;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRouteFragment extends TitlebarFragment {
    /**
     * Inflated once and kept, so onCreateView returns the same view tree when the fragment's view
     * is rebuilt.
     */
    private ViewGroup rootView;
    private RecyclerView ry_routes;
    private MyAdapter myAdapter;
    private ProgressDialogIndicator mProgressDialogIndicator;
    /**
     * Shared with MyAdapter, which indexes into it by position; each successful load replaces the
     * whole list.
     */
    private List<RouteListBean> routeList;
    /**
     * Route the car is already on; the row with this id is shown as chosen and can't be tapped.
     */
    private String oldRouteId;
    /**
     * Car that the chosen route is assigned to; it is sent with addCarRoute.
     */
    private String carId;
    private Gson gson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The routeId argument is optional; without it no row is marked as already chosen.
        if (getArguments() != null) {
            if (getArguments().containsKey("routeId")) {
                oldRouteId = getArguments().getString("routeId");
            }
        }
        if (getArguments() != null) {
            if (getArguments().containsKey("carId")) {
                carId = getArguments().getString("carId");
                // A carId argument that is present but empty shows a data-error alert and finishes
                // the host activity.
                if (TextUtils.isEmpty(carId)) {
                    alert("数据异常");
                    getActivity().finish();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null parent means the layout is inflated without container layout params; later
        // calls skip this block and reuse the cached tree.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.myroutes_routes_fragment, null);
            // Created together with the view; getRouteList shows it during the request and
            // onDestroy releases it.
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            initView();
        }
        return rootView;
    }

    private void initView() {
        ry_routes = (RecyclerView) rootView.findViewById(R.id.ry_routes);
        ry_routes.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressDialogIndicator.release();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refetches the routes every time the fragment
        // comes back to the foreground.
        initData();
    }

    private void initData() {
        // The team id comes from the current user's detail info, so only that team's routes are
        // requested.
        String teamId = UserInfoManager.getCurrentUserDetailInfo().getTeamId();
        RouteWebRequest.getRouteList(getContext(), teamId,mProgressDialogIndicator, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // The response can arrive after the fragment has left its activity; in that case
                // nothing is parsed or shown.
                if (getActivity() != null) {
                    try {
                        // The anonymous TypeToken subclass keeps the List<RouteListBean> element
                        // type, which Gson needs to build beans rather than maps.
                        java.lang.reflect.Type listType = new TypeToken<List<RouteListBean>>() {
                        }.getType();
                        // The message data must be a JSON object holding a "list" array. For
                        // example,
                        // {"list":[{"routeId":"7","stName":"A","etName":"B","sumCount":3}]} yields
                        // one bean. A missing key throws JSONException, which is only logged.
                        JSONObject jsonObject = new JSONObject(commonMessage.data);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        routeList = gson.fromJson(jsonArray.toString(), listType);
                        // A non-empty list goes to the adapter. An empty list refreshes any
                        // existing adapter so that stale rows disappear, then prompts the user to
                        // add a route under My Routes.
                        if (routeList != null && routeList.size() > 0) {
                            setAdapter();
                        }else {
                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                            alert("您还没有添加路线,请到我的路线中添加");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setAdapter() {
        // The first load creates and attaches the adapter; later loads only notify it, since it
        // already reads the replaced routeList field.
        if (myAdapter == null) {
            myAdapter = new MyAdapter();
            ry_routes.setAdapter(myAdapter);
        } else {
            myAdapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.route_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            holder.bindData(routeList.get(position));
        }

        @Override
        public int getItemCount() {
            // The count follows whatever routeList currently holds, so it changes after each
            // reload and notify.
            return routeList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_startPointName, tv_endPointName, tv_sumCount, tv_acitveCount;
            TextView tv_item_select;

            public MyViewHolder(View view) {
                super(view);
                tv_startPointName = (TextView) view.findViewById(R.id.tv_startPointName);
                tv_endPointName = (TextView) view.findViewById(R.id.tv_endPointName);
                tv_sumCount = (TextView) view.findViewById(R.id.tv_sumCount);
                tv_acitveCount = (TextView) view.findViewById(R.id.tv_acitveCount);
                tv_item_select = (TextView) view.findViewById(R.id.tv_item_select);
            }

            /**
             * Holders are recycled, so each branch below sets the text, background and
             * clickability again rather than relying on earlier state. The counts are formatted
             * into labels: sumCount 3 gives "承运车辆数: 3辆".
             */
            void bindData(final RouteListBean bean) {
                tv_startPointName.setText(bean.stName);
                tv_endPointName.setText(bean.etName);
                tv_sumCount.setText(String.format("承运车辆数: %s辆", bean.sumCount));
                tv_acitveCount.setText(String.format("活跃车辆数: %s辆", bean.acitveCount));
                tv_item_select.setVisibility(View.VISIBLE);
                // TextUtils.equals also treats two nulls as equal. A row whose routeId matches
                // oldRouteId shows "已选择" on white and is made unclickable.
                if (TextUtils.equals(bean.routeId, oldRouteId)) {
                    tv_item_select.setText("已选择");
                    tv_item_select.setBackgroundResource(R.color.white);
                    tv_item_select.setClickable(false);
                } else {
                    tv_item_select.setText("选择");
                    tv_item_select.setBackgroundResource(R.drawable.bg_round_contractselect);
                    tv_item_select.setClickable(true);
                    tv_item_select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The team id is read at tap time and sent with the car and route ids.
                            String teamId = UserInfoManager.getCurrentUserDetailInfo().getTeamId();
                            RouteWebRequest.addCarRoute(getContext(), carId, bean.routeId,
                                    teamId,
                                    new CommonCallback<String>() {
                                        @Override
                                        public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                                            // Only acts while the fragment is still attached. With
                                            // stName "A" and etName "B", the result carries the
                                            // row's routeId and routeInfo "A-B".
                                            if (getActivity() != null) {
                                                alert("添加成功");
                                                Intent intent = new Intent();
                                                intent.putExtra("routeId", bean.routeId);
                                                intent.putExtra("routeInfo", String.format("%s-%s", bean.stName, bean.etName));
                                                getActivity().setResult(Activity.RESULT_OK, intent);
                                                getActivity().finish();
                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }
}
