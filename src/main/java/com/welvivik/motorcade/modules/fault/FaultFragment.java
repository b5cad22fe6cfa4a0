/*
 * Hosts the fault-diagnosis web page in a WebView and connects the page's JavaScript bridge to
 * native handlers. onConfigURL builds the page address from the logged-in user's token.
 * onConfigMobildAgentObject extends the base agent so that a page request to show an error opens
 * the native error view and diagnosis status messages are received. Each onDiagnose_* helper
 * repaints the title bar and the status bar in one color on the UI thread, skipping the repaint
 * when there is no title bar. onDestroy uses onDiagnose_none to restore the normal title bar
 * color.
 */
package com.welvivik.motorcade.modules.fault;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welvivik.foundation.log.LogUtil;
import com.welvivik.hybrid.SimpleInjectJsMobileAgent;
import com.welvivik.hybrid.XJsCallback;
import com.welvivik.hybrid.actionhandler.OnReceiveMessageListener;
import com.welvivik.hybrid.actionhandler.ShowErrorViewActionHandler;
import com.welvivik.motorcade.R;
import com.welvivik.motorcade.framework.base.MyAppliation;
import com.welvivik.motorcade.modules.common.WebviewFragment;
import com.welvivik.motorcade.utils.StatusBarUtil;
import com.welvivik.motorcade.utils.UrlHelper;
import com.welvivik.motorcade.widget.TitleBarView;

import org.json.JSONObject;

public class FaultFragment extends WebviewFragment
{
    private static final String TAG = FaultFragment.class.getSimpleName();

    @Override
    protected SimpleInjectJsMobileAgent onConfigMobildAgentObject()
    {
        // Starts from the base agent so its other handlers stay in place; only these two are
        // replaced.
        SimpleInjectJsMobileAgent simpleInjectJsMobileAgent = super.onConfigMobildAgentObject();
        simpleInjectJsMobileAgent.setShowErrorViewActionHandler(new ShowErrorViewActionHandlerImpl());
        simpleInjectJsMobileAgent.setOnReceiveMessageListener(new OnReceiveMessageListener()
        {
            @Override
            public void onReceiveMessageFromJs(@NonNull String action, @Nullable JSONObject params, @Nullable XJsCallback callBack)
            {
                // Any other action is ignored.
                if ("notifyDiagnoseStatus".equals(action))
                {
                    if (params == null)
                    {
                        // A diagnosis status message without parameters is logged and dropped.
                        LogUtil.e(TAG, "参数不合法");
                    }
                    else
                    {
                        // optString yields an empty string when status is missing, which matches
                        // no branch.
                        String status = params.optString("status");
                        // 各诊断状态目前均不改变界面
                        if ("processing".equals(status))
                        {
                        }
                        else if ("http_success_has_fault_code".equals(status))
                        {
                        }
                        else if ("http_success_no_fault_code".equals(status))
                        {
                        }
                        else if ("http_failure".equals(status))
                        {
                        }
                    }
                }
            }
        });
        return simpleInjectJsMobileAgent;
    }

    @Override
    protected String onConfigURL(Bundle savedState)
    {
        // Encoded so that characters in the token cannot break the query string; getUserInfo must
        // return a user, so this page needs a logged-in session.
        String token = UrlHelper.UrlEncode(MyAppliation.getApplication().getUserInfo().getToken());
        // Produces the base address followed by /fault/faultDiagnosis.html?token= and the encoded
        // token.
        String url = String.format("%s/fault/faultDiagnosis.html?token=%s", "http://h5.example:18080/driverh5", token);
        return url;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Resets the title and status bars to titlebar_bg once the fragment is destroyed.
        onDiagnose_none();
    }

    private void onDiagnose_none()
    {
        // The work is posted through runOnUI because it changes views.
        runOnUI(new Runnable()
        {
            @Override
            public void run()
            {
                // Both checks make the helper return quietly instead of failing when there are no
                // resources or no title bar.
                if (getResources() != null)
                {
                    TitleBarView titlebar = getTitlebar();
                    if (titlebar != null)
                    {
                        titlebar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
                        // The status bar takes the same color resource, so both bars match.
                        StatusBarUtil.setWindowStatusBarColor(getActivity(), R.color.titlebar_bg);
                    }
                }
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    private void onDiagnose_no_fault_code()
    {
        runOnUI(new Runnable()
        {
            @Override
            public void run()
            {
                if (getResources() != null)
                {
                    TitleBarView titlebar = getTitlebar();
                    if (titlebar != null)
                    {
                        // Paints both bars with the no-fault-code color.
                        titlebar.setBackgroundColor(getResources().getColor(R.color.fault_diagnose_no_fault_code));
                        StatusBarUtil.setWindowStatusBarColor(getActivity(), R.color.fault_diagnose_no_fault_code);
                    }
                }
            }
        });
    }

    private void onDiagnose_has_fault_code()
    {
        runOnUI(new Runnable()
        {
            @Override
            public void run()
            {
                if (getResources() != null)
                {
                    TitleBarView titlebar = getTitlebar();
                    if (titlebar != null)
                    {
                        // Paints both bars with titlebar_bg, the same color as onDiagnose_none.
                        titlebar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg));
                        StatusBarUtil.setWindowStatusBarColor(getActivity(), R.color.titlebar_bg);
                    }
                }
            }
        });
    }

    private void onDiagnose_http_failue()
    {
        runOnUI(new Runnable()
        {
            @Override
            public void run()
            {
                if (getResources() != null)
                {
                    TitleBarView titlebar = getTitlebar();
                    if (titlebar != null)
                    {
                        // Paints both bars with the fault_diagnose_has_fault_code color.
                        titlebar.setBackgroundColor(getResources().getColor(R.color.fault_diagnose_has_fault_code));
                        StatusBarUtil.setWindowStatusBarColor(getActivity(), R.color.fault_diagnose_has_fault_code);
                    }
                }
            }
        });
    }

    private void onDiagnose_processing()
    {
        runOnUI(new Runnable()
        {
            @Override
            public void run()
            {
                if (getResources() != null)
                {
                    TitleBarView titlebar = getTitlebar();
                    if (titlebar != null)
                    {
                        // Paints both bars with the processing color.
                        titlebar.setBackgroundColor(getResources().getColor(R.color.fault_diagnose_processing));
                        StatusBarUtil.setWindowStatusBarColor(getActivity(), R.color.fault_diagnose_processing);
                    }
                }
            }
        });
    }

    private class ShowErrorViewActionHandlerImpl implements ShowErrorViewActionHandler
    {
        @Override
        public void onActionShowErrorView(String errCode, String errText)
        {
            // The page's error code and text are not used; the base class's error view is shown
            // unchanged.
            showErrorView();
        }
    }
}
