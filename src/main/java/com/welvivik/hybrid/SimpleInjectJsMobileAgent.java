/*
 * Turns page messages into calls on typed handlers. onReceiveMessageFromJs, reached on the main
 * thread through the base class, matches the action name against eight built-in actions, each
 * going to its one set handler. Then come the handlers added with addActionHandler, and finally
 * the OnReceiveMessageListener. callWindowFun goes the other way: it injects script that calls a
 * page function and posts the result back as a callWindowFunCallback message, which every added
 * CallWindowFunCallbacActionHandler receives. release drops all handlers and the listener before
 * detaching from the web view.
 */
package com.welvivik.hybrid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.welvivik.hybrid.actionhandler.CallWindowFunCallbacActionHandler;
import com.welvivik.hybrid.actionhandler.CloseActionHandler;
import com.welvivik.hybrid.actionhandler.GoPageActionHandler;
import com.welvivik.hybrid.actionhandler.OnReceiveMessageListener;
import com.welvivik.hybrid.actionhandler.OpenNewWindowActionHandler;
import com.welvivik.hybrid.actionhandler.SetResultActionHandler;
import com.welvivik.hybrid.actionhandler.ShareHandler;
import com.welvivik.hybrid.actionhandler.ShowErrorViewActionHandler;
import com.welvivik.hybrid.actionhandler.UmengEventHandler;
import com.welvivik.hybrid.utils.JsonObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Agent handing each page action to the handler set for it:
 * goPage, close, setResult, openNewWindow, share, umengEvent, showErrorView,
 * callWindowFunCallback, then the handlers added with addActionHandler; the rest go to the
 * OnReceiveMessageListener.
 */
public class SimpleInjectJsMobileAgent extends BaseInjectJsMobileAgent {

    /**
     * Action names the page sends as functionName; each is matched by exact, case-sensitive
     * equals.
     */
    public static final String ACTION_GO_PAGE = "goPage";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_SET_RESULT = "setResult";
    public static final String ACTION_OPEN_NEW_WINDOW = "openNewWindow";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_UMENG_EVENT = "umengEvent";
    public static final String ACTION_SHOW_ERROR_VIEW = "showErrorView";
    public static final String ACTION_CALL_WINDOW_FUN_CALLBACK = "callWindowFunCallback";

    private GoPageActionHandler goPageActionHandler;
    private CloseActionHandler closeActionHandler;
    private SetResultActionHandler resultActionHandler;
    private OpenNewWindowActionHandler openNewWindowActionHandler;
    private ShareHandler shareHandler;
    private UmengEventHandler umengEventHandler;
    private ShowErrorViewActionHandler showErrorViewActionHandler;
    private OnReceiveMessageListener onReceiveMessageListener;
    /**
     * Kept in the order added; the first handler whose action equals the name wins, so a later
     * handler for the same action is never reached.
     */
    private final List<BaseActionHandler> actionHandlers = new ArrayList<>();
    /**
     * Every handler in this list gets every callWindowFun result, whatever function produced it.
     */
    private final List<CallWindowFunCallbacActionHandler> callWindowFunCallbacActionHandlers = new ArrayList<>();

    /**
     * Runs window[functionName](args...) in the page and sends its result back as the action
     * callWindowFunCallback with params = requestCode. args is a JSON array or null.
     */
    @JavascriptInterface
    public void callWindowFun(String functionName, String args, String requestCode) {
        // The web view is held weakly, so after release, or once the view is gone, nothing is run.
        final XWebView webView = getWebView();
        if (webView == null || functionName == null) {
            return;
        }
        // The script calls window[fn] with args, or with no arguments, and wraps the return value
        // as a String in a one-element array. A missing function or a thrown error sets state -1
        // and leaves result empty. It answers with callbackId '' so no XJsCallback is made. For
        // example, callWindowFun("getName", "[1]", "7") runs window.getName(1) and sends
        // {result:["..."],action:"getName",params:"7",state:0}.
        String js = "(function(fn,args,rc){var s=0,r=[];"
                + "try{if(typeof window[fn]=='function'){r=[String(window[fn].apply(window,args||[]))];}else{s=-1;}}catch(e){s=-1;}"
                + "window.mobileAgent.sendMessage('" + ACTION_CALL_WINDOW_FUN_CALLBACK + "',JSON.stringify({result:r,action:fn,params:rc,state:s}),'');"
                + "})(%s,%s,%s);";
        // functionName and requestCode go through JSONObject.quote, so they become JS string
        // literals. args is inserted as given, so it has to be JSON array text; null or empty
        // becomes null, which the script turns into [].
        webView.invokeJsScript(String.format(js, JSONObject.quote(functionName),
                args == null || args.isEmpty() ? "null" : args,
                requestCode == null ? "null" : JSONObject.quote(requestCode)));
    }

