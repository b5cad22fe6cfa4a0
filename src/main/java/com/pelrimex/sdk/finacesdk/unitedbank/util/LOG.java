/*
 * Writes messages to Android's info log under the shared TAG, gated by the static LOG switch; the
 * two-argument overload also prefixes the current time formatted by the shared sdf.
 */
package com.pelrimex.sdk.finacesdk.unitedbank.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;

public class LOG{
    public static String TAG = "UnitedBank";
    public static boolean LOG = true;
    
    @SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat sdf = new SimpleDateFormat("HH时mm分ss秒");
    
	public static void I(Object str){
		// A null argument is logged as "is null" even when LOG is false.
		if(str==null){
			Log.i(TAG, "is null");
		}else{
			if(LOG){
				Log.i(TAG, str.toString());
			}
		}
	}
	
	public static void I(boolean open,Object str){
		if(str==null){
			Log.i(TAG, "is null");
		}else{
			if(LOG){
				Log.i(TAG, sdf.format(System.currentTimeMillis()) + "=:=" + str.toString());
			}
		}
	}
}
