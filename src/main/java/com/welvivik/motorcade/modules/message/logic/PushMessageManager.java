package com.welvivik.motorcade.modules.message.logic;

import com.welvivik.foundation.eventbus.EventBusManager;
import com.welvivik.foundation.log.LogUtil;
import com.welvivik.motorcade.dao.beans.UserMessage;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.message.event.UserMessageChangedEvent;

import java.util.List;

/**
 * 推送信息管理类
 */
public class PushMessageManager {
    private static final String TAG = "PushMessageManager";

    /**
     * 获取当前用户的所有消息
     */
    public static List<UserMessage> getAll() {
        LogUtil.d(TAG, "getAll");
        List<UserMessage> pushMessageList = null;
        if (MyAppliation.getApplication().getUserInfo() == null) {

        } else {
            String userID = MyAppliation.getApplication().getUserInfo().getUserId();
            PushMessageDao pushMessageDao = new PushMessageDao();
            pushMessageList = pushMessageDao.getAll(userID);
        }
        return pushMessageList;
    }

    /**
     * 保存消息
     */
    public static void add(UserMessage userMessage) {
        LogUtil.d(TAG, "add");
        if (MyAppliation.getApplication().getUserInfo() == null) {

        } else {
            String userID = MyAppliation.getApplication().getUserInfo().getUserId();
            PushMessageDao pushMessageDao = new PushMessageDao();
            pushMessageDao.add(userMessage, userID);
            EventBusManager.post(new UserMessageChangedEvent(getBadgeNum()));
        }

    }

    /**
     * 获取未读消息数量
     */
    public static long getBadgeNum() {
        LogUtil.d(TAG, "getBadgeNum");
        long badgeNum = 0;
        if (MyAppliation.getApplication().getUserInfo() == null) {

        } else {
            String userID = MyAppliation.getApplication().getUserInfo().getUserId();
            PushMessageDao pushMessageDao = new PushMessageDao();
            badgeNum = pushMessageDao.getCountOfNoRead(userID);
        }
        return badgeNum;
    }

    /**
     * 设置消息为已读
     */
    public static boolean clearBadge() {
        LogUtil.d(TAG, "clearBadge");
        boolean clearResult = false;
        if (MyAppliation.getApplication().getUserInfo() == null) {

        } else {
            String userID = MyAppliation.getApplication().getUserInfo().getUserId();
            PushMessageDao pushMessageDao = new PushMessageDao();
            if (pushMessageDao.getCountOfNoRead(userID) == 0) {//全部已读了：不需要更新数据库
                clearResult = false;
            } else {//设置所有消息为已读
                pushMessageDao.setAllRead(userID);
                EventBusManager.post(new UserMessageChangedEvent(getBadgeNum()));
                clearResult = true;
            }
        }
        return clearResult;
    }

}
