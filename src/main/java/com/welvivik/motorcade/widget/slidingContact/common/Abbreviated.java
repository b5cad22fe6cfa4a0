package com.welvivik.motorcade.widget.slidingContact.common;

/**
 * 可以按首字母索引的条目（联系人、司机）
 */
public interface Abbreviated {
    /**
     * 名字的首字母（汉字取拼音首字母），非字母开头时为"#"
     */
    String getInitial();
}
