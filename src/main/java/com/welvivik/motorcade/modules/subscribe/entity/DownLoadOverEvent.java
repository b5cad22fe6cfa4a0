package com.welvivik.motorcade.modules.subscribe.entity;

import java.io.File;

/**
 * Posted when a recording of a booking has been downloaded.
 */
public class DownLoadOverEvent {

    private File file;

    public DownLoadOverEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
