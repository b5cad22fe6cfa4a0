/*
 * Hosts a Cordova web view inside a layout with a back button and a spinner dialog. The dialog
 * shows while a page loads, from onPageStarted until onPageFinished, or when a broadcast asks for
 * it. The first load error reloads the current URL; any later error hides the web view and shows
 * the error text instead. The Back key and the back button both call the page's NativeCallGoBack
 * script. The page answers through the AndroidGoBack bridge, and 100 ms later the activity
 * finishes if the page allowed it or an error page is showing.
 */
package com.pelrimex.sdk.finacesdk.unitedbank.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.pelrimex.sdk.finacesdk.R;
import com.pelrimex.sdk.finacesdk.unitedbank.dialog.LoadingDialog;
import com.pelrimex.sdk.finacesdk.unitedbank.util.LOG;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

@SuppressLint("NewApi")
public class BaseActivity extends CordovaActivity {
	/**
	 * Passed to dialog.show in milliseconds, so 60000 caps the spinner at one minute.
	 */
	public static long LOADINGDIALOG_SHOWING_TIME = 60000;	//loadingdialog显示最大时间，超过自动消失
	public static String LOADINGDIALOG = "loadingdialog";
	public static String LOADINGDIALOG_SHOW = "show";
	public static String LOADINGDIALOG_DISMISS = "dismiss";
	public static String LOADINGDIALOG_BROADCAST = "com.jiuyingtec.unitedbank.loadingdialog.broadcast";
	
	private LoadingDialog dialog;
	/**
	 * WebView
	 */
	private SystemWebView mSystemWebView;
	/**
	 * webView 加载错误界面标记
	 */
	private boolean mErrorPage = false;
	/**
	 * callgoback后，根据此标记判断是否finish掉Activity
	 */
	private volatile boolean mFinishActivity = true;
	/**
	 * WebView加载错误的次数
	 */
	private int mFailCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		dialog = LoadingDialog.create(this)
				.setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
				.setDimAmount(0.5f)
				.setCancellable(true);
		
		IntentFilter filter=new IntentFilter();    
	    filter.addAction(LOADINGDIALOG_BROADCAST);    
	    registerReceiver(receiver, filter);
		
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callGoBack();
			}
		});
		// Must come after setContentView, because Cordova's init calls makeWebView, which looks up
		// cordova_webview in this layout.
		super.init();
	}

	@Override
	protected CordovaWebView makeWebView() {
		mSystemWebView = (SystemWebView)findViewById(R.id.cordova_webview);
		//注册供页面调用的返回接口
		mSystemWebView.addJavascriptInterface(new AndroidGoBack(), "AndroidGoBack");
		return new CordovaWebViewImpl(new SystemWebViewEngine(mSystemWebView));
	}

	@Override
	protected void createViews() {
		// Overridden so the web view from the layout is kept, and the only setup done here is
		// requesting focus.
		appView.getView().requestFocusFromTouch();
	}
	
	
	@Override
	public Object onMessage(String id, Object data) {
		LOG.I(id + "-----onMessage-----" + data);
		if("onPageStarted".equals(id)) {
			dialog.show(LOADINGDIALOG_SHOWING_TIME);
			start = System.currentTimeMillis();
			LOG.I("-------onPageStarted---------" + start);
		}
		
		if("onPageFinished".equals(id)) {
			dialog.dismiss();
			end = System.currentTimeMillis();
			LOG.I("-------onPageFinished---------" + end);
			LOG.I("-------time---------" + (end - start));
		}
		
		return super.onMessage(id, data);
	}
	/**
	 * Used only to log how long a load took, as end minus start.
	 */
	long start = 0;
	long end = 0;

	@Override
	public void onReceivedError(final int errorCode, final String description,
			final String failingUrl) {
		LOG.I("-----onReceivedError-----");
		LOG.I("-----mFailCount-----" + mFailCount);
		LOG.I(errorCode + "---------" + description + "----------" + failingUrl);
		// mFailCount is never reset, so only the first error in the activity's lifetime is
		// retried.
		if (mFailCount == 0) {
			LOG.I("----------ErrorReload---------");
			errorReload(mSystemWebView.getUrl());
			mFailCount++;
		} else {
			LOG.I("----------ErrorPage----------");
			findViewById(R.id.cordova_webview).setVisibility(View.GONE);
			TextView tv = (TextView) findViewById(R.id.tv_error);
			tv.setText(description);
			tv.setVisibility(View.VISIBLE);
			// Makes callGoBack finish the activity whatever the page last answered.
			mErrorPage = true;
		}
	}
	
	/**
	 * Bridge methods run off the UI thread, which is why mFinishActivity is volatile.
	 */
	private class AndroidGoBack{
		@JavascriptInterface
		public void method(String data){
			LOG.I("------AndroidGoBack--------" + data);
			if("goback".equals(data)) {
				mFinishActivity = false;
			}else if("finish".equals(data)) {
				mFinishActivity = true;
			}
		}
	}
	
	private void  callGoBack(){
		//直接调用js方法
		mSystemWebView.loadUrl("javascript:NativeCallGoBack()");

		// The 100 ms delay gives the page time to call the bridge. If it never answers, the flag
		// keeps its last value, initially true, so the activity finishes.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mFinishActivity || mErrorPage) {
					finish();
				}
				// Cancelling the timer ends its background thread after this single run.
				timer.cancel();
			}
		}, 100);
	}

	@Override
	public void onBackPressed() {
		
		callGoBack();
	}
	
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(LOADINGDIALOG_SHOW.equals(intent.getStringExtra(LOADINGDIALOG))) {
				dialog.show(LOADINGDIALOG_SHOWING_TIME);
			}else if(LOADINGDIALOG_DISMISS.equals(intent.getStringExtra(LOADINGDIALOG))) {
				dialog.dismiss();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		dialog.dismiss();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
		if (mSystemWebView != null) {
			mSystemWebView.destroy();
			mSystemWebView = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 在UI线程重新加载指定地址
	 */
	public void errorReload(final String url){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// getUrl can be null before any page has loaded, and in that case no reload is
				// done.
				if(url!=null){
					mSystemWebView.loadUrl(url);
				}
			}
		});
	}


}
