/*
 * Immutable event that carries the row key and the saved value, both as Strings. Either one may be
 * null.
 */
package com.welvivik.motorcade.modules.authentication.beans;

/**
 * 统一认证的一项资料保存成功：key 是列表中的行号，value 是保存的内容(图片为地址)
 */
public class CommonAuthSaveSuccessEvent {
    private String key;
    private String value;

    public CommonAuthSaveSuccessEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