    @Override
    protected void onReceiveMessageFromJs(@NonNull String functionName, @Nullable JSONObject options, @Nullable XJsCallback callback, @NonNull String callbackId) {
        // options is null when the page sent none or sent text that did not parse. An empty object
        // lets optString give "" for every key instead of failing.
        JSONObject params = options == null ? new JSONObject() : options;
        // When a built-in action's handler is unset, its condition is false and the message falls
        // through to the else branch: the added handlers first, then the listener.
        if (ACTION_GO_PAGE.equals(functionName) && goPageActionHandler != null) {
            // The page's params field is itself JSON object text; a null map from the converter is
            // replaced, so onGoPage always gets a map.
            HashMap<String, String> arguments = JsonObjectUtil.jsonObjectStringToHasMap(params.optString("params"));
            goPageActionHandler.onGoPage(params.optString("pageName"), arguments == null ? new HashMap<String, String>() : arguments);
        } else if (ACTION_CLOSE.equals(functionName) && closeActionHandler != null) {
            closeActionHandler.onActionClose();
        } else if (ACTION_SET_RESULT.equals(functionName) && resultActionHandler != null) {
            resultActionHandler.onActionSetResult(params.optString("params"));
        } else if (ACTION_OPEN_NEW_WINDOW.equals(functionName) && openNewWindowActionHandler != null) {
            openNewWindowActionHandler.onOpenNewWindow(params.optString("url"), params.optString("title"), params.optString("tag"));
        } else if (ACTION_SHARE.equals(functionName) && shareHandler != null) {
            // The sharetype key picks the five-argument overload; optInt gives 0 when its value is
            // not a number.
            if (params.has("sharetype")) {
                shareHandler.onActionShare(params.optString("title"), params.optString("desc"), params.optString("url"), params.optString("iconUrl"), params.optInt("sharetype"));
            } else {
                shareHandler.onActionShare(params.optString("title"), params.optString("desc"), params.optString("url"), params.optString("iconUrl"));
            }
        } else if (ACTION_UMENG_EVENT.equals(functionName) && umengEventHandler != null) {
            umengEventHandler.onUmengEvent(params.optString("eventId"), params.optString("label"));
        } else if (ACTION_SHOW_ERROR_VIEW.equals(functionName) && showErrorViewActionHandler != null) {
            showErrorViewActionHandler.onActionShowErrorView(params.optString("errCode"), params.optString("errText"));
        } else if (ACTION_CALL_WINDOW_FUN_CALLBACK.equals(functionName)) {
            // result is null when missing, and state defaults to 0 when absent.
            JSONArray result = params.optJSONArray("result");
            // Loops over a copy, so a handler that adds handlers during the call does not disturb
            // the iteration.
            for (CallWindowFunCallbacActionHandler handler : new ArrayList<>(callWindowFunCallbacActionHandlers)) {
                handler.onCallWindowFunCallback(result, params.optString("action"), params.optString("params"), params.optInt("state"));
            }
        } else {
            for (BaseActionHandler handler : new ArrayList<>(actionHandlers)) {
                if (functionName.equals(handler.getAction())) {
                    // Added handlers get the raw options, which may be null, and its JSON text, ""
                    // when none. Returning after the first match keeps the listener from seeing
                    // the message.
                    handler.handlAction(functionName, options, callback, options == null ? "" : options.toString());
                    return;
                }
            }
            // Reached for unknown actions and for built-in actions whose handler is unset; with no
            // listener the message is dropped.
            if (onReceiveMessageListener != null) {
                onReceiveMessageListener.onReceiveMessageFromJs(functionName, options, callback);
            }
        }
    }

    public void setGoPageActionHandler(GoPageActionHandler goPageActionHandler) {
        this.goPageActionHandler = goPageActionHandler;
    }

    public void setCloseActionHandler(CloseActionHandler closeActionHandler) {
        this.closeActionHandler = closeActionHandler;
    }

    public void setResultActionHandler(SetResultActionHandler resultActionHandler) {
        this.resultActionHandler = resultActionHandler;
    }

    public void setOpenNewWindowActionHandler(OpenNewWindowActionHandler openNewWindowActionHandler) {
        this.openNewWindowActionHandler = openNewWindowActionHandler;
    }

    public void setShareHandler(ShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    public void setUmengEventHandler(UmengEventHandler umengEventHandler) {
        this.umengEventHandler = umengEventHandler;
    }

    public void setShowErrorViewActionHandler(ShowErrorViewActionHandler showErrorViewActionHandler) {
        this.showErrorViewActionHandler = showErrorViewActionHandler;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener onReceiveMessageListener) {
        this.onReceiveMessageListener = onReceiveMessageListener;
    }

    /**
     * There is no duplicate check: the same handler added twice is kept twice, but only the first
     * copy ever matches.
     */
    public void addActionHandler(BaseActionHandler actionHandler) {
        actionHandlers.add(actionHandler);
    }

    /**
     * A handler added twice gets each result twice.
     */
    public void addCallWindowFunCallbacActionHandler(CallWindowFunCallbacActionHandler handler) {
        callWindowFunCallbacActionHandlers.add(handler);
    }

    @Override
    public void release() {
        // Handlers are cleared before super.release drops pending messages and the web view, so a
        // message handled in between finds nothing to call.
        goPageActionHandler = null;
        closeActionHandler = null;
        resultActionHandler = null;
        openNewWindowActionHandler = null;
        shareHandler = null;
        umengEventHandler = null;
        showErrorViewActionHandler = null;
        onReceiveMessageListener = null;
        actionHandlers.clear();
        callWindowFunCallbacActionHandlers.clear();
        super.release();
    }
}
