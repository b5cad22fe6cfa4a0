/*
 * Pairs a recording's path, fixed at construction, with a duration that stays 0 until setDuration
 * is called, for example 3500 for 3.5 seconds.
 */
package com.welvivik.motorcade.modules.subscribe.entity;

/**
 * 一段本地录音文件及其时长（毫秒）.
 */
public class RecordBean {

    private String filePath;
    private long duration;

    public RecordBean(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
