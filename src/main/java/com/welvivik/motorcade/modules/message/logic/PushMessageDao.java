package com.welvivik.motorcade.modules.message.logic;

import android.text.TextUtils;

import com.welvivik.motorcade.dao.BaseDao;
import com.welvivik.motorcade.dao.beans.UserMessage;
import com.welvivik.motorcade.dao.db.UserMessageDao;
import com.welvivik.motorcade.utils.TimeUtil;

import java.util.List;

import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.Query;

/**
 * 推送信息存储在数据库的管理类
 */
public class PushMessageDao extends BaseDao {

    /**
     * 增加消息
     *
     * @param pushMessage 新消息实体
     * @param userID      用户ID
     */
    public void add(UserMessage pushMessage, String userID) {
        if (TextUtils.isEmpty(userID)) {
            throw new NullPointerException();
        }
        pushMessage.setUserId(userID);
        pushMessage.setHasRead(false);
        UserMessageDao pushMessageDao = getDaoSession().getUserMessageDao();
        pushMessage.setCreatedDate(TimeUtil.now());
        pushMessageDao.save(pushMessage);
    }

    /**
     * 获取当前用得所有消息
     *
     * @param userID 用户ID
     */
    public List<UserMessage> getAll(String userID) {
        if (TextUtils.isEmpty(userID)) {
            throw new NullPointerException();
        }
        UserMessageDao userMessageDao = getDaoSession().getUserMessageDao();
        Query<UserMessage> query = userMessageDao.queryBuilder().where(UserMessageDao.Properties.UserId.eq(userID)).orderDesc(UserMessageDao.Properties.Id).build();
        List<UserMessage> userMessages = query.list();
        return userMessages;
    }

    /**
     * 移除所有用户消息
     */
    public void removeAll() {
        UserMessageDao userMessageDao = getDaoSession().getUserMessageDao();
        userMessageDao.deleteAll();
    }

    /**
     * 设置所有消息为已读
     *
     * @param userID 用户ID
     */
    public void setAllRead(String userID) {
        UserMessageDao userMessageDao = getDaoSession().getUserMessageDao();
        Query<UserMessage> query = userMessageDao.queryBuilder().where(UserMessageDao.Properties.UserId.eq(userID)).orderDesc(UserMessageDao.Properties.SevTime).build();
        List<UserMessage> pushMessageList = query.list();
        for (UserMessage pm : pushMessageList) {
            pm.setHasRead(true);
        }
        userMessageDao.updateInTx(pushMessageList);
    }

    /**
     * 获取当前用户未读消息总条数
     */
    public long getCountOfNoRead(String userID) {
        UserMessageDao userMessageDao = getDaoSession().getUserMessageDao();
        CountQuery<UserMessage> query = userMessageDao.queryBuilder().where(UserMessageDao.Properties.UserId.eq(userID),UserMessageDao.Properties.HasRead.eq(false)).buildCount();
        long count = query.count();
        return count;
    }
}
