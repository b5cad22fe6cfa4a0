/*
 * Gives subclasses one shared greenDAO session over the app's motorcade.db database, opened on
 * first use.
 */
package com.welvivik.motorcade.dao;

import com.welvivik.motorcade.dao.db.DaoMaster;
import com.welvivik.motorcade.dao.db.DaoSession;
import com.welvivik.motorcade.framework.base.MyAppliation;

/**
 * 数据库访问基类: 应用的 SQLite 数据库上的 greenDAO 会话
 */
public class BaseDao {
    private static final String DB_NAME = "motorcade.db";
    private static DaoSession daoSession;
    private static MyAppliation sessionApp;

    protected static synchronized DaoSession getDaoSession() {
        // The session is rebuilt when the current Application instance differs from the one it was
        // opened with; synchronized keeps two threads from opening it at once.
        if (daoSession == null || sessionApp != MyAppliation.getApplication()) {
            sessionApp = MyAppliation.getApplication();
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(sessionApp, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
