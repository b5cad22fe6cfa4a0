/*
 * Starts the SDK's token and bank flows through ApiClient, each behind a blocking progress dialog.
 * getToken fetches a token, saves it in PreferenceUtil and opens QuickPayActivity; getTokenForEGS
 * first submits a docking JSON, reads the mobile number from the reply and then calls getToken.
 * getBankParams fetches bank parameters, runs the plugin's registration and then its loan request,
 * and reports a JSON result through QuickPayActivity.sendBankCallback. The static serviceType set
 * by the token methods is read later by the plugin activities to choose their portal base URL, so
 * a token method must run before any of them opens.
 */
package com.pelrimex.sdk.finacesdk.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.pelrimex.sdk.finacesdk.bean.BankParamsBean;
import com.pelrimex.sdk.finacesdk.activity.QuickPayActivity;
import com.pelrimex.sdk.finacesdk.api.ApiClient;
import com.pelrimex.sdk.finacesdk.api.LoanParamsCallback;
import com.pelrimex.sdk.finacesdk.api.TokenCallback;
import com.pelrimex.sdk.finacesdk.util.PreferenceUtil;
import com.pelrimex.sdk.finacesdk.util.ToastUtil;
import com.pelrimex.sdk.finacesdk.unitedbank.callback.LoanRequestUnitedBankCallback;
import com.pelrimex.sdk.finacesdk.unitedbank.callback.RegistrationUnitedBankCallback;
import com.pelrimex.sdk.finacesdk.unitedbank.plugin.UnitedBankPlugin;
import com.pelrimex.sdk.finacesdk.view.MyProgressDialog1;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {
    /**
     * Set by getToken and getTokenForEGS; RELEASE makes the plugin activities use the https portal
     * base, and any other value, including null before either call, selects the other base.
     */
    public static ServiceType serviceType;
    /**
     * Shared by all three flows: each flow start replaces it, and every callback dismisses
     * whichever dialog was created last.
     */
    private static MyProgressDialog1 myProgressDialog;
    /**
     * Captured from getBankParams' context, so that context must be a QuickPayActivity or the cast
     * throws ClassCastException; the loan-request callback reports through it.
     */
    private static QuickPayActivity quickPayActivity;
    /**
     * Holds the raw result string of the most recent successful registration.
     */
    private static String accountStr = "";


    /**
     * Shows the dialog, requests a token for partnerId, partnerKey and mobile, and opens
     * QuickPayActivity on success; on error or failure it only dismisses the dialog and shows a
     * toast.
     */
    public static void getToken(final Context context, final String partnerId, final String partnerKey,
                                final String mobile, final String theme, final int type, ServiceType fuwuqi){
        // Stored before the request so the mode is in place by the time a plugin activity builds
        // its URL.
        serviceType = fuwuqi;

        myProgressDialog = new MyProgressDialog1(context, "验证中...", false,
                null);
        myProgressDialog.show();
        Log.d("TEST111", "GETtoKEN");
        ApiClient.getInstance().getToken(partnerId, partnerKey, mobile, new TokenCallback() {
            @Override
            public void onGetTokenSuccess(String token) {
                myProgressDialog.dismiss();
                // PreferenceUtil is initialised with this context before the token is saved under
                // the key "token".
                PreferenceUtil.init(context);
                PreferenceUtil.saveString("token",token);
                Intent intent = new Intent();
                // Only a null or empty theme gives Theme.DEFAULT; any other string, e.g. "dark",
                // gives Theme.MYW, so the caller's own value is never forwarded.
                if (TextUtils.isEmpty(theme)) {
                    intent.putExtra("theme", Theme.DEFAULT);
                } else {
                    intent.putExtra("theme", Theme.MYW);
                }
                intent.putExtra("token", token);
                // The caller's type is forwarded under the extra key "id".
                intent.putExtra("id",type);
                intent.setClass(context,QuickPayActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onGetTokenError(Throwable t) {
                myProgressDialog.dismiss();
                // An error carries a Throwable, so its message is toasted; a failure instead
                // carries a server code and message, and only the message is shown.
                ToastUtil.showToast(context, t.getMessage());
            }

            @Override
            public void onGetTokenFailed(String code, String errMsg) {
                myProgressDialog.dismiss();
                ToastUtil.showToast(context, errMsg);
            }
        });
    }

    /**
     * EGS对接
     */
    public static void getTokenForEGS(final Context context, final String partnerId, final String partnerKey,
                                final String json, final String theme, final int type, ServiceType fuwuqi){
        // Same mode assignment as getToken; the chained getToken call sets it again with the same
        // value.
        serviceType = fuwuqi;

            myProgressDialog = new MyProgressDialog1(context, "验证中...", false,
                    null);
            myProgressDialog.show();
            // submitEgsDocking reuses TokenCallback, so the string passed to onGetTokenSuccess is
            // the reply JSON, not a token.
            ApiClient.getInstance().submitEgsDocking(json, new TokenCallback() {
                @Override
                public void onGetTokenSuccess(String json) {
                    myProgressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A reply without "mobilePhone" throws JSONException, which is toasted,
                        // and no token request follows.
                        String moble = jsonObject.getString("mobilePhone"); //拿出手机号在进行token获取
                        // The first dialog is already dismissed, so getToken shows its own dialog
                        // next and the user sees two in sequence.
                        getToken(context,partnerId,partnerKey,moble,theme,type,fuwuqi);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(context, e.getMessage());
                    }
                }

                @Override
                public void onGetTokenError(Throwable t) {
                    myProgressDialog.dismiss();
                    ToastUtil.showToast(context, t.getMessage());
                }

                @Override
                public void onGetTokenFailed(String code, String errMsg) {
                    myProgressDialog.dismiss();
                    ToastUtil.showToast(context, errMsg);
                }
            });
    }
    /**
     * Chains three calls: bank parameters, then registration, then loan request; each later step
     * starts only inside the previous step's success callback.
     */
    public static void getBankParams(String json, final Context context) {
        quickPayActivity = (QuickPayActivity) context;

        myProgressDialog = new MyProgressDialog1(context, "验证中...", false,
                null);
        myProgressDialog.show();
        ApiClient.getInstance().getLoanParams(json, new LoanParamsCallback() {
            @Override
            public void onGetBankParamsSuccess(final BankParamsBean bankBean) {
                myProgressDialog.dismiss();
                // The context is used both as the Activity for registration and, through
                // quickPayActivity, as the receiver of the final result.
                UnitedBankPlugin.getInstance().startRegistration((Activity) context,
                        bankBean.getWasteSn(),
                        bankBean.getUserName(), bankBean.getCertNo(),
                        bankBean.getBankName(), bankBean.getAccountNo(), bankBean.getMobile(), new RegistrationUnitedBankCallback() {
                            @Override
                            public void onCompleted(boolean result, String resultData) {
                                // A false registration result stops the flow silently: no toast
                                // and no sendBankCallback.
                                if (!result) {
                                    return;
                                }

                                try {
                                    accountStr=resultData;
                                    // resultData must be JSON holding PAccNo and JnlNo; if either
                                    // is missing, the outer catch reports code "0001" with both
                                    // ids empty.
                                    JSONObject object = new JSONObject(resultData);
                                    final String PAccNo = object.getString("PAccNo");
                                    final String JnlNo = object.getString("JnlNo");

                                    //车牌号、行驶证照片、产权证明等资料
                                    List<Map<String, String>> carlist = new ArrayList<>();
                                    // One map per vehicle with keys carNo,
                                    // vehicleDrivingLicensePhoto and vehicleOwnershipCertificate;
                                    // an empty vehicle list gives an empty carlist.
                                    for (int i = 0; i < bankBean.getVehicleList().size(); i++) {
                                        Map<String, String> info = new HashMap<>();
                                        info.put("carNo", bankBean.getVehicleList().get(i).getPlateNo());
                                        info.put("vehicleDrivingLicensePhoto", bankBean.getVehicleList().get(i).getDrivePic());
                                        info.put("vehicleOwnershipCertificate", bankBean.getVehicleList().get(i).getVehiclePic());
                                        carlist.add(info);
                                    }

                                    // All three new URL(...) arguments are built before
                                    // startLoanRequest runs, so one malformed picture URL skips
                                    // the loan request and lands in the MalformedURLException
                                    // catch.
                                    try {
                                        UnitedBankPlugin.getInstance().startLoanRequest(quickPayActivity,
                                                bankBean.getCertNo(),//监管银行ID
                                                PAccNo,  //存管账户
                                                bankBean.getWasteSn(), //平台内部用户ID
                                                "",//父业务平台号—用于按揭业务，为空时普通业务
                                                "",//父业务订单号—用于按揭业务，为空时普通业务
                                                "",//第三方合作协议编号，和银行签定时提供，为空时不签合作协议，对接口无影响
                                                new URL(bankBean.getCertPic()),//网络协议
                                                new URL(bankBean.getCertInvPic()), //身份证图片一
                                                new URL(bankBean.getPersonalPic()), //身份证图片二
                                                null,
                                                carlist,//车的信息
                                                new LoanRequestUnitedBankCallback() {
                                                    @Override
                                                    public void onCompleted(boolean result, String resultData) {
                                                        // The reply always echoes the registration's PAccNo
                                                        // and JnlNo, with code "0000" on success and "0001"
                                                        // on failure, e.g.
                                                        // {"PAccNo":"…","JnlNo":"…","code":"0000"}.
                                                        JsonObject resultString = new JsonObject();
                                                        resultString.addProperty("PAccNo",PAccNo);
                                                        resultString.addProperty("JnlNo",JnlNo);

                                                        if (result) {
                                                            resultString.addProperty("code", "0000");
                                                            quickPayActivity.sendBankCallback(resultString.toString());
                                                        } else {
                                                            resultString.addProperty("code", "0001");
                                                            quickPayActivity.sendBankCallback(resultString.toString());
                                                        }
                                                    }
                                                });
                                    } catch (MalformedURLException e1) {
                                        // The registration ids are already known here, so they are
                                        // still reported alongside code "0001".
                                        e1.printStackTrace();
                                        JsonObject resultString = new JsonObject();
                                        resultString.addProperty("PAccNo",PAccNo);
                                        resultString.addProperty("JnlNo",JnlNo);
                                        resultString.addProperty("code", "0001");
                                        quickPayActivity.sendBankCallback(resultString.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Unlike the URL case, the ids could not be read, so both are
                                    // sent as empty strings.
                                    JsonObject resultString = new JsonObject();
                                    resultString.addProperty("PAccNo", "");
                                    resultString.addProperty("JnlNo", "");
                                    resultString.addProperty("code", "0001");
                                    quickPayActivity.sendBankCallback(resultString.toString());
                                }

                            }
                        });
            }

            // Bank-parameter errors and failures only toast; no sendBankCallback is made, so
            // QuickPayActivity receives no result.
            @Override
            public void onGetBankParamsError(Throwable t) {
                myProgressDialog.dismiss();
                ToastUtil.showToast(context, t.getMessage());
            }

            @Override
            public void onGetBankParamsFailed(String code, String errMsg) {
                myProgressDialog.dismiss();
                ToastUtil.showToast(context, errMsg);
            }
        });
    }


    /**
     * Only RELEASE is tested by name; DEBUG and an unset null field both lead the plugin
     * activities to the non-https base.
     */
    public enum ServiceType {
        DEBUG, RELEASE
    }

}
