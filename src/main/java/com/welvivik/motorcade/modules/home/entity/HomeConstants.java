/*
 * Static tables for the home screen's fourteen-cell feature grid. Each cell has an icon resource,
 * a label, a target activity, an analytics event id and an event name, held in five parallel
 * arrays. The *_POSITION constants give each cell's index, so one index reads that cell's entry
 * from every array. The class also holds an extra key and another app's package and activity class
 * names. Adding or reordering a cell means changing every array at the same index, or the entries
 * stop matching.
 */
package com.welvivik.motorcade.modules.home.entity;

import com.welvivik.motorcade.R;
import com.welvivik.motorcade.modules.analysis.AnalysisListActivity;
import com.welvivik.motorcade.modules.cararchives.CarArchivesActivity;
import com.welvivik.motorcade.modules.cars.MyCarActivity;
import com.welvivik.motorcade.modules.drivers.MyDriversActivity;
import com.welvivik.motorcade.modules.fault.HomeFaultActivity;
import com.welvivik.motorcade.modules.lawyer.LawyerActivity;
import com.welvivik.motorcade.modules.maintain.MaintainActivity;
import com.welvivik.motorcade.modules.monitoring.MyCarActivity_Monitor;
import com.welvivik.motorcade.modules.recommend.RecommendActivity;
import com.welvivik.motorcade.modules.routes.MyRoutesActivity;
import com.welvivik.motorcade.modules.source.GoodsSourceTabActivity;
import com.welvivik.motorcade.modules.steward.StewardActivity;
import com.welvivik.motorcade.modules.subscribe.ServerStationListActivity;

@SuppressWarnings("rawtypes")
public class HomeConstants {
    public static final String KEY_CARNUM = "KEY_CARNUM";
    /**
     * Package and activity class name of another app, kept as a pair that together names one
     * component.
     */
    public static final String NAV_PACKAGENAME = "com.mapbar.android.navitruck";
    public static final String NAV_CLASSNAME = "com.mapbar.android.MainActivity";

    /**
     * Fourteen icons, one per cell; index i lines up with index i in the other four arrays.
     */
    public static final int[] HOME_GRID_ITEM_IMAGES = new int[]{
            R.mipmap.ic_home_item_mycar,
            R.mipmap.ic_home_item_mydriver,
            R.mipmap.ic_home_item_realtimemonitor,
            R.mipmap.ic_analis_safe,
            R.mipmap.ic_home_item_myroute,
            R.mipmap.ic_home_item_reservation,
            R.mipmap.ic_home_item_maintain,
            R.mipmap.ic_home_item_faultdiagnose,
            R.mipmap.ic_home_item_car_archives,
            R.mipmap.ic_home_item_steward,
            R.mipmap.ic_home_item_etc,
            R.mipmap.ic_home_item_lawyer,
            R.mipmap.ic_home_item_sourcemsg,
            R.mipmap.ic_home_item_recommend,
    };

    public static final String[] HOME_GRID_ITEM_NAMES = new String[]{
            "我的车辆",
            "我的司机",
            "实时监控",
            "安全分析",
            "我的线路",
            "服务预约",
            "保养建议",
            "故障诊断",
            "管车档案",
            "运管家",
            "ETC",
            "车主律师",
            "货源信息",
            "新闻资讯",
    };

    /**
     * Activity to open for each cell. Index 10 (ETC_POSITION) holds null, so that cell has no
     * activity class to build an Intent from.
     */
    public static final Class[] HOME_GRID_ITEM_INTENTACTIVITY = new Class[]{
            MyCarActivity.class,
            MyDriversActivity.class,
            MyCarActivity_Monitor.class,
            AnalysisListActivity.class,
            MyRoutesActivity.class,
            ServerStationListActivity.class,
            MaintainActivity.class,
            HomeFaultActivity.class,
            CarArchivesActivity.class,
            StewardActivity.class,
            null,
            LawyerActivity.class,
            GoodsSourceTabActivity.class,
            RecommendActivity.class,
    };

    /**
     * Event ids follow the same indexing and pair with UMENG_EVENTS_NAMES. For example, index 0
     * pairs cheliang with 首页我的车辆按钮.
     */
    public static final String UMENG_EVENTS[] = new String[]{
            "cheliang",
            "siji",
            "jiankong",
            "",
            "xianlu",
            "yuyue",
            "baoyang",
            "",
            "dangan",
            "yunguanjia",
            "ETC",
            "lvshi",
            "",
            "zixun",
    };

    public static final String UMENG_EVENTS_NAMES[] = new String[]{
            "首页我的车辆按钮",
            "首页我的司机按钮",
            "首页实时监控按钮",
            "",
            "首页我的线路按钮",
            "首页服务预约按钮",
            "首页车辆保养按钮",
            "",
            "首页管车档案按钮",
            "首页运管家功能",
            "首页ETC按钮",
            "首页车主律师按钮",
            "",
            "首页新闻资讯按钮",
    };

    /**
     * Indices into the arrays above. For example, LAWYER_POSITION 11 selects 车主律师, LawyerActivity
     * and lvshi.
     */
    public static final int MYCARS_POSITION = 0;
    public static final int MYDRIVERS_POSITION = 1;
    public static final int MONITOR_POSITION = 2;
    public static final int ANALYSIS_POSITION = 3;
    public static final int MYROUTES_POSITION = 4;
    public static final int SUBSCRIBE_POSITION = 5;
    public static final int MAINTAIN_POSITION = 6;
    public static final int HOME_FAULT = 7;
    public static final int CAR_ARCHIVES = 8;
    public static final int YUNGUANJIA_POSITION = 9;
    public static final int ETC_POSITION = 10;
    public static final int LAWYER_POSITION = 11;
    public static final int SOURCE_POSITION = 12;
    public static final int RECOMMEND_POSITION = 13;
    /**
     * FORUM_POSITION has the same value, 12, as SOURCE_POSITION, so both select the 货源信息 cell and
     * GoodsSourceTabActivity.
     */
    public static final int FORUM_POSITION = 12;

    /**
     * The private constructor leaves the class as a holder of constants that is never
     * instantiated.
     */
    private HomeConstants() {

    }
}
