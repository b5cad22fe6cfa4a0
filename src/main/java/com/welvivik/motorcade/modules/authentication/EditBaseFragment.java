/*
 * Base class for the authentication edit screens. It reads all of its inputs from the fragment
 * arguments through getArgs(), which returns an empty Bundle when there are none, so the lookups
 * never hit null. Missing strings then come back as null and a missing state as 0. getCanEdit()
 * chooses its rule by the channel tag. sendEvent() chooses the event type by the same tag, so the
 * list page of that channel receives the result.
 */
package com.welvivik.motorcade.modules.authentication;

import android.os.Bundle;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.motorcade.framework.base.TitlebarFragment;
import com.welvivik.motorcade.modules.authentication.beans.CommonAuthSaveSuccessEvent;
import com.welvivik.motorcade.modules.authentication.beans.HuoCheAuthSaveSuccessEvent;
import com.welvivik.motorcade.modules.authentication.utils.AuthConsts;

/**
 * 认证资料编辑页的基类：从参数(列表页放进Intent的INTENT_EXTRA_*)里取出认证渠道、行号、状态和图片地址，
 * 保存成功后把结果以事件发回列表页
 */
public class EditBaseFragment extends TitlebarFragment {

    /**
     * 认证渠道：TAG_HUO_CHE_BANG、TAG_LU_JING 或 TAG_COMMON
     */
    protected String getMyTag() {
        // Returns null when the tag extra is missing. getCanEdit() then allows editing and
        // sendEvent() posts nothing.
        return getArgs().getString(AuthConsts.INTENT_EXTRA_TAG);
    }

    /**
     * 列表页传来的图片地址，没有时为null
     */
    protected String getUrl() {
        return getArgs().getString(AuthConsts.INTENT_EXTRA_VALUE);
    }

    /**
     * 审核中或已认证的资料只能查看：货车帮 1 审核中、3 已认证；路径 只有未认证、认证失败可编辑
     */
    protected boolean getCanEdit() {
        // When the state extra is missing, getInt returns 0, and that 0 is checked against each
        // channel's rule.
        int state = getArgs().getInt(AuthConsts.INTENT_EXTRA_STATE);
        String tag = getMyTag();
        if (AuthConsts.TAG_HUO_CHE_BANG.equals(tag)) {
            // The HuoCheBang state constants are Strings and are parsed on every call. A
            // non-numeric constant would throw NumberFormatException.
            return state != Integer.parseInt(AuthConsts.HUOCHEBANG_STATE_AUTHING)
                    && state != Integer.parseInt(AuthConsts.HUOCHEBANG_STATE_VIA);
        } else if (AuthConsts.TAG_LU_JING.equals(tag)) {
            // LuJing uses a whitelist: any state other than these two, including unknown values,
            // is read-only.
            return state == AuthConsts.LUJING_STATE_NONE || state == AuthConsts.LUJING_STATE_FAIL;
        }
        // The common channel, an unknown tag or a missing tag always allows editing.
        return true;
    }

    /**
     * 通知列表页更新这一行（路径认证用的也是货车帮的列表页）
     */
    protected void sendEvent(String value) {
        // The key is the list row number as a String. It is null when the extra is missing, and
        // the event still carries it.
        String key = getArgs().getString(AuthConsts.INTENT_EXTRA_KEY);
        String tag = getMyTag();
        if (AuthConsts.TAG_COMMON.equals(tag)) {
            EventBusManager.post(new CommonAuthSaveSuccessEvent(key, value));
        } else if (AuthConsts.TAG_HUO_CHE_BANG.equals(tag) || AuthConsts.TAG_LU_JING.equals(tag)) {
            // LuJing posts the HuoCheBang event because its list page is the HuoCheBang list
            // fragment. An unmatched tag posts no event.
            EventBusManager.post(new HuoCheAuthSaveSuccessEvent(key, value));
        }
    }

    private Bundle getArgs() {
        Bundle args = getArguments();
        return args == null ? new Bundle() : args;
    }
}
