/*
 * Receives the getLoanParams outcome: a mapped bean, a transport error, or a server code and
 * message.
 */
package com.pelrimex.sdk.finacesdk.api;

import com.pelrimex.sdk.finacesdk.bean.BankParamsBean;

public interface LoanParamsCallback {
    void onGetBankParamsSuccess(BankParamsBean bankParamsBean);
    void onGetBankParamsError(Throwable e);
    void onGetBankParamsFailed(String code,String msg);
}
