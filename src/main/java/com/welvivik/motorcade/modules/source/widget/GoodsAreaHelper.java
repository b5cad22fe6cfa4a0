package com.welvivik.motorcade.modules.source.widget;

import android.content.Intent;
import android.text.TextUtils;

import com.welvivik.motorcade.modules.source.entity.GoodsAreaBundleBean;

/**
 * Reads the area that GoodAreaSelectActivity returns (extras "province", "city", "area") and turns
 * it into the point and level the goods requests take.
 */
public class GoodsAreaHelper {

    private GoodsAreaHelper() {
    }

    /**
     * [province, city, area] from the result; a missing extra leaves its slot null.
     */
    public static GoodsAreaBundleBean.GoodsAreaBean[] getGoodsAreaBeanBean(Intent data) {
        return new GoodsAreaBundleBean.GoodsAreaBean[]{
                (GoodsAreaBundleBean.GoodsAreaBean) data.getSerializableExtra("province"),
                (GoodsAreaBundleBean.GoodsAreaBean) data.getSerializableExtra("city"),
                (GoodsAreaBundleBean.GoodsAreaBean) data.getSerializableExtra("area")};
    }

    /**
     * {code, level, name} of the most specific slot that has a code (level "1" province, "2" city,
     * "3" area), or null when none has one (the whole country).
     */
    public static String[] getPointAndLevel(GoodsAreaBundleBean.GoodsAreaBean[] goodsAreaBeans) {
        if (goodsAreaBeans == null) {
            return null;
        }
        for (int i = goodsAreaBeans.length - 1; i >= 0; i--) {
            GoodsAreaBundleBean.GoodsAreaBean bean = goodsAreaBeans[i];
            if (bean != null && !TextUtils.isEmpty(bean.code)) {
                return new String[]{bean.code, String.valueOf(i + 1), bean.name};
            }
        }
        return null;
    }
}
