/*
 * Turns a display name into a lowercase, space-free key for sorting and indexing. On Android 10
 * and later, Han characters are transliterated through ICU to ASCII Latin. Any key that does not
 * start with a letter from a to z is marked with a leading "#".
 */
package com.welvivik.motorcade.widget.slidingContact.common;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 把名字转成拼音缩写，用于按首字母排序和索引。汉字通过系统的ICU转写（Han-Latin，Android 10起）转成拼音。
 */
public class ContactsUtils {

    /**
     * 名字里所有字的拼音（小写）拼接成的字符串，例如"张三"得到"zhangsan"。
     * 不以字母开头的名字（数字、符号、无法转写的字）在前面加"#"，空名字得到"#"。
     */
    public static String getAbbreviation(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String latin = name;
        // Below Android 10 the name is used unchanged, so a Han name such as "张三" gets no pinyin
        // and, failing the a–z check, becomes "#张三".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            latin = Pinyin.toLatin(name);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        String abbreviation = sb.toString().toLowerCase(Locale.ENGLISH);
        if (abbreviation.length() == 0) {
            return "#";
        }
        char first = abbreviation.charAt(0);
        if (first < 'a' || first > 'z') {
            return "#" + abbreviation;
        }
        return abbreviation;
    }

    /**
     * Kept in its own class so that the ICU classes are only loaded on Android 10 and later.
     */
    private static class Pinyin {
        private static Transliterator transliterator;

        /**
         * synchronized makes the lazy creation happen once and serializes use of the single shared
         * transliterator across threads.
         */
        static synchronized String toLatin(String name) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(name);
        }
    }
}
