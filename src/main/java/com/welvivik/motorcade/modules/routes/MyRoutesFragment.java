/*
 * Lists the routes for the current user's team. On every onStart it asks RouteWebRequest for the
 * route list of the team id from UserInfoManager. Gson then parses the "list" array from the
 * response data into routeList, and MyAdapter is created or refreshed; the adapter reads routeList
 * directly. The title bar's add button and a tap on a row both open AddOrModifyRouteActivity, and
 * a tapped row passes its RouteListBean under "route". Because loading happens in onStart, coming
 * back from that screen fetches the list again.
 */
package com.welvivik.motorcade.modules.routes;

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
import com.welvivik.motorcade.utils.UmengUtils;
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

public class MyRoutesFragment extends TitlebarFragment {

    private ViewGroup rootView;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private RecyclerView ry_routes;
    /**
     * Shared with MyAdapter, which reads it for every bind and count. Each successful load
     * replaces it with a new list instead of changing it in place.
     */
    private List<RouteListBean> routeList;
    private Gson gson = new Gson();
    private MyAdapter myAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once; the title bar and RecyclerView are set up only on this first call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.myroutes_routes_fragment, null);
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            initTitleBar();
            initView();
        }
        return rootView;
    }

    private void initTitleBar() {
        getTitlebar().showOneRightImageButton(R.drawable.ic_add1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the tap as a Umeng event before opening the empty add screen.
                UmengUtils.onEvent(getActivity(), "xianlu_tianjia", "线路列表添加线路按钮");
                startActivity(new Intent(getActivity(), AddOrModifyRouteActivity.class));
            }
        });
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
        // Loading here instead of in onCreateView reloads the list each time the screen becomes
        // visible again, for example after adding or editing a route.
        initData();
    }

    private void initData() {
        String teamId= UserInfoManager.getCurrentUserDetailInfo().getTeamId();
        RouteWebRequest.getRouteList(getContext(), teamId, mProgressDialogIndicator, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                // Does nothing if the fragment is no longer attached to an activity when the
                // response arrives.
                if (getActivity() != null) {
                    try {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // RouteListBean objects rather than generic maps.
                        Type beanType = new TypeToken<List<RouteListBean>>() {}.getType();
                        // The routes are read from the "list" key of the JSON in
                        // commonMessage.data; messsageBodyObject is not used.
                        JSONArray jsonArray = new JSONObject(commonMessage.data).getJSONArray("list");
                        routeList=gson.fromJson(jsonArray.toString(),beanType);

                        // An empty list still goes through setAdapter, so rows shown earlier are
                        // cleared, and then the "no routes" notice appears.
                        if (routeList!=null&&routeList.size()>0){
                            setAdapter();
                        }else {
                            routeList.clear();
                            setAdapter();
                            alert("您还没有添加路线");
                        }

                    } catch (JSONException e) {
                        // A malformed response is only logged, and the screen keeps whatever it
                        // showed before.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setAdapter() {
        // The first call creates the adapter and sets the click listener. Later calls only notify,
        // because the adapter reads routeList, which now holds the new data.
        if (myAdapter==null){
            myAdapter=new MyAdapter();
            ry_routes.setAdapter(myAdapter);
            myAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                @Override
                public void onItemClick(View view, RouteListBean bean) {
                    UmengUtils.onEvent(getActivity(), "xianlu_xiangqing", "线路列表查看线路详情");
                    startActivity(new Intent(getActivity(),AddOrModifyRouteActivity.class).putExtra("route",bean));
                }
            });
        }else {
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback that gives the tapped row's view and its RouteListBean.
     */
    interface OnItemClickLitener {
        void onItemClick(View view, RouteListBean data);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private OnItemClickLitener mOnItemClickLitener;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.route_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Rows are bound and made clickable only when a listener has been set; setAdapter sets
            // one right after creating the adapter.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position when the click happens instead of using the bound
                        // position, so the current item is used even if rows have moved since
                        // binding.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, routeList.get(pos));
                    }
                });
                holder.bindData(routeList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the shared routeList.
            return routeList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_startPointName;
            TextView tv_endPointName;
            TextView tv_sumCount;
            TextView tv_acitveCount;
            TextView tv_team;

            public MyViewHolder(View view) {
                super(view);
                tv_startPointName = (TextView) view.findViewById(R.id.tv_startPointName);
                tv_endPointName = (TextView) view.findViewById(R.id.tv_endPointName);
                tv_sumCount = (TextView) view.findViewById(R.id.tv_sumCount);
                tv_acitveCount = (TextView) view.findViewById(R.id.tv_acitveCount);
                tv_team = (TextView) view.findViewById(R.id.tv_team);
            }

            void bindData(RouteListBean bean){
                tv_startPointName.setText(bean.stName);
                tv_endPointName.setText(bean.etName);
                // For example, a sumCount of 5 shows as "承运车辆数: 5辆".
                tv_sumCount.setText(String.format("承运车辆数: %s辆",bean.sumCount));
                tv_acitveCount.setText(String.format("活跃车辆数: %s辆",bean.acitveCount));
                // A null or empty team name shows as "未设置".
                tv_team.setText(TextUtils.isEmpty(bean.teamName)?"未设置":bean.teamName);
            }
        }

        public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
            this.mOnItemClickLitener = mOnItemClickLitener;
        }
    }
}
