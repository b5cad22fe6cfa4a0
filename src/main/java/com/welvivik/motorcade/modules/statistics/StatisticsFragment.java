/*
 * Builds the statistics tab: three 3-column grids of icon-and-label tiles that open the statistics
 * screens. Every tile click passes through one shared listener. If no team is set, it opens the
 * team screen. If the user has no car, it opens the car screen. Otherwise it picks the target by
 * the tile's label, logs an analytics event and starts that screen. Whether the user has a car
 * comes from a sticky IsHaveCarEvent, received while the fragment is registered on the event bus.
 * The root view is built once and reused, and the status bar color and title bar offset are
 * applied when it is built.
 */
package com.welvivik.motorcade.modules.statistics;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.framework.base.URLs;
import com.welvivik.motorcade.modules.cars.MyCarActivity;
import com.welvivik.motorcade.modules.common.WebviewActivity;
import com.welvivik.motorcade.modules.common.event.IsHaveCarEvent;
import com.welvivik.motorcade.modules.common.logic.UserInfoManager;
import com.welvivik.motorcade.modules.team.MyTeamActivity;
import com.welvivik.motorcade.utils.UmengUtils;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.ProgressDialogIndicator;
import com.welvivik.motorcade.widget.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsFragment extends TitlebarFragment {

    /**
     * Span count shared by all three grids. For example, the eight tiles of the first grid fill
     * rows of 3, 3 and 2.
     */
    private static final int NUMBER_OF_COLUMNS = 3;
    private static final String TAG = "StatisticsFragment";

    /**
     * Cached after the first inflation. Later onCreateView calls return the same view, so the
     * adapters and listeners are built only once per fragment instance.
     */
    private ViewGroup rootView;
    private RecyclerView recyclerview1;

    private MyAdapter mAdapter1;
    private MyAdapter mAdapter2;
    private RecyclerView recyclerview2;
    /**
     * Defaults to false until an IsHaveCarEvent arrives, so a tap made before any event opens the
     * car screen.
     */
    private boolean isHaveCar;
    private TitleBarView titleBarView;
    private MyAdapter mAdapter3;
    private RecyclerView recyclerview3;
    private ProgressDialogIndicator mProgressDialogIndicator;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here and unregistered in onDestroyView, so a recreated view registers again.
        // Because the subscriber is sticky, the last posted IsHaveCarEvent is delivered right away
        // on registration.
        EventBusManager.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusManager.unregister(this);
    }

    /**
     * Shared by all three adapters. It dispatches on the label text rather than the position,
     * because positions repeat across grids: the first tile of each grid is position 0.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, ImageItem imageItem) {
            // The team check comes first, so a user with neither a team nor a car is sent to the
            // team screen.
            if (TextUtils.isEmpty(UserInfoManager.getCurrentTeamId())) {
                Intent intent = new Intent(getActivity(), MyTeamActivity.class);
                // Started through the host activity, so the result is delivered to the activity's
                // onActivityResult and not to this fragment's.
                getActivity().startActivityForResult(intent, 1010);
                alert("请先设置车队");
            } else {
                if (!isHaveCar) {
                    Intent intent = new Intent(getContext(), MyCarActivity.class);
                    getActivity().startActivityForResult(intent, 1010);
                } else {
                    // Stays null for an unmatched label and for the driving-behaviour branch,
                    // which starts its own screen. The null check further down then skips starting
                    // anything.
                    Intent intent = null;
                    if ("里程统计".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_licheng", "点击统计里程按钮");
                        intent = new Intent(getActivity(), MileageStatisticActivity.class);
                    } else if ("油耗统计".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_youhao", "点击油耗统计按钮");
                        intent = new Intent(getActivity(), OilStatisticActivity.class);
                    } else if ("耗气统计".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_haoqi", "点击耗气统计按钮");
                        intent = new Intent(getActivity(), GasStatisticActivity.class);
                    } else if ("加油统计".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_jiayou", "点击加油统计按钮");
                        intent = new Intent(getActivity(), AddOilStatisticActivity.class);
                    } else if ("加气统计".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_jiaqi", "点击加气统计按钮");
                        intent = new Intent(getActivity(), AddGasStatisticeActivity.class);
                    } else if ("异常少油统计".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_shaoyou", "点击异常少油按钮");
                        intent = new Intent(getActivity(), OilExceptionStatisticActivity.class);
                    } else if ("驾驶行为统计".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_jiashixingwei", "点击驾驶行为统计按钮");
                        // The URL-encoded token fills the second %s. For example, a base URL B and
                        // an encoded token T give "B?token=T".
                        String url = String.format("%s?token=%s", URLs.STATISTIC_DRIVE_BEHAVIOR,
                                UrlHelper.UrlEncode(UserInfoManager.getCurrentUserBaseInfo().getToken()));
                        LogUtil.d(TAG, "驾驶行为统计:" + url);
                        // The tile's label becomes the title extra of the web view screen.
                        startActivity(new Intent(getActivity(), WebviewActivity.class)
                                .putExtra("url", url).putExtra("title", imageItem.text));
                    } else if ("驾驶时长统计".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_jiashishichang", "点击驾驶时长按钮");
                        intent = new Intent(getActivity(), DrivingDurationStatisticActivity.class);
                    } else if ("车队报表".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_chedui", "点击车队报表按钮");
                        intent = new Intent(getActivity(), MotorcadeStatisticActivity.class);
                    } else if ("单车月度报表".equals(imageItem.text)) {
                        UmengUtils.onEvent(getActivity(), "tongji_danche", "点击单车报表按钮");
                        intent = new Intent(getActivity(), CarListStatisticActivity.class);
                    } else if ("油耗排行榜".equals(imageItem.text)) {
                        UmengAgent.onEvent(getContext(), "tongji_paihangbang", "点击油耗排行榜按钮");
                        intent = new Intent(getActivity(), OilPaiHangBangActivity.class);
                    }
                    if (intent != null)
                        startActivity(intent);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent. The caching check above keeps this inflation to once
            // per fragment instance.
            rootView = (ViewGroup) inflater.inflate(R.layout.statistics_fragment, null);
            // Window.setStatusBarColor exists only from API 21 (LOLLIPOP), so older devices skip
            // the color change.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(Color.parseColor("#4F77DB"));
            }
            mProgressDialogIndicator = new ProgressDialogIndicator(getActivity());
            titleBarView = (TitleBarView) rootView.findViewById(R.id.titlebarview1);
            titleBarView.enableBackButton(false);
            titleBarView.setTitle(getResources().getString(R.string.string_tab_statistic));
            double statusBarHeight = getStatusBarHeight();
            // The cast requires the title bar's parent to be a LinearLayout, or it throws
            // ClassCastException. The status bar height becomes the title bar's top margin, so the
            // bar is laid out below the status bar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBarView.getLayoutParams();
            layoutParams.setMargins(0, (int) statusBarHeight, 0, 0);
            titleBarView.setLayoutParams(layoutParams);
            //获取recycler view
            recyclerview1 = (RecyclerView) rootView.findViewById(R.id.recyclerview1);
            //设置为Grid布局，每行有三列
            recyclerview1.setLayoutManager(new GridLayoutManager(getContext(), NUMBER_OF_COLUMNS));
            //Recycler View性能优化，设置为FixedSize
            recyclerview1.setHasFixedSize(true);

            recyclerview2 = (RecyclerView) rootView.findViewById(R.id.recyclerview2);
            //设置为Grid布局，每行有三列
            recyclerview2.setLayoutManager(new GridLayoutManager(getContext(), NUMBER_OF_COLUMNS));
            //Recycler View性能优化，设置为FixedSize
            recyclerview2.setHasFixedSize(true);

            // The order of addItem calls is the tile order in the grid. Each label must match a
            // string in the click listener exactly, or the tap starts nothing.
            mAdapter1 = new MyAdapter();
            mAdapter1.addItem(new ImageItem("里程统计", R.drawable.statistics_1));
            mAdapter1.addItem(new ImageItem("油耗统计", R.drawable.statistics_2));
            mAdapter1.addItem(new ImageItem("耗气统计", R.drawable.statistics_gas));
            mAdapter1.addItem(new ImageItem("驾驶时长统计", R.drawable.statistics_5));
            mAdapter1.addItem(new ImageItem("加油统计", R.drawable.statistics_3));
            mAdapter1.addItem(new ImageItem("加气统计", R.drawable.statistics_add_gas));
            mAdapter1.addItem(new ImageItem("异常少油统计", R.drawable.statistics_4));
            mAdapter1.addItem(new ImageItem("驾驶行为统计", R.drawable.ic_dirve_statistics));
            //设置adapter
            recyclerview1.setAdapter(mAdapter1);
            // Setting the listener after setAdapter works because clicks read the adapter's
            // listener field when they happen.
            mAdapter1.setOnItemClickListener(onItemClickListener);

            mAdapter2 = new MyAdapter();
            mAdapter2.addItem(new ImageItem("车队报表", R.drawable.statistics_6));
            mAdapter2.addItem(new ImageItem("单车月度报表", R.drawable.statistics_7));
            recyclerview2.setAdapter(mAdapter2);
            mAdapter2.setOnItemClickListener(onItemClickListener);

            recyclerview3 = (RecyclerView) rootView.findViewById(R.id.recyclerview3);
            //设置为Grid布局，每行有三列
            recyclerview3.setLayoutManager(new GridLayoutManager(getContext(), NUMBER_OF_COLUMNS));
            //Recycler View性能优化，设置为FixedSize
            recyclerview3.setHasFixedSize(true);
            mAdapter3 = new MyAdapter();
            mAdapter3.addItem(new ImageItem("油耗排行榜", R.drawable.oilpaihangbang));
            recyclerview3.setAdapter(mAdapter3);
            mAdapter3.setOnItemClickListener(onItemClickListener);
        }
        return rootView;
    }

    /**
     * 获取手机状态栏高度
     */
    private double getStatusBarHeight() {
        // Looks up the platform dimension "status_bar_height" by name. getIdentifier returns 0
        // when it is not found, and the method then returns 0. The pixel value is returned as a
        // double and cast back to int by the caller.
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen",
                "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the indicator that onCreateView created.
        mProgressDialogIndicator.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment that is shown again does not run onCreateView, so the status bar color
        // is applied again here, under the same API 21 guard.
        if (!hidden) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(Color.parseColor("#4F77DB"));
            }
        }
    }


    /**
     * Only caches the flag; the grids are not rebuilt. The new value takes effect on the next tile
     * tap.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(IsHaveCarEvent event) {
        Log.d(TAG, "onEvent: 接收到是否有车辆" + event.isHaveCar());
        isHaveCar = event.isHaveCar();
    }

    /**
     * A tile's label and drawable resource. The label also acts as the key that the click listener
     * dispatches on.
     */
    private static class ImageItem {
        public ImageItem(String text, int resID) {
            this.text = text;
            this.imageResID = resID;
        }

        public String text;
        public int imageResID;
    }

    private static class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        private List<ImageItem> list = new ArrayList<>();

        /**
         * Each add refreshes the whole adapter. Items are only appended, so positions already
         * bound stay valid.
         */
        public void addItem(ImageItem item) {
            list.add(item);
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.statistics_fragment_item, parent, false);
            MyViewHolder vh = new MyViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            ImageItem imageItem = list.get(position);
            holder.textView1.setText(imageItem.text);
            holder.imageView1.setImageResource(imageItem.imageResID);
            // The position is stored as a string tag and parsed back in onClickListener. One
            // shared listener per adapter serves every tile.
            holder.contetView.setTag(position + "");
            holder.contetView.setOnClickListener(onClickListener);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view without a tag is ignored.
                if (v.getTag() != null) {
                    try {
                        // A tag that is not a number throws NumberFormatException, which is caught
                        // and printed, so the click does nothing.
                        int position = Integer.parseInt(v.getTag() + "");
                        // The range check keeps list.get from throwing when a tag points past the
                        // current list.
                        if (position >= 0 && position < list.size()) {
                            ImageItem imageItem = list.get(position);
                            // Before setOnItemClickListener is called, clicks are dropped
                            // silently.
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(position, imageItem);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        public void setOnItemClickListener(OnItemClickListener mOnClickListener) {
            mOnItemClickListener = mOnClickListener;
        }

        /**
         * Set through setOnItemClickListener and read by onClickListener only when a click
         * happens.
         */
        private OnItemClickListener mOnItemClickListener;

        static class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView textView1;
            public ImageView imageView1;
            /**
             * The whole item view, so the tag and click listener cover the entire tile.
             */
            public View contetView;

            public MyViewHolder(View itemView) {
                super(itemView);
                contetView = itemView;
                textView1 = (TextView) itemView.findViewById(R.id.textView1);
                imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            }
        }
    }

    /**
     * The callback the adapters use to hand a tapped tile's position and item to the fragment.
     */
    private interface OnItemClickListener {
        void onItemClick(int position, ImageItem imageItem);
    }
}
