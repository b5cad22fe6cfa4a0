package com.welvivik.motorcade.framework.base;

import java.util.regex.Pattern;

/**
 * Input rules of the forms: names and passwords.
 */
public class Matchs {

    /** 6-20 half-width (printable ASCII) characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,20}$");

    /** At most 12 digits, letters, Chinese characters or a mix of them. */
    private static final Pattern NAME = Pattern.compile("^[0-9A-Za-z\\u4e00-\\u9fa5]{1,12}$");

    public static boolean matchPassword(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    public static boolean matchName(String name) {
        return name != null && NAME.matcher(name).matches();
    }
}
