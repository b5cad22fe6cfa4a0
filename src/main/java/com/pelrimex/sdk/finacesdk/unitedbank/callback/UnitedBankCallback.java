package com.pelrimex.sdk.finacesdk.unitedbank.callback;

/**
 * success is false if opening the page failed. msg is the message to show.
 */
public interface UnitedBankCallback {
	/**
	 * 回调
	 * @param success  跳转界面是否成功
	 * @param msg 返回界面提示消息
	 */
	public void onCompleted(boolean success, String msg);
}
