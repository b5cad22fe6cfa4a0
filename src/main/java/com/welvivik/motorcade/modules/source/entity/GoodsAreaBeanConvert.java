/*
 * Converts a reverse-geocoded location into a three-slot array of province, city and district area
 * beans, and joins such an array back into a single address string by concatenating the names.
 */
package com.welvivik.motorcade.modules.source.entity;

import android.text.TextUtils;

import com.welvivik.location.bean.InverseLocationBean;

public class GoodsAreaBeanConvert {

    public static GoodsAreaBundleBean.GoodsAreaBean[] convertFrom(InverseLocationBean inverseLocationBean) {
        // Returns null, not an empty array, for null input.
        GoodsAreaBundleBean.GoodsAreaBean[] goodsAreaBeens = null;
        if(inverseLocationBean == null) {
            return goodsAreaBeens;
        }
        // Slots are fixed: 0 province, 1 city, 2 district; a level with a null part or an empty
        // value leaves its slot null, so callers must expect null entries.
        goodsAreaBeens = new GoodsAreaBundleBean.GoodsAreaBean[3];
        if(inverseLocationBean.province != null && !TextUtils.isEmpty(inverseLocationBean.province.value)) {
            goodsAreaBeens[0] = new GoodsAreaBundleBean.GoodsAreaBean(inverseLocationBean.province.code, inverseLocationBean.province.value);
        }
        if(inverseLocationBean.city != null && !TextUtils.isEmpty(inverseLocationBean.city.value))  {
            goodsAreaBeens[1] = new GoodsAreaBundleBean.GoodsAreaBean(inverseLocationBean.city.code, inverseLocationBean.city.value);
        }
        if(inverseLocationBean.dist != null && !TextUtils.isEmpty(inverseLocationBean.dist.value)) {
            goodsAreaBeens[2] = new GoodsAreaBundleBean.GoodsAreaBean(inverseLocationBean.dist.code, inverseLocationBean.dist.value);
        }
        return goodsAreaBeens;
    }

    public static String convertToString(GoodsAreaBundleBean.GoodsAreaBean[] goodsAreaBeens) {
        String address = null;
        if (goodsAreaBeens == null) {
            return address;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Example: [{name A}, {name 直辖市}, null] yields "A"; no separator is inserted, and an
        // all-null array gives an empty string, not null.
        for (int i = 0; i < goodsAreaBeens.length; i++) {
            GoodsAreaBundleBean.GoodsAreaBean goodsAreaBean = goodsAreaBeens[i];
            if (goodsAreaBean == null || "直辖市".equals(goodsAreaBean.name)) {
                // 跳过空项和“直辖市”这一级
                continue;
            }
            stringBuilder.append(goodsAreaBean.name);
        }
        address = stringBuilder.toString();
        return address;
    }
}
