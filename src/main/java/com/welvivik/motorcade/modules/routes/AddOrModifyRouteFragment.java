/*
 * Lets the user create a new route or edit an existing one, covering its start and end cities,
 * pass-by points, top speed, total fuel limit, fleet team and the cars assigned to it. The mode
 * depends on whether the fragment arguments carry a "route". With one, most edits are sent at once
 * through modifyRoute, and the detail is then fetched again so that setView rebuilds the screen
 * from server data. Without one, edits collect in routeDetailBean until the Save button calls
 * addRoute. routeDetailBean is the shared state that the item rows, both adapters and every
 * request read. Picker screens are opened with startActivityForResult and their results are merged
 * in onActivityResult by request code. queryRouteCar loads the car list and also fetches the
 * benchmark dates that car rows pass on; an EventBus ModifyModelSuccess event triggers a reload,
 * so registration in onCreate is paired with unregistration in onDestroy.
 */
package com.welvivik.motorcade.modules.routes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.foundation.umeng.UmengAgent;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.CanbackTitleBarFragment;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.routes.entity.RouteCarBean;
import com.welvivik.motorcade.modules.routes.entity.RouteDetailBean;
import com.welvivik.motorcade.modules.routes.entity.RouteListBean;
import com.welvivik.motorcade.modules.routes.logic.RouteWebRequest;
import com.welvivik.motorcade.modules.statistics.ModelTrackActivity;
import com.welvivik.motorcade.modules.statistics.beans.CarBean;
import com.welvivik.motorcade.modules.statistics.beans.ModifyModelSuccess;
import com.welvivik.motorcade.modules.statistics.beans.ViewModelBean;
import com.welvivik.motorcade.modules.statistics.logic.StatisticLogic;
import com.welvivik.motorcade.utils.CarNumAndVin8Util;
import com.welvivik.motorcade.utils.TimeUtil;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.CustomDialog;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.section.SectionItemView_Button;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrModifyRouteFragment extends CanbackTitleBarFragment implements View.OnClickListener {
    /**
     * Each request code must stay distinct, because onActivityResult picks its branch only by
     * comparing requestCode against these values.
     */
    private static final int REQUEST_CODE_SET_STARTPOINT = 1;
    private static final int REQUEST_CODE_SET_ENDPOINT = 2;
    private static final int REQUEST_CODE_SET_PASSPOINT = 3;
    private static final int REQUEST_CODE_SET_MAXSPEED = 4;
    private static final int REQUEST_CODE_SET_OILWEARLIMIT = 5;
    private static final int REQUEST_CODE_SET_ROUTECAR = 6;
    private static final int REQUEST_CODE_CHOOSE_CAR_TEAM = 7;

    private static final int FLAG_START_END = 101;
    private static final int FLAG_RULES = 102;
    private ProgressDialogIndicator mProgressDialogIndicator;
    private Handler handler = null;
    private ViewGroup rootView;
    private LayoutInflater inflater;
    /**
     * A non-null value puts the screen in edit mode. That choice decides the title bar buttons,
     * whether edits are pushed to the server at once, and whether the car section is shown.
     */
    private RouteListBean route;
    /**
     * The working copy of the route that every view and request reads. queryRouteDetail replaces
     * it as a whole object, so any local field not yet sent to the server is lost on each refresh.
     */
    private RouteDetailBean routeDetailBean;
    private LinearLayout ll_start_end;
    private LinearLayout ll_drivingrules;
    private LinearLayout ll_setcar;
    private TextView tv_startPoint;
    private TextView tv_endPoint;
    private TextView tv_maxSpeed;
    private TextView tv_oilwearLimit;
    private RouteDetailBean.PassByPoint passByPoint;
    private RecyclerView ry_passpoints;
    private PassPointAdapter passPointAdatper;
    private TextView tv_nopasspoint;
    private TextView tv_noroutecar;
    private TextView tv_setteam;
    private TextView tv_team;
    private RecyclerView ry_routecars;
    /**
     * Backs RouteCarAdapter. queryRouteCar clears and refills this same instance rather than
     * assigning a new list, so the adapter keeps pointing at the data it shows.
     */
    private List<RouteCarBean> routeCars = new ArrayList<>();
    private RouteCarAdapter routeCarAdapter;
    private CarBean mModelCarBean;
    /**
     * Set by ViewModelCallback from the model's start and end times. It stays null until that
     * request succeeds with a non-empty carCode, and car rows forward whatever value it holds at
     * click time.
     */
    private String beginModelDate;
    private String endModelDate;
    private boolean isseebiaogan = false;

    private Gson gson = new Gson();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty bean is created up front so that add mode has a non-null object for setView,
        // the adapters and the validators to read before any user input.
        routeDetailBean = new RouteDetailBean();
        if (getArguments() != null) {
            if (getArguments().containsKey("route")) {
                route = (RouteListBean) getArguments().getSerializable("route");
            }
        }

        // Needed so updateView receives ModifyModelSuccess events; the matching unregister in
        // onDestroy stops delivery to a destroyed fragment.
        EventBusManager.register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached. When the fragment's view is created again, the same tree is
        // returned and setup and the network queries are not repeated.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.route_detail_fragment, null);
            this.inflater = inflater;
            // Created before initTitleBar and initData because queryRouteDetail and the delete
            // flow both use it. onDestroy releases it, so it must exist whenever the view was
            // built.
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());

            // Order matters here. initView has to find the containers and lists before initData,
            // since initData can call setView directly in add mode.
            initTitleBar();
            initView();
            initData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mProgressDialogIndicator.release();
        EventBusManager.unregister(this);
    }

    //初始
    private void initView() {

        // ll_setcar wraps the car section. initData hides it in add mode because cars can only be
        // attached to a route that already has a routeId.
        ll_start_end = (LinearLayout) rootView.findViewById(R.id.ll_start_end);
        ll_setcar = (LinearLayout) rootView.findViewById(R.id.ll_setcar);
        //途经点
        rootView.findViewById(R.id.img_add_pass).setOnClickListener(this);
        ry_passpoints = (RecyclerView) rootView.findViewById(R.id.ry_passpoints);
        ry_passpoints.setLayoutManager(new LinearLayoutManager(getContext()));
        //行驶规则
        ll_drivingrules = (LinearLayout) rootView.findViewById(R.id.ll_drivingrules);
        //线路车
        rootView.findViewById(R.id.img_add_car).setOnClickListener(this);
        ry_routecars = (RecyclerView) rootView.findViewById(R.id.ry_routecars);
        ry_routecars.setLayoutManager(new LinearLayoutManager(getContext()));
        tv_nopasspoint = (TextView) rootView.findViewById(R.id.tv_nopasspoint);
        tv_noroutecar = (TextView) rootView.findViewById(R.id.tv_noroutecar);
        //选择车队
        tv_setteam = (TextView) rootView.findViewById(R.id.tv_setteam);
        tv_team = (TextView) rootView.findViewById(R.id.tv_team);
        tv_setteam.setOnClickListener(this);
    }

    //设置数据
    private void initData() {
        // In edit mode the rows are drawn only after the detail request returns and calls setView.
        // In add mode they are drawn at once from the empty bean.
        if (route != null) {
            queryRouteDetail(route.routeId);
        } else {
            ll_setcar.setVisibility(View.GONE);
            setView();
        }
    }

    /**
     * Clears both containers first so that repeated calls, which happen after every edit-mode
     * refresh, do not stack duplicate rows. The value TextViews that setItem returns are kept so
     * onActivityResult can update a single row without a rebuild.
     */
    private void setView() {
        ll_start_end.removeAllViews();
        ll_drivingrules.removeAllViews();

        tv_startPoint = setItem("起点", routeDetailBean.startPointName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), RouteCitySelectActivity.class), REQUEST_CODE_SET_STARTPOINT);
            }
        }, ll_start_end);
        tv_endPoint = setItem("终点", routeDetailBean.endPointName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), RouteCitySelectActivity.class), REQUEST_CODE_SET_ENDPOINT);
            }
        }, ll_start_end);
        // An empty value or "0" is shown as a blank field rather than "0km/h". For example, "80"
        // is shown as "80km/h".
        String maxSpeed = "";
        if (!TextUtils.isEmpty(routeDetailBean.maxSpeed) && !TextUtils.equals(routeDetailBean.maxSpeed, "0")) {
            maxSpeed = String.format("%skm/h", routeDetailBean.maxSpeed);
        }
        tv_maxSpeed = setItem("最高车速", maxSpeed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ModifyMaxSpeedActivity.class);
                // Passes the raw number string, not the formatted label, so the editor receives
                // the stored value.
                intent.putExtra("maxSpeed", routeDetailBean.maxSpeed);
                startActivityForResult(intent, REQUEST_CODE_SET_MAXSPEED);
            }
        }, ll_drivingrules);
        String oilwearLimit = "";
        if (!TextUtils.isEmpty(routeDetailBean.oilwearLimit) && !TextUtils.equals(routeDetailBean.oilwearLimit, "0")) {
            // Same rule as top speed: "0" or empty is blank, and "300" is shown as "300L".
            oilwearLimit = String.format("%sL", routeDetailBean.oilwearLimit);
        }
        tv_oilwearLimit = setItem("总油耗限制", oilwearLimit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ModifyOilLimitActivity.class);
                intent.putExtra("oilLimit", routeDetailBean.oilwearLimit);
                startActivityForResult(intent, REQUEST_CODE_SET_OILWEARLIMIT);
            }
        }, ll_drivingrules);
        // Refreshes the pass-by list from the bean that is current now, which may have just been
        // swapped in by queryRouteDetail.
        setPassPointView();

        if (route != null) {
            // The car list reloads on every setView in edit mode, so each edit that ends in a
            // detail refresh also refreshes the cars.
            queryRouteCar(route.routeId);
        }

        // A team is treated as set only by teamId. If the id is present but the name is empty, the
        // label shows "未设置".
        if (!TextUtils.isEmpty(routeDetailBean.teamId)) {
            tv_setteam.setVisibility(View.GONE);
            tv_team.setVisibility(View.VISIBLE);
            tv_team.setText(TextUtils.isEmpty(routeDetailBean.teamName) ? "未设置" : routeDetailBean.teamName);
        }else{
            tv_setteam.setVisibility(View.VISIBLE);
            tv_team.setVisibility(View.GONE);
        }
    }


    /**
     * On success the server object replaces routeDetailBean entirely and the screen is rebuilt.
     * The getActivity() check skips the update when the fragment is no longer attached.
     */
    private void queryRouteDetail(String routeId) {
        RouteWebRequest.getRouteDetatil(getContext(), routeId, mProgressDialogIndicator, new CommonCallback<RouteDetailBean>() {
            @Override
            public void onSuccess(RouteDetailBean messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    routeDetailBean = messsageBodyObject;
                    LogUtil.d("SSSS", routeDetailBean.toString());
                    setView();
                }
            }
        });
    }

    /**
     * Picks a prompt from the eight combinations of missing start, end and team. The default text
     * is only returned when all three are set, which the caller never reaches because it checks
     * isSetStartAndEnd first. Example: start set, end empty and team set gives "请选择终点".
     */
    private String getAlertMsg() {
        boolean startIsEmpty = TextUtils.isEmpty(routeDetailBean.startPointName);
        boolean endIsEmpty = TextUtils.isEmpty(routeDetailBean.endPointName);
        boolean teamIsEmpty = TextUtils.isEmpty(routeDetailBean.teamId);

        String msg = "请先选择起终点和车队";
        if (startIsEmpty && endIsEmpty && teamIsEmpty) {
            msg = "请选择起终点和车队";
        } else if (startIsEmpty && !endIsEmpty && !teamIsEmpty) {
            msg = "请选择起点";
        } else if (startIsEmpty && !endIsEmpty && teamIsEmpty) {
            msg = "请选择起点和车队";
        } else if (startIsEmpty && endIsEmpty && !teamIsEmpty) {
            msg = "请选择起终点";
        } else if (!startIsEmpty && endIsEmpty && !teamIsEmpty) {
            msg = "请选择终点";
        } else if (!startIsEmpty && !endIsEmpty && teamIsEmpty) {
            msg = "请选择所属车队";
        } else if (!startIsEmpty && endIsEmpty && teamIsEmpty) {
            msg = "请选择终点和车队";
        }

        return msg;
    }

    /**
     * Despite the name, this also requires a teamId. Saving a new route and adding a car both
     * depend on all three values being present.
     */
    private boolean isSetStartAndEnd() {
        return !TextUtils.isEmpty(routeDetailBean.startPointName)
                && !TextUtils.isEmpty(routeDetailBean.endPointName)
                && !TextUtils.isEmpty(routeDetailBean.teamId);
    }

    /**
     * Turns an empty or "0" top speed and fuel limit into "" before the whole bean is serialized
     * and sent. Success and failure both end in queryRouteDetail, so the screen always shows what
     * the server holds after an attempted edit.
     */
    private void modifyRoute() {
        if (TextUtils.isEmpty(routeDetailBean.maxSpeed)
                || TextUtils.equals(routeDetailBean.maxSpeed, "0")) {
            routeDetailBean.maxSpeed = "";
        }
        if (TextUtils.isEmpty(routeDetailBean.oilwearLimit)
                || TextUtils.equals(routeDetailBean.oilwearLimit, "0")) {
            routeDetailBean.oilwearLimit = "";
        }
        RouteWebRequest.modifyRoute(getContext(), gson.toJson(routeDetailBean), new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    alert("修改成功");
                    queryRouteDetail(routeDetailBean.routeId);
                }
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                if (getActivity() != null) {
                    // The refresh is posted to the UI thread because it ends in view changes
                    // through setView.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            queryRouteDetail(routeDetailBean.routeId);
                        }
                    });

                }

                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK and non-null data. A cancelled picker or an unknown code
        // falls through to the super call.
        if (requestCode == REQUEST_CODE_SET_STARTPOINT && resultCode == Activity.RESULT_OK && data != null) {
            String cityId = data.getStringExtra("cityId");
            String cityName = data.getStringExtra("cityName");
            routeDetailBean.startCityCode = cityId;
            routeDetailBean.startPointName = cityName;
            tv_startPoint.setText(cityName);

            // In edit mode the change is sent only once both ends are set. A new start chosen
            // while the end is still empty stays local and is only shown.
            if (!TextUtils.isEmpty(routeDetailBean.endPointName) && route != null) {
                modifyRoute();
            }
        } else if (requestCode == REQUEST_CODE_SET_ENDPOINT && resultCode == Activity.RESULT_OK && data != null) {
            String cityId = data.getStringExtra("cityId");
            String cityName = data.getStringExtra("cityName");
            routeDetailBean.endCityCode = cityId;
            routeDetailBean.endPointName = cityName;
            tv_endPoint.setText(cityName);
            if (!TextUtils.isEmpty(routeDetailBean.startPointName) && route != null) {
                modifyRoute();
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_CAR_TEAM && resultCode == Activity.RESULT_OK && data != null) {
            String teamId = "";
            String teamName = "";
            // The team picker returns a JSON string in "params". If parsing fails, teamId and
            // teamName keep their "" defaults.
            String params = data.getStringExtra("params");
            try {
                JSONObject jsonObject = new JSONObject(params);
                teamId = jsonObject.optString("teamId");
                teamName = jsonObject.optString("teamName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tv_team.setVisibility(View.VISIBLE);
            tv_setteam.setVisibility(View.GONE);
            tv_team.setText(TextUtils.isEmpty(teamName) ? "" : teamName);
            // Only teamId is written into the bean, while the label shows the name from the
            // result. Picking the same team again shows an alert and sends nothing.
            if (!TextUtils.equals(teamId, routeDetailBean.teamId)) {
                routeDetailBean.teamId = teamId;
                if (route != null) {
                    modifyRoute();
                }
            } else {
                alert("请选择新的车队");
            }

        } else if (requestCode == REQUEST_CODE_SET_PASSPOINT && resultCode == Activity.RESULT_OK && data != null) {
            String cityCode = data.getStringExtra("cityId");
            String cityName = data.getStringExtra("cityName");


            // Duplicates are detected by cityCode. Choosing a city already in the list shows an
            // alert and returns before anything is added.
            if (routeDetailBean.passbyPoints != null && routeDetailBean.passbyPoints.size() > 0) {
                for (RouteDetailBean.PassByPoint bean : routeDetailBean.passbyPoints) {
                    if (TextUtils.equals(bean.cityCode, cityCode)) {
                        alert(String.format("%s已被设为途经点不能再重复设定", cityName));
                        return;
                    }
                }

            }
            passByPoint = new RouteDetailBean.PassByPoint();
            passByPoint.cityCode = cityCode;
            passByPoint.pointName = cityName;
            // Each new pass-by point gets these fixed pointPos and radius values. The picker
            // supplies only the city code and name.
            passByPoint.pointPos = "1";
            passByPoint.radius = "100";
            routeDetailBean.passbyPoints.add(passByPoint);
            // In edit mode the save and the following detail refresh redraw the list through
            // setView. In add mode only the adapter is refreshed locally.
            if (route != null) {
                modifyRoute();
            } else {
                setPassPointView();
            }
        } else if (requestCode == REQUEST_CODE_SET_MAXSPEED && resultCode == Activity.RESULT_OK && data != null) {
            String maxSpeed = data.getStringExtra("newMaxSpeed");
            routeDetailBean.maxSpeed = maxSpeed;
            // The label is updated at once with the same km/h format setView uses, before any
            // server round trip.
            tv_maxSpeed.setText(String.format("%skm/h", maxSpeed));
            UmengUtils.onEvent(getActivity(), "xianlu-5", "点击线路详情内【最高车速】_确认修改保存");
            if (route != null) {
                modifyRoute();
            }
        } else if (requestCode == REQUEST_CODE_SET_OILWEARLIMIT && resultCode == Activity.RESULT_OK && data != null) {
            String oilwearlimit = data.getStringExtra("newOilWearLimit");
            routeDetailBean.oilwearLimit = oilwearlimit;
            // Shown right away with the same litre suffix setView applies.
            tv_oilwearLimit.setText(String.format("%sL", oilwearlimit));
            UmengUtils.onEvent(getActivity(), "xianlu-6", "点击线路详情内【总油耗限制】_确认修改保存");
            if (route != null) {
                modifyRoute();
            }
        } else if (requestCode == REQUEST_CODE_SET_ROUTECAR && resultCode == Activity.RESULT_OK && data != null) {
            String carId = data.getStringExtra("carId");
            // The team sent with the new car comes from the logged-in user's profile, while
            // removing a car sends routeDetailBean.teamId.
            String teamId = UserInfoManager.getCurrentUserDetailInfo().getTeamId();

            RouteWebRequest.addCarRoute(getContext(), carId, routeDetailBean.routeId, teamId, new CommonCallback<String>() {
                @Override
                public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                    if (getActivity() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(allResponseString);
                            // The full raw response is inspected because the special resultCode
                            // "512" arrives through onSuccess. It shows a dialog saying the car
                            // owner is not in the current team and skips the refresh. Any other
                            // code, or a parse failure, reloads the car list.
                            if (jsonObject.optString("resultCode").equals("512")) {
                                new CustomDialog(getContext(),
                                        "该车辆车主不在当前车队，无法使用该功能，若车主信息有误，可申诉处理", "确定", null)
                                        .showDialog();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        queryRouteCar(routeDetailBean.routeId);
                    }
                }
            });
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both branches refresh the adapter; they differ only in whether the "no pass-by points" label
     * is visible.
     */
    private void setPassPointView() {
        if (routeDetailBean.passbyPoints != null && routeDetailBean.passbyPoints.size() > 0) {
            tv_nopasspoint.setVisibility(View.GONE);
            setPassPointAdatper();
        } else {
            tv_nopasspoint.setVisibility(View.VISIBLE);
            setPassPointAdatper();
        }
    }

    /**
     * Adds a labelled row plus a divider to the given container and wires the row's button text to
     * the listener. It returns the row's value TextView so callers can update the displayed value
     * later.
     */
    private TextView setItem(String name, String text1, View.OnClickListener listener, LinearLayout viewMount) {
        SectionItemView_Button item = new SectionItemView_Button(getContext(), name);
        item.setText1(text1);
        item.setButtonText("点击设置");
        item.getTextview2().setOnClickListener(listener);
        viewMount.addView(item);
        // The divider is inflated without a parent, so its own layout params from the XML root are
        // not applied.
        viewMount.addView(inflater.inflate(R.layout.split_line2, null));
        return item.getTextview1();
    }

    private void initTitleBar() {
        // Edit mode gets a delete button only; add mode gets a title and a Save text button
        // instead.
        if (route != null) {
            getTitlebar().showOneRightImageButton(R.drawable.ic_delete2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog customDialog = new CustomDialog(getContext(), "删除线路", "运营本线路车辆的线路信息也将删除,是否继续？", "确定", "取消");
                    customDialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener() {
                            // The progress indicator started here is ended in both the success and
                            // the failure callback.
                            mProgressDialogIndicator.onProgressStart();
                            RouteWebRequest.deleteRoute(getContext(), route.routeId, new CommonCallback<String>() {
                                @Override
                                public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                                    alert("删除成功");
                                    if (getActivity() != null) {
                                        UmengUtils.onEvent(getActivity(), "xianlu_xiangqing_shanchu", "详情内删除线路");
                                        mProgressDialogIndicator.onProgressEnd();
                                        // Closes the host activity after a successful delete,
                                        // since the route this screen showed no longer exists.
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                                    if (getActivity() != null) {
                                        mProgressDialogIndicator.onProgressEnd();
                                    }
                                    return super.onFailure(httpCode, exception, responseMessage, allResponseString);
                                }
                            });
                        }

                        @Override
                        public void dialogNegativeListener() {

                        }
                    });
                    customDialog.showDialog();
                }
            });
        } else {
            getTitlebar().setTitle("添加路线");
            getTitlebar().showRightText("保存", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isSaving blocks a second tap while addRoute is in flight. Both addRoute
                    // callbacks reset it so the user can retry after a failure.
                    if (isSetStartAndEnd()) {
                        if (isSaving == false) {
                            isSaving = true;
                            UmengAgent.onEvent(getActivity(), "xianlu_tianjia_youxiao");
                            addRoute();
                        } else {
                            alert("正在保存，请稍后");
                        }
                    } else {
                        alert(getAlertMsg());
                    }
                }
            });
        }
    }

    /**
     * Set on Save and cleared when the add request returns.
     */
    private boolean isSaving;
    /**
     * Set after a successful add so that onFragmentPressedBack no longer asks for confirmation.
     */
    private boolean isAddRoute;

    /**
     * Sends the whole bean. On success the body is parsed as JSON for the new routeId and the
     * activity is closed. If that parsing fails, isSaving is already cleared and the screen stays
     * open.
     */
    private void addRoute() {
        RouteWebRequest.addRoute(getContext(), gson.toJson(routeDetailBean), new CommonCallback<String>() {

            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    try {
                        isSaving = false;
                        UmengUtils.onEvent(getActivity(), "xianlu_tianjia_youxiao", "添加线路成功保存（有效点击）");
                        JSONObject jsonObject = new JSONObject(messsageBodyObject);
                        String routeId = jsonObject.getString("routeId");
                        routeDetailBean.routeId = routeId;
                        alert("添加路线成功");
                        isAddRoute = true;
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                isSaving = false;
                return super.onFailure(httpCode, exception, responseMessage, allResponseString);
            }
        });
    }

    /**
     * The first call attaches the adapter; later calls trigger a full refresh, since the list may
     * have been replaced or changed anywhere.
     */
    private void setPassPointAdatper() {
        if (passPointAdatper == null) {
            passPointAdatper = new PassPointAdapter();
            ry_passpoints.setAdapter(passPointAdatper);
        } else {
            passPointAdatper.notifyDataSetChanged();
        }
    }

    //途经点列表
    private class PassPointAdapter extends RecyclerView.Adapter<PassPointAdapter.PassPointViewHolder> {

        @Override
        public PassPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, as setItem does for its divider.
            return new PassPointViewHolder(inflater.inflate(R.layout.route_passpoint_item, null, false));
        }

        @Override
        public void onBindViewHolder(PassPointViewHolder holder, int position) {
            holder.bindData(routeDetailBean.passbyPoints.get(position));
        }

        @Override
        public int getItemCount() {
            return routeDetailBean.passbyPoints.size();
        }

        class PassPointViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_cityName;
            private ImageView img_delete;

            public PassPointViewHolder(View itemView) {
                super(itemView);
                tv_cityName = (TextView) itemView.findViewById(R.id.tv_cityName);
                img_delete = (ImageView) itemView.findViewById(R.id.img_delete);
            }

            /**
             * The delete button asks for confirmation, then removes the point that has the same
             * cityCode as the bound item.
             */
            public void bindData(final RouteDetailBean.PassByPoint bean) {
                tv_cityName.setText(bean.pointName);
                img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog customDialog = new CustomDialog(getContext(), "是否将删除该途经点?", "确定", "取消");
                        customDialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                            @Override
                            public void dialogPositiveListener() {
                                // The loop breaks right after remove because continuing to iterate
                                // a list that was just changed would throw
                                // ConcurrentModificationException. Only the first match is
                                // removed, which is enough because additions reject duplicate city
                                // codes.
                                for (RouteDetailBean.PassByPoint b : routeDetailBean.passbyPoints) {
                                    if (TextUtils.equals(bean.cityCode, b.cityCode)) {
                                        routeDetailBean.passbyPoints.remove(b);
                                        break;
                                    }
                                }

                                // In edit mode the change is saved and the detail refresh redraws
                                // the list. In add mode the list is refreshed directly, and the
                                // empty label is restored when the last point is gone.
                                if (route != null)
                                    modifyRoute();
                                else {
                                    notifyDataSetChanged();

                                    if (routeDetailBean.passbyPoints == null || routeDetailBean.passbyPoints.size() == 0) {
                                        tv_nopasspoint.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void dialogNegativeListener() {

                            }
                        });
                        customDialog.showDialog();

                    }
                });
            }
        }
    }


    /**
     * Returning false lets the normal back handling run in edit mode or after a successful add.
     * Otherwise a confirmation dialog is shown and true is returned so the back press is consumed
     * until the user confirms.
     */
    @Override
    public boolean onFragmentPressedBack() {
        if (route != null || isAddRoute) {
            return false;
        } else {
            CustomDialog dialog = new CustomDialog(getContext(),
                    "没有设置起点/终点,\n是否放弃创建路线?", "确定", "取消");
            dialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                @Override
                public void dialogPositiveListener() {
                    getActivity().finish();
                }

                @Override
                public void dialogNegativeListener() {

                }
            });
            dialog.showDialog();
            return true;
        }
    }

    /**
     * Builds an OK-only dialog about a route with no bound cars. The cancel text is empty, and
     * both button listeners do nothing.
     */
    private void alertDialog() {
        String alertTitle = "提示";
        String alertMessage = "该路线未绑定车辆";
        String alertOKButton = "确认";
        String alertCancelButton = "";
        CustomDialog dialog = new CustomDialog(getActivity(), alertTitle, alertMessage, alertOKButton,
                alertCancelButton);
        dialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
            @Override
            public void dialogPositiveListener() {
                ;


            }

            @Override
            public void dialogNegativeListener() {
                ;
            }
        });

        dialog.showDialog();
    }

    //设置模型后，刷新列表
    public ViewModelBean modelBean;
    /**
     * Delivered on the main thread so it can touch views. The route id comes from the arguments,
     * or from the bean when a route was created on this screen and has an id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateView(ModifyModelSuccess event) {
        if (route != null) {
            queryRouteCar(route.routeId);
        } else {
            if (!TextUtils.isEmpty(routeDetailBean.routeId)){
                queryRouteCar(routeDetailBean.routeId);
            }
        }
    }


    /**
     * Handles the benchmark model result. When a carCode is present, the "yyyy-MM-dd HH:mm" start
     * and end times are turned into millis and then into day strings for car rows. A parse failure
     * keeps the earlier dates.
     */
    CommonCallback<ViewModelBean> ViewModelCallback = new CommonCallback<ViewModelBean>() {
        @Override
        public void onSuccess(ViewModelBean messsageBodyObject,
                              CommonMessage commonMessage,
                              String allResponseString) {
            if (getActivity() != null) {
                modelBean = messsageBodyObject;
                if (null != messsageBodyObject && !TextUtils.isEmpty(messsageBodyObject.carCode)) {
                    //轨迹数据时间
                    String beginDate1 = messsageBodyObject.startTime;
                    String endDate1 = messsageBodyObject.endTime;
                    try {
                        long startTime = TimeUtil.stringToLong(beginDate1, "yyyy-MM-dd HH:mm");
                        long endTime = TimeUtil.stringToLong(endDate1, "yyyy-MM-dd HH:mm");
                        beginModelDate = TimeUtil.getDate_yyyyMMdd(startTime);
                        endModelDate = TimeUtil.getDate_yyyyMMdd(endTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
            return super.onFailure(httpCode, exception, responseMessage, allResponseString);
        }
    };

    /**
     * Sends two independent requests: the car list, and the benchmark model that fills the date
     * fields through ViewModelCallback. Their callbacks may arrive in either order.
     */
    private void queryRouteCar(final String routeId) {
        RouteWebRequest.getRouteCars(getContext(), routeId, new CommonCallback<String>() {
            @Override
            public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                if (getActivity() != null) {
                    try {
                        Type listType = new TypeToken<List<RouteCarBean>>() {
                        }.getType();
                        // An empty payload or the literal text "null" means no cars, so the list
                        // is cleared instead of parsed. A non-empty payload must hold a "list"
                        // array.
                        if (!TextUtils.isEmpty(commonMessage.data) && !TextUtils.equals(commonMessage.data, "null")) {
                            JSONObject jsonObject = new JSONObject(commonMessage.data);
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            List<RouteCarBean> cars = gson.fromJson(jsonArray.toString(), listType);
                            // Filled in place so the adapter's reference stays valid, and cleared
                            // first so a reload never duplicates entries.
                            routeCars.clear();
                            routeCars.addAll(cars);

                            setRouteCarView();
                        } else {
                            routeCars.clear();
                            setRouteCarView();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        StatisticLogic.viewModel(getContext(), routeId, mProgressDialogIndicator, ViewModelCallback);
    }

    /**
     * Both branches refresh the adapter; only the "no cars" label visibility differs.
     */
    private void setRouteCarView() {
        if (routeCars.size() > 0) {
            tv_noroutecar.setVisibility(View.GONE);
            setRouteCarAdatper();
        } else {
            tv_noroutecar.setVisibility(View.VISIBLE);
            setRouteCarAdatper();
        }
    }

    /**
     * The adapter is attached on the first call and notified of a full change on later calls,
     * matching setPassPointAdatper.
     */
    private void setRouteCarAdatper() {
        if (routeCarAdapter == null) {
            routeCarAdapter = new RouteCarAdapter();
            ry_routecars.setAdapter(routeCarAdapter);
        } else {
            routeCarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the three click targets registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setteam://选择车队
                // The user token is URL-encoded before it goes into the query string of the
                // team-picker page opened in WebviewActivity. The chosen team comes back in the
                // "params" extra.
                String token = MyAppliation.getApplication().getUserInfo().getToken();
                token = UrlHelper.UrlEncode(token);
                String url = String.format("%s%s?token=%s", "http://app.example:18080/driverh5", "/car-myMotorcade/chooseCar.html", token);
                startActivityForResult(new Intent(getActivity(), WebviewActivity.class)
                                .putExtra("title", "选择车队")
                                .putExtra("url", url),
                        REQUEST_CODE_CHOOSE_CAR_TEAM);
                break;
            case R.id.img_add_pass://添加途经点
                startActivityForResult(new Intent(getActivity(), RouteCitySelectActivity.class), REQUEST_CODE_SET_PASSPOINT);
                break;
            case R.id.img_add_car://添加车辆
                // Adding a car needs a saved route with a routeId as well as start, end and team.
                // In add mode there is no routeId, so this branch always shows the prompt.
                if (isSetStartAndEnd() && !TextUtils.isEmpty(routeDetailBean.routeId)) {
                    startActivityForResult(new Intent(getActivity(), RouteCarStateListActivity.class).putExtra("routeId", routeDetailBean.routeId), REQUEST_CODE_SET_ROUTECAR);
                } else {
                    alert("请先保存线路");
                }
                break;
        }
    }

    /**
     * Shows routeCars, which queryRouteCar keeps up to date.
     */
    private class RouteCarAdapter extends RecyclerView.Adapter<RouteCarAdapter.RouteCarViewHolder> {

        @Override
        public RouteCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RouteCarViewHolder(inflater.inflate(R.layout.route_cars_item, null, false));
        }

        @Override
        public void onBindViewHolder(RouteCarViewHolder holder, int position) {
            holder.bindData(routeCars.get(position));
        }

        @Override
        public int getItemCount() {
            return routeCars.size();
        }

        class RouteCarViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_carnumber;
            private TextView tv_driver1;
            private TextView tv_driver2;
            private TextView tv_see_biaoggan;
            private TextView tv_avgOilwear;
            private TextView tv_delete;
            private ImageView iv_flag;


            public RouteCarViewHolder(View itemView) {
                super(itemView);
                tv_carnumber = (TextView) itemView.findViewById(R.id.tv_carnumber);
                tv_driver1 = (TextView) itemView.findViewById(R.id.tv_driver1);
                tv_driver2 = (TextView) itemView.findViewById(R.id.tv_driver2);
                tv_see_biaoggan = (TextView) itemView.findViewById(R.id.tv_see_biaoggan);
                tv_avgOilwear = (TextView) itemView.findViewById(R.id.tv_avgOilwear);
                tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
                iv_flag = (ImageView)itemView.findViewById(R.id.iv_flag);
            }

            /**
             * An exampleStatus of "2" switches the row to view mode with state 1 and a visible
             * flag. Any other value, including null, gives set mode with state 0 and isReset true,
             * and that path also passes vin8.
             */
            public void bindData(final RouteCarBean bean) {
                //设置标杆
                if (bean.exampleStatus != null && bean.exampleStatus.equals("2") ){
                    tv_see_biaoggan.setText("查看标杆");
                    iv_flag.setVisibility(View.VISIBLE);
                    tv_see_biaoggan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ModelTrackActivity.class);
                            mModelCarBean = new CarBean();
                            mModelCarBean.setCarId(bean.carId);
                            mModelCarBean.setCarCode(bean.carCode);
                            // The route id comes from the fragment arguments, which are present in
                            // edit mode, the only mode where the car section is visible.
                            intent.putExtra("routeId", route.routeId);
                            intent.putExtra("carBean", mModelCarBean);
                            intent.putExtra("startAddr", routeDetailBean.startPointName);
                            intent.putExtra("endAddr", routeDetailBean.endPointName);
                            intent.putExtra("state", 1);
                            // These dates may still be null if ViewModelCallback has not succeeded
                            // yet.
                            intent.putExtra("beginDate", beginModelDate);
                            intent.putExtra("endDate", endModelDate);
                            startActivity(intent);
                        }
                    });
                } else {
                    tv_see_biaoggan.setText("设置标杆");
                    iv_flag.setVisibility(View.INVISIBLE);
                    tv_see_biaoggan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CarBean carBean = new CarBean();
                            carBean.setCarId(bean.carId);
                            carBean.setCarCode(bean.carCode);
                            carBean.setVin8(bean.vin8);
                            Intent intent = new Intent(getActivity(), ModelTrackActivity.class);
                            intent.putExtra("routeId", route.routeId);
                            intent.putExtra("carBean", carBean);
                            intent.putExtra("startAddr", routeDetailBean.startPointName);
                            intent.putExtra("endAddr", routeDetailBean.endPointName);
                            intent.putExtra("beginDate", beginModelDate);
                            intent.putExtra("endDate", endModelDate);
                            intent.putExtra("state", 0);
                            intent.putExtra("isReset",true);
                            startActivity(intent);
                        }
                    });
                }

                // A null average fuel use is shown as an empty string.
                tv_avgOilwear.setText(bean.avgOilwear == null ? "" : bean.avgOilwear);//线路avgoilwear
                tv_carnumber.setText(CarNumAndVin8Util.carNumAndVin8(bean.carCode, bean.vin8));
                // Driver names go through setStrMaxLength, which caps them at 7 characters.
                setStrMaxLength(bean.mainDriverName, tv_driver1);
                setStrMaxLength(bean.subDriverName, tv_driver2);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog delCarDialog = new CustomDialog(getContext(), "是否将本车从线路中删除?", "确定", "取消");
                        delCarDialog.setOnDiaLogListener(new CustomDialog.OnDialogListener() {
                            @Override
                            public void dialogPositiveListener() {
                                // After a successful removal the car list is loaded again so the
                                // row disappears.
                                RouteWebRequest.delCarRoute(getContext(), bean.carId, routeDetailBean.routeId, routeDetailBean.teamId, new CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String messsageBodyObject, CommonMessage commonMessage, String allResponseString) {
                                        if (getActivity() != null) {
                                            alert("删除成功");
                                            queryRouteCar(routeDetailBean.routeId);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void dialogNegativeListener() {

                            }
                        });
                        delCarDialog.showDialog();

                    }
                });
            }

            /**
             * Keeps the first 7 characters and adds "..." when the text is longer. For example, a
             * 9-character name shows 7 characters plus "...". Null or empty text shows "无".
             */
            public void setStrMaxLength(String str, TextView textView) {
                if (!TextUtils.isEmpty(str)) {
                    if (str.length() > 7) {
                        textView.setText(String.format("%s...", str.substring(0, 7)));
                    } else {
                        textView.setText(str);
                    }
                } else {
                    textView.setText("无");
                }
            }
        }
    }

}
