/*
 * Static string helpers. They cover empty-string defaults, parsing a flat brace-wrapped
 * "key:value" list into a JSON string, truncating names with "...", percentage formatting,
 * whitespace removal, UUID generation, removing characters outside the Basic Multilingual Plane,
 * and a width count where non-ASCII characters count double. Each method stands alone with no
 * shared state.
 */
package com.welvivik.motorcade.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 自定义的工具类，封装一些对字符串常用的逻辑
 */
public class StringUtils {

    /**
     * 如果源字符串为空，则返回默认字符串
     *
     * @param source        源字符串
     * @param defaultString 默认字符串
     * @return String
     */
    public static String ifEmpty(String source, String defaultString) {
        if (TextUtils.isEmpty(source)) {
            return defaultString;
        } else {
            return source;
        }
    }

    /**
     * 如果源字符串为empty，则返回默认字符串，否则返回新的字符串
     */
    public static String ifEmpty(String source, String defaultString, String newString) {
        // Unlike the two-argument form, a non-empty source is not returned itself; only its
        // emptiness picks between the other two strings.
        if (TextUtils.isEmpty(source)) {
            return defaultString;
        } else {
            return newString;
        }
    }

    /**
     * 把一个字符串转换成json
     */
    public static String getJsonStr(String srcStr) {
        String dstStr = "";
        if (!TextUtils.isEmpty(srcStr)) {
            // The first and last characters are dropped unconditionally, which assumes a wrapper
            // such as "{...}". For example, "{a:1,b:2}" becomes "a:1,b:2", then {"a":"1","b":"2"},
            // with key order set by the HashMap.
            srcStr = srcStr.substring(1, srcStr.length() - 1);
            Map<String, String> paramsMap = new HashMap<>();
            StringTokenizer st = new StringTokenizer(srcStr, ",");
            while (st.hasMoreTokens()) {
                String keyValue = st.nextToken();
                // Splitting is plain: a comma or colon inside a value breaks it apart, and only
                // the first two colon-separated tokens are used.
                StringTokenizer keyValueSt = new StringTokenizer(keyValue, ":");
                String key = keyValueSt.nextToken();
                String value = keyValueSt.hasMoreTokens() ? keyValueSt.nextToken() : "";

                // All values stay strings, and a repeated key keeps its last value.
                paramsMap.put(key, value);
            }
            JSONObject jsonObject = new JSONObject(paramsMap);
            dstStr = jsonObject.toString();
        }
        return dstStr;
    }


    //根据长度来处理名字
    public static String getNameString(String name, int nameLength) {
        return getNameString(name, nameLength, "无");
    }


    /**
     * 按显示长度截取名字，超出部分以"..."代替；为空时返回默认字符串
     */
    public static String getNameString(String name, int nameLength, String defaultStr) {

        if (!TextUtils.isEmpty(name)) {
            // Length is counted in chars, not display width. For example, "Alexander" with
            // nameLength 4 becomes "Alex...".
            if (name.length() > nameLength) {
                //截取，根据名字显示的长度
                name = name.substring(0, nameLength);
                name = String.format("%s...", name);
            }
        } else {
            name = defaultStr;
        }
        return name;
    }

    /* 将百分比的float类型，转换为字符串 */
    public static String getPercentString(float percent) {
        // The cast truncates toward zero, so 0.256f gives 25 and the result is "25%".
        int percentInt = (int) (percent * 100);
        return String.format(Locale.US, "%d%%", percentInt);
    }

    public static String removeBlanks(String content) {
        if (content == null) {
            return null;
        }
        StringBuilder buff = new StringBuilder();
        buff.append(content);
        // Walking backward means deleteCharAt only shifts characters already visited, so no index
        // is skipped.
        for (int i = buff.length() - 1; i >= 0; i--) {
            if (' ' == buff.charAt(i) || '\n' == buff.charAt(i)
                    || '\t' == buff.charAt(i) || '\r' == buff.charAt(i)) {
                buff.deleteCharAt(i);
            }
        }
        return buff.toString();
    }
    public static String get32UUID(){
        String uuid = UUID.randomUUID().toString();
        // Stripping the four hyphens from the 36-character form leaves 32 hex characters.
        uuid=uuid.replaceAll("-", "");
        //去掉"-"符号
        return uuid;
    }
    //36位UUID
    public static String get36UUID(){
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        return  str;
    }


    /**
     * 判空
     */
    public static boolean isEmpty(String str){
        return TextUtils.isEmpty(str);
    }
    /**
     * 过滤掉ucs4字符(codePoint大于0xFFFF)
     */
    public static final String filterUCS4(String str) {

        if (!isEmpty(str)) {
            int length = str.length();
            // The two counts differ only when the string contains surrogate pairs, so strings
            // without them are returned unchanged without copying.
            if (length != str.codePointCount(0, length)) { // 如果不相等则表示存在UCS4字符
                final StringBuilder tmp = new StringBuilder();

                for (int offset = 0; offset < str.length();) {
                    int codePoint = str.codePointAt(offset);

                    // A supplementary code point spans two chars, so the offset moves by 2 and the
                    // pair is skipped as a whole. An unpaired surrogate is not supplementary and
                    // is kept.
                    offset += Character.charCount(codePoint);

                    // 不是补充码点
                    if (!Character.isSupplementaryCodePoint(codePoint)) {
                        tmp.appendCodePoint(codePoint);
                    }
                }
                str = tmp.toString();
            }
        }
        return str;
    }

    //统计字符串的长度
    public static int counterChars(String s) {
        if(TextUtils.isEmpty(s))
            return 0;
        int iCount = 0;
        for (int i = 0; i < s.length(); i++) {
            int tmp = s.charAt(i);
            // Only chars 1 to 126 count as 1; everything else, including 0, 127 and every
            // non-ASCII char, counts as 2. For example, "ab中" gives 4.
            if (tmp > 0 && tmp < 127) {
                iCount += 1;
            } else {
                iCount += 2;
            }
        }
        return iCount;
    }


}
