package com.welvivik.motorcade.modules.home.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * A fixed literal rather than a name taken from the class, so log lines from this screen keep
     * the same filter tag even if the class is renamed.
     */
    private static final String TAG = "HomeFragment";

    /**
     * This and the view fields below hold null until they are assigned, so any code that can run
     * before then must check them before use.
     */
    private View rootView;

    private TitleBarView titleBarView;

    private BannerViewPager vp_banner;

    //首页Gridview
    private RecyclerView gv_hometab;
    /**
     * Declared with the concrete HomeAdapter type instead of RecyclerView.Adapter, so its own
     * methods can be called without a cast.
     */
    private HomeAdapter adapter;
    private List<HomeBannerInfo> homeGridItemBeanListPlaceholderUnused_doNotUse_removed;
}
