package com.welvivik.motorcade.modules.message.event;

import com.welvivik.foundation.eventbus.EventBusEvent;

/**
 * 用户消息发生变化
 */
public class UserMessageChangedEvent extends EventBusEvent {
    private long badgeNum;

    public UserMessageChangedEvent(long badgeNum) {
        this.badgeNum = badgeNum;
    }

    /**
     * 获取变化后的badge
     */
    public long getBadgeNum() {
        return badgeNum;
    }
}
