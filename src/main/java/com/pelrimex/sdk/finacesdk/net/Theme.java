/*
 * String values that NetWork.getToken puts in the "theme" intent extra.
 */
package com.pelrimex.sdk.finacesdk.net;

public class Theme {

    public static final String DEFAULT = "default";
    public static final String MYW = "my56";

}
