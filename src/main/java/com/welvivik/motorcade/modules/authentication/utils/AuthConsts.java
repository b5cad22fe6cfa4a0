/*
 * String and int codes for the authentication states, the Intent extra keys, and the tag strings
 * that AuthLogic uses to choose endpoints.
 */
package com.welvivik.motorcade.modules.authentication.utils;

public class AuthConsts {

    /**
     * 货车帮认证状态 2 认证失败  0 未认证
     */
    public static final String HUOCHEBANG_STATE_NONE = "0";
    /**
     * The HUOCHEBANG states are Strings, so compare them with equals. The LUJING states below are
     * ints.
     */
    public static final String HUOCHEBANG_STATE_AUTHING = "1";
    public static final String HUOCHEBANG_STATE_FAIL = "2";
    public static final String HUOCHEBANG_STATE_VIA = "3";


    /**
     * Same value as HUOCHEBANG_STATE_NONE, but a separate constant.
     */
    public static final String COMMON_STATE_NONE = "0";

    /**
     * 路径认证状态  3 认证失败  1 未认证
     */
    public static final int LUJING_STATE_NONE = 1;
    public static final int LUJING_STATE_AUTHING = 2;
    public static final int LUJING_STATE_FAIL = 3;
    public static final int LUJING_STATE_VIA = 4;
    public static final int LUJING_STATE_VIA_LUJING = 5;

    /**
     * Keys for the extras passed between screens; they carry key, value, state and tag.
     */
    public static final String INTENT_EXTRA_KEY = "INTENT_EXTRA_KEY";

    public static final String INTENT_EXTRA_VALUE = "INTENT_EXTRA_VALUE";

    public static final String INTENT_EXTRA_STATE = "INTENT_EXTRA_STATE";

    public static final String INTENT_EXTRA_TAG = "INTENT_EXTRA_TAG";

    /**
     * AuthLogic compares these tags with equals, so pass these constants and not look-alike
     * strings.
     */
    public static final String TAG_HUO_CHE_BANG = "TAG_HUO_CHE_BANG";

    public static final String TAG_LU_JING = "TAG_LU_JING";

    public static final String TAG_COMMON = "TAG_COMMON";

}
