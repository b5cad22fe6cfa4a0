/*
 * Drives the home screen: a title bar offset below the status bar, an auto-advancing image
 * carousel, tiles for team name, online/total cars, today's mileage and oil, and a four-column
 * grid of shortcuts. On first view creation the carousel is filled from the local cache and then
 * reloaded from the server when the device is connected, and each server list is written back to
 * the cache. Each time the fragment is resumed while visible, or unhidden, refresh() reloads user
 * info and today's statistics and restarts the carousel. The statistics reply posts a sticky
 * car-count event that this fragment also subscribes to, and the resulting isHaveCar flag gates
 * the mileage and oil tiles. Carousel timing runs through one delayed message on a SafeHandler
 * subclass.
 */
package com.welvivik.motorcade.modules.home.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivik.foundation.base.BaseFragment;
import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.cars.MyCarActivity;
import com.welvivik.motorcade.modules.cars.entity.TodayStatis;
import com.welvivik.motorcade.modules.cars.logic.CarWebRequest;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.common.entity.UserBean;
import com.welvivik.motorcade.modules.common.event.IsHaveCarEvent;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.common.logic.UserInfoWebRequest;
import com.welvivik.motorcade.modules.home.entity.HomeBannerInfo;
import com.welvivik.motorcade.modules.home.entity.HomeConstants;
import com.welvivik.motorcade.modules.home.entity.HomeGridItemBean;
import com.welvivik.motorcade.modules.statistics.MileageStatisticActivity;
import com.welvivik.motorcade.modules.statistics.OilStatisticActivity;
import com.welvivik.motorcade.modules.team.MyTeamActivity;
import com.welvivik.motorcade.utils.LocalCache;
import com.welvivik.motorcade.utils.NetUtils;
import com.welvivik.motorcade.utils.PicassoScaleTransformation;
import com.welvivik.motorcade.utils.SafeHandler;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.WindowUtil;
import com.welvivik.motorcade.widget.BannerViewPager;
import com.welvivik.motorcade.widget.TitleBarView;
import com.welvivik.oknet2.CommonCallback;
import com.welvivik.oknet2.CommonMessage;
import com.welvivik.oknet2.RequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelrimex.sdk.finacesdk.net.NetWork;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment";

    /**
     * Kept across onCreateView calls so the hierarchy is inflated and wired only once per fragment
     * instance; later calls return the same view.
     */
    private View rootView;

    private TitleBarView titleBarView;

    private BannerViewPager vp_banner;

    //首页Gridview
    private RecyclerView gv_hometab;
    private HomeAdapter adapter;

    /** 首页轮播图 */
    private static final String URL_BANNER = "http://api.fleet-service.example:18080/api/hongyan/tocapp/homeBanner";
    /** 轮播图的本地缓存: 没有网络时显示上次的轮播图 */
    private static final String KEY_BANNER_CACHE = "KEY_HOME_BANNER";
    /** 金融 SDK (ETC) 的合作方账号与主题 */
    private static final String FINANCE_PARTNER_ID = "motorcade";
    /**
     * Passed with the partner id, the current user's phone, the theme and the type to
     * NetWork.getToken when the ETC grid cell is tapped.
     */
    private static final String FINANCE_PARTNER_KEY = "5f1c9e2a7b8d4c36";
    private static final String FINANCE_THEME = "my56";
    private static final int FINANCE_TYPE = 1;
    /**
     * Grid span count, so the shortcut cells are laid out four per row.
     */
    private static final int NUMBER_OF_COLUMNS = 4;
    /**
     * The only message code BannerHandler acts on.
     */
    private static final int MSG_BANNER_NEXT = 1;
    /**
     * Delay in milliseconds before the first page turn after startBanner and between later turns.
     */
    private static final long BANNER_INTERVAL = 3000;

    private TextView tv_team;
    private TextView tv_cars;
    private TextView tv_mileage;
    /**
     * Backing list read directly by BannerAdapter; showBanners replaces its contents in place so
     * the adapter keeps the same reference.
     */
    private final List<HomeBannerInfo> banners = new ArrayList<>();
    private BannerHandler bannerHandler;
    private LocalCache localCache;
    /**
     * Set only by the sticky IsHaveCarEvent; it stays false until the first event arrives, which
     * sends the mileage and oil tiles to the car screen.
     */
    private boolean isHaveCar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cache and handler are created before onCreateView, because the cached-banner read and
        // startBanner/stopBanner depend on them.
        localCache = new LocalCache(MyAppliation.getApplication());
        bannerHandler = new BannerHandler(this);
        // Registering here lets a sticky IsHaveCarEvent posted earlier reach onEvent.
        EventBusManager.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup below, including the banner load, runs only for the first inflation; later
        // calls skip straight to returning rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_fragment, container, false);
            setStatusBarColor();
            titleBarView = (TitleBarView) rootView.findViewById(R.id.home_titlebar);
            titleBarView.enableBackButton(false);
            titleBarView.setTitle(getResources().getString(R.string.home_title));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBarView.getLayoutParams();
            // Pushes the title bar down by the status bar height so it sits below the status bar.
            layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
            titleBarView.setLayoutParams(layoutParams);

            vp_banner = (BannerViewPager) rootView.findViewById(R.id.home_vp_banner);
            //轮播图宽高比 2:1
            vp_banner.getLayoutParams().height = WindowUtil.getScreenWidth(getActivity()) / 2;
            vp_banner.setAdapter(new BannerAdapter());
            // Auto-advance pauses while the user touches the carousel and restarts with a full
            // interval on release, so a manual swipe is not followed at once by an automatic turn.
            vp_banner.setOnTouchStateListener(new BannerViewPager.OnTouchStateListener() {
                @Override
                public void onTouchStateChanged(boolean touching) {
                    if (touching) {
                        stopBanner();
                    } else {
                        startBanner();
                    }
                }
            });

            tv_team = (TextView) rootView.findViewById(R.id.home_tv_team);
            tv_cars = (TextView) rootView.findViewById(R.id.home_tv_cars);
            tv_mileage = (TextView) rootView.findViewById(R.id.home_tv_mileage);
            rootView.findViewById(R.id.home_ll_team).setOnClickListener(this);
            rootView.findViewById(R.id.home_ll_cars).setOnClickListener(this);
            rootView.findViewById(R.id.home_ll_mileage).setOnClickListener(this);
            rootView.findViewById(R.id.home_ll_oil).setOnClickListener(this);

            gv_hometab = (RecyclerView) rootView.findViewById(R.id.home_gv_hometab);
            gv_hometab.setLayoutManager(new GridLayoutManager(getContext(), NUMBER_OF_COLUMNS));
            // The grid takes no part in nested scrolling, leaving scrolling to its parent.
            gv_hometab.setNestedScrollingEnabled(false);
            List<HomeGridItemBean> items = new ArrayList<>();
            // Images and names are paired by index, so HOME_GRID_ITEM_IMAGES needs at least as
            // many entries as HOME_GRID_ITEM_NAMES; openGridItem indexes the other per-item arrays
            // by the same position.
            for (int i = 0; i < HomeConstants.HOME_GRID_ITEM_NAMES.length; i++) {
                items.add(new HomeGridItemBean(HomeConstants.HOME_GRID_ITEM_IMAGES[i], HomeConstants.HOME_GRID_ITEM_NAMES[i]));
            }
            adapter = new HomeAdapter(items);
            adapter.setOnItemClickListener(new HomeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, HomeGridItemBean item) {
                    openGridItem(position);
                }
            });
            gv_hometab.setAdapter(adapter);

            //先显示缓存的轮播图, 再从服务器更新
            List<HomeBannerInfo> cached = localCache.getObject(KEY_BANNER_CACHE, new TypeToken<List<HomeBannerInfo>>() {
            });
            // With nothing cached the carousel stays empty until the server replies.
            if (cached != null) {
                showBanners(cached);
            }
            // Without a connection no request is made and the cached list stays; nothing in this
            // class requests the banners again for this view.
            if (NetUtils.isConnected(getContext())) {
                loadBanners();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment refreshes on resume; a hidden one catches up in onHiddenChanged
        // when it is shown.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopBanner();
        } else {
            // The status bar color belongs to the window, so it is reapplied each time this screen
            // becomes visible.
            setStatusBarColor();
            refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        // Drops any pending page turn, then clears the handler's hold on the fragment so a late
        // message finds nothing to act on.
        bannerHandler.removeCallbacksAndMessages(null);
        bannerHandler.clear();
    }

    /** 每次显示: 用户信息, 今日运营数据, 轮播 */
    private void refresh() {
        // The locally stored user fills the team tile at once; the server copy overwrites it on
        // success, and a failure only logs, leaving the local value.
        showUserInfo(UserInfoManager.getCurrentUserDetailInfo());
        UserInfoWebRequest.getUserInfoFromWeb(getContext(), new UserInfoWebRequest.OnGetUserInfoCallback() {
            @Override
            public void onSuccess(UserBean userBean) {
                showUserInfo(userBean);
            }

            @Override
            public void onFailure(String err) {
                LogUtil.d(TAG, "getUserInfoFromWeb " + err);
            }
        });
        loadTodayStatis();
        // startBanner checks isResumed() and isHidden() itself, so this call schedules nothing
        // when either check fails.
        startBanner();
    }

    /** 车队: 有车队时显示车队名, 没有时提示去设置 */
    private void showUserInfo(UserBean userBean) {
        // Guards calls made before onCreateView has found the team label.
        if (tv_team == null) {
            return;
        }
        if (userBean != null && !TextUtils.isEmpty(userBean.getTeamName())) {
            tv_team.setText(userBean.getTeamName());
        } else {
            tv_team.setText(R.string.home_set_team);
        }
    }

    /** 今日运营数据: 在线车辆/车辆总数, 今日总里程; 车辆数存到本地并通知是否有车 */
    private void loadTodayStatis() {
        CarWebRequest.queryOperateStatisToday(getActivity(), null, new CommonCallback<TodayStatis>() {
            @Override
            public void onSuccess(TodayStatis todayStatis, CommonMessage commonMessage, String allResponseString) {
                // The reply can arrive after the fragment is detached; isAdded() is checked
                // because getString below needs an attached fragment.
                if (todayStatis == null || tv_cars == null || !isAdded()) {
                    return;
                }
                tv_cars.setText(getString(R.string.home_cars_figure, todayStatis.onlineCar, todayStatis.totalCarNum));
                // An empty mileage string is shown as 0.
                tv_mileage.setText(TextUtils.isEmpty(todayStatis.mileAgeTotal) ? "0" : todayStatis.mileAgeTotal);
                localCache.putInt(HomeConstants.KEY_CARNUM, todayStatis.totalCarNum);
                // The total is cached under KEY_CARNUM and posted sticky, so later subscribers,
                // this fragment's onEvent included, learn whether any car exists; for example
                // totalCarNum 0 posts false.
                EventBus.getDefault().postSticky(new IsHaveCarEvent(todayStatis.totalCarNum > 0));
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                // On failure the tiles keep whatever they showed before.
                return true;
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(IsHaveCarEvent event) {
        // Delivered on the main thread; openStatistic reads the flag.
        isHaveCar = event.isHaveCar();
    }

    private void loadBanners() {
        CommonCallback<List<HomeBannerInfo>> callback = new CommonCallback<List<HomeBannerInfo>>() {
            @Override
            public void onSuccess(List<HomeBannerInfo> list, CommonMessage commonMessage, String allResponseString) {
                // A null list changes neither the cache nor the carousel, while an empty list
                // clears both and leaves auto-advance stopped.
                if (list == null) {
                    return;
                }
                localCache.putObject(KEY_BANNER_CACHE, list);
                showBanners(list);
            }

            @Override
            public boolean onFailure(int httpCode, Exception exception, CommonMessage responseMessage, String allResponseString) {
                //没有网络时保留缓存的轮播图
                return true;
            }
        };
        // Gson needs the element type at runtime to parse the JSON array into HomeBannerInfo
        // objects.
        callback.setResponseType(new TypeToken<List<HomeBannerInfo>>() {
        });
        RequestBuilder.with(getActivity()).URL(URL_BANNER).onSuccess(callback).excute();
    }

    private void showBanners(List<HomeBannerInfo> list) {
        banners.clear();
        banners.addAll(list);
        // BannerAdapter returns POSITION_NONE, so this makes the pager drop and rebuild every page
        // from the new list.
        vp_banner.getAdapter().notifyDataSetChanged();
        startBanner();
    }

    private void startBanner() {
        // Clearing first keeps at most one page-turn message queued, however often startBanner is
        // called.
        stopBanner();
        // A single banner never rotates, and nothing is scheduled while the fragment is paused or
        // hidden.
        if (banners.size() > 1 && isResumed() && !isHidden()) {
            bannerHandler.sendEmptyMessageDelayed(MSG_BANNER_NEXT, BANNER_INTERVAL);
        }
    }

    private void stopBanner() {
        bannerHandler.removeMessages(MSG_BANNER_NEXT);
    }

    private void showNextBanner() {
        if (banners.size() > 1) {
            // Wraps from the last page to the first: with 3 banners, page 2 moves to (2 + 1) % 3 =
            // 0.
            vp_banner.setCurrentItem((vp_banner.getCurrentItem() + 1) % banners.size());
            // Reschedules itself, so rotation continues until stopBanner removes the message.
            bannerHandler.sendEmptyMessageDelayed(MSG_BANNER_NEXT, BANNER_INTERVAL);
        }
    }

    private void openBanner(HomeBannerInfo info) {
        // A banner with no link does nothing on tap; others open in WebviewActivity with the
        // banner title.
        if (TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        startActivity(new Intent(getActivity(), WebviewActivity.class)
                .putExtra("url", info.getUrl()).putExtra("title", info.getTitle()));
    }

    /** 九宫格: 统计点击, 打开对应模块; ETC 打开金融 SDK */
    private void openGridItem(int position) {
        // position must fall within every per-item array in HomeConstants; an empty event name
        // skips the analytics call.
        String event = HomeConstants.UMENG_EVENTS[position];
        if (!TextUtils.isEmpty(event)) {
            UmengUtils.onEvent(getActivity(), event, HomeConstants.UMENG_EVENTS_NAMES[position]);
        }
        Class activity = HomeConstants.HOME_GRID_ITEM_INTENTACTIVITY[position];
        // A cell with no activity class opens nothing unless it is the ETC cell, which calls the
        // finance SDK's token method with the current user's phone.
        if (activity != null) {
            startActivity(new Intent(getActivity(), activity));
        } else if (position == HomeConstants.ETC_POSITION) {
            NetWork.getToken(getActivity(), FINANCE_PARTNER_ID, FINANCE_PARTNER_KEY, UserInfoManager.getCurrentUserPhone(), FINANCE_THEME,
                    FINANCE_TYPE, NetWork.ServiceType.RELEASE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_ll_team:
                startActivity(new Intent(getActivity(), MyTeamActivity.class));
                break;
            case R.id.home_ll_cars:
                startActivity(new Intent(getActivity(), MyCarActivity.class));
                break;
            case R.id.home_ll_mileage:
                openStatistic(MileageStatisticActivity.class);
                break;
            case R.id.home_ll_oil:
                openStatistic(OilStatisticActivity.class);
                break;
            default:
                break;
        }
    }

    /** 统计: 先要有车队, 再要有车辆 */
    private void openStatistic(Class activity) {
        // Order matters: a missing team sends the user to the team screen with a notice even when
        // cars are known; with a team but isHaveCar false, the car screen opens instead of the
        // statistic.
        if (TextUtils.isEmpty(UserInfoManager.getCurrentTeamId())) {
            alert(getString(R.string.home_please_set_team));
            startActivity(new Intent(getActivity(), MyTeamActivity.class));
        } else if (!isHaveCar) {
            startActivity(new Intent(getActivity(), MyCarActivity.class));
        } else {
            startActivity(new Intent(getActivity(), activity));
        }
    }

    private void setStatusBarColor() {
        // Window.setStatusBarColor exists only from API 21, and getActivity() is null while
        // detached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(Color.parseColor("#4F77DB"));
        }
    }

    /** 手机状态栏高度 */
    private int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the platform's own status_bar_height dimension; if the id is not found, 0 is
        // returned and the title bar gets no top margin.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Builds one ImageView per banner on demand from the shared banners list.
     */
    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces a full rebuild after notifyDataSetChanged;
            // otherwise the pager would keep pages built from the old list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final HomeBannerInfo info = banners.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(info.getTitle());
            if (!TextUtils.isEmpty(info.getImageUrl())) {
                // Images decode in RGB_565 and skip Picasso's memory cache to cut memory per page;
                // an empty image URL leaves a blank page that still opens its link.
                Picasso.with(container.getContext()).load(info.getImageUrl())
                        .config(Bitmap.Config.RGB_565)
                        .memoryPolicy(MemoryPolicy.NO_STORE)
                        .transform(new PicassoScaleTransformation())
                        .into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBanner(info);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the ImageView itself, so it can be removed
            // directly.
            container.removeView((View) object);
        }
    }

    /**
     * Static so it holds no implicit fragment reference; the fragment comes from getInnerObject(),
     * and messages arriving once that returns null are dropped.
     */
    private static class BannerHandler extends SafeHandler<HomeFragment> {
        BannerHandler(HomeFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = getInnerObject();
            if (fragment != null && msg.what == MSG_BANNER_NEXT) {
                fragment.showNextBanner();
            }
        }
    }
}
