/*
 * Holds only the shared code and message fields of a response.
 */
package com.welvivik.orclibrary.bean;

import java.io.Serializable;

/**
 * Description: ocr共用的错误比对
 */

public class OrcResultBean implements Serializable {
    public int code;
    public String message;
}
