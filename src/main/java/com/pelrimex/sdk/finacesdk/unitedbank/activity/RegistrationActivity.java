/*
 * Opens the CreateLoanAcctPre.do portal page through BaseActivity's loadUrl. The map in the
 * "unitedbank_plugin_param" extra becomes URL-encoded query pairs. A Sign from RSAUtil.encrypt
 * over WJnlNo, the channel id and IdNo is appended, and NetWork.serviceType chooses between the
 * two base URLs.
 */
package com.pelrimex.sdk.finacesdk.unitedbank.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrimex.sdk.finacesdk.R;
import com.pelrimex.sdk.finacesdk.net.NetWork;
import com.pelrimex.sdk.finacesdk.unitedbank.base.BaseActivity;
import com.pelrimex.sdk.finacesdk.unitedbank.entity.SerializableMap;
import com.pelrimex.sdk.finacesdk.unitedbank.util.LOG;
import com.pelrimex.sdk.finacesdk.unitedbank.util.RSAUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RegistrationActivity extends BaseActivity {
    StringBuffer param_url = new StringBuffer();
    String sign = new String();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If cdvStartInBackground is true the task is moved to the back before the page loads.
            boolean cdvStartInBackground = bundle.getBoolean("cdvStartInBackground", false);
            if (cdvStartInBackground) {
                moveTaskToBack(true);
            }
        }
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getText(R.string.kaikashenqing));


        // Kept empty when the extra is absent, so the signature is computed over "null" + channel
        // id + "null" rather than failing.
        Map<String, String> param=new HashMap<>();

        SerializableMap tmpmap = (SerializableMap) getIntent().getSerializableExtra("unitedbank_plugin_param");
        if (tmpmap != null){
            param = tmpmap.getMap();

            Set<String> keySet=param.keySet();
            // Pair order follows the HashMap and is not fixed; each pair starts with "&" since the
            // base URL already carries query fields.
            for(String key:keySet){
                LOG.I(key+"--------"+param.get(key));
                param_url.append("&"+encodeQueryValue(key)+"="+encodeQueryValue(param.get(key)));
            }
            LOG.I("---param_url-----"+param_url);
        }

        //签名：流水号+渠道号+证件号，RSA加密
        sign=RSAUtil.encrypt(param.get("WJnlNo")+"YOUR_CHANNEL_ID"+param.get("IdNo"));

        // RELEASE gives the https base and anything else, null included, the other; the Sign value
        // goes in unencoded.
        String url=((NetWork.serviceType==NetWork.ServiceType.RELEASE)?"https://dbank.unitedbank.cn/portal/":"http://203.0.113.5:9081/portal/")+"CreateLoanAcctPre.do?LoginType=P&_locale=zh_CN&BankId=9999&LoanMobile=PHCH&RegChannelId=YOUR_CHANNEL_ID"+param_url+"&Sign="+sign;
        LOG.I("-----url-----"+url);
        loadUrl(url);
    }

    /**
     * String.valueOf maps null to "null" before encoding, e.g. "a b" becomes "a+b"; the UTF-8
     * exception cannot occur in practice and is rethrown unchecked.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
