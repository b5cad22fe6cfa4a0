package com.welvivik.motorcade.modules.common.event;

/**
 * Answer of the file upload: where the uploaded file can be fetched.
 */
public class UploadFileBean {
    private String fullPath;

    public String getFullPath() {
        return fullPath;
    }
}
