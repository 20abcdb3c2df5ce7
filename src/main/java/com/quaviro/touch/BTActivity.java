/*
 * Cordova host activity that builds a full-screen layout around a BTWebview and serves as the
 * CordovaInterface that plugins use. onCreate registers payReceiver and builds the layout;
 * initWebview then configures the web view and keeps it hidden until onMessage receives
 * "onPageFinished". A plugin started through startActivityForResult is remembered so
 * onActivityResult can send the result back, and its class name is saved in case the activity is
 * recreated. Payment results arrive as broadcasts and go to the callbackContext that a plugin
 * stored here. onDestroy unregisters the receiver that onCreate registered.
 */
package com.quaviro.touch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bingo.touch.core.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public class BTActivity extends Activity implements CordovaInterface {

	public BTWebview appView;
	protected LayoutInflater flater;
	protected RelativeLayout root;
	protected RelativeLayout content;

	/**
	 * Last payment result text delivered by payReceiver.
	 */
	private String resultInfo;
	/**
	 * Set by plugins such as LinkPlugin before a payment starts; payReceiver answers it.
	 */
	public CallbackContext callbackContext = null;

	/**
	 * Page-scoped values shared with plugins; setupWebview stores the page parameters here under
	 * "PageParams".
	 */
	private Map<String, Object> runtimeVariable = new HashMap<String, Object>();
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	protected String TAG = "BTActivity";
	protected ProgressDialog spinnerDialog = null;
	/**
	 * Plugin waiting for the result of an activity it started; onSaveInstanceState saves its class
	 * name.
	 */
	protected CordovaPlugin activityResultCallback = null;
	/**
	 * Class name restored from the saved state, used to find the plugin again when
	 * activityResultCallback was lost with the previous instance.
	 */
	private String initCallbackClass;

	// 自定义TitleBar
	public Button headerLeftBtn;
	public TextView headerCenterTv;
	public View headerLeftTvClose;
	public Button headerRightBtn;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Config.init runs first so the Cordova configuration is loaded before initWebview creates
		// the web view.
		Config.init(this);
		
		String packageName = null;
		try {
			// If the lookup fails, packageName stays null and string concatenation produces the
			// action "null.action.JMTPAY".
			packageName = getApplication()
					.getPackageManager()
					.getPackageInfo(getApplication().getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The action is the package name plus ACTION_JMTPAY, so only broadcasts with this
		// app-specific action reach payReceiver; onDestroy unregisters it.
		registerReceiver(payReceiver, new IntentFilter(packageName
				+ CommonStatic.ACTION_JMTPAY));

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			initCallbackClass = savedInstanceState.getString("callbackClass");
		}

		// requestFeature must come before initLayout calls setContentView, otherwise Android
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		flater = LayoutInflater.from(this);

		initLayout();
		initWebview();

		// The header views come from the inflated btcontent layout, so these lookups only work
		// after initLayout.
		headerLeftBtn = (Button) findViewById(R.id.header_left_btn);
		headerLeftBtn.setVisibility(View.GONE);
		headerCenterTv = (TextView) findViewById(R.id.header_text);

		// The hidden left button replays a hardware back key, so the same key handling applies as
		// for the device back button.
		headerLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mookKeyBack();
			}
		});

		headerRightBtn = (Button) findViewById(R.id.header_right_btn);
		headerRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cache is cleared before the reload so the page is fetched again instead of
				// served from cache.
				appView.clearCache(true);
				appView.reload();
			}
		});

		headerLeftTvClose = findViewById(R.id.header_text_close);
		headerLeftTvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				endActivity();
			}
		});
	}

	/**
	 * Wraps the inflated btcontent layout in a RelativeLayoutSoftKeyboardDetect given the display
	 * size in pixels and makes it the content view.
	 */
	@SuppressLint("InflateParams")
	public void initLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		root = new RelativeLayoutSoftKeyboardDetect(this, width, height);
		root.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		content = (RelativeLayout) flater.inflate(R.layout.btcontent, null);
		root.addView(content);
		setContentView(root);
	}
	
	/**
	 * Hook for subclasses: returning true claims the URL, while the default false lets the Cordova
	 * client decide.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		return false;
	}

	/** 初始化 Webview **/
	public void initWebview() {
		BTWebview webView = (BTWebview) content.findViewById(R.id.appView);

		CordovaWebViewClient webViewClient;
		// Below Honeycomb (API 11) the plain CordovaWebViewClient is used, otherwise the IceCream
		// variant; both ask the activity hook first and fall back to Cordova only when it returns
		// false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // 低版本
			webViewClient = new CordovaWebViewClient(this, webView) {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean isOverride = BTActivity.this.shouldOverrideUrlLoading(view, url);
					if(!isOverride){
						isOverride = super.shouldOverrideUrlLoading(view, url);
					}
					return isOverride;
				}
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					// Any SSL certificate error cancels the load instead of proceeding.
					handler.cancel();
				}
			};

		} else {
			webViewClient = new IceCreamCordovaWebViewClient(this, webView) {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					boolean isOverride = BTActivity.this.shouldOverrideUrlLoading(view, url);
					if(!isOverride){
						isOverride = super.shouldOverrideUrlLoading(view, url);
					}
					return isOverride;
				}
				
				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					handler.cancel();
				}
			};
		}

		CordovaChromeClient webChromeClient = new CordovaChromeClient(this,
				webView) {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!title.equals("")) {
				}
			}
		};

		// Downloads are not handled inside the web view; the listener hands the URL to another
		// app.
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		
		webView.getSettings().setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
		webView.getSettings().setUseWideViewPort(true);// 将图片调整到适合屏幕的大小
		webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
		webView.getSettings().setDisplayZoomControls(false); // 隐藏原生的缩放控件
		
		appView = webView;
		appView.setId(100);
		appView.setWebViewClient(webViewClient);
		appView.setWebChromeClient(webChromeClient);
		// The view stays invisible until onMessage receives "onPageFinished", which animates it
		// in.
		appView.setVisibility(View.INVISIBLE);

		// Both clients were built before appView was assigned, so they are pointed at it here.
		webViewClient.setWebView(appView);
		webChromeClient.setWebView(appView);
	}

	/** 设置 Webview **/
	public void setupWebview(String startUrl, JSONObject params) {
		appView.loadUrl(startUrl);
		setRuntimeVariable("PageParams", params);
	}

	public Object getRuntimeVariable(String key, Object defaultValue) {
		// containsKey tells a stored null apart from a missing key: a key set to null returns
		// null, not defaultValue.
		return runtimeVariable.containsKey(key) ? runtimeVariable.get(key)
				: defaultValue;
	}

	public void setRuntimeVariable(String key, Object value) {
		runtimeVariable.put(key, value);
	}

	/**
	 * Launch an activity for which you would like a result when it finished.
	 * When this activity exits, your onActivityResult() method load be called.
	 * 
	 * @param command
	 *            The command object to be called back.
	 * @param intent
	 *            The intent to start.
	 * @param requestCode
	 *            The request code that is passed to callback to identify the
	 *            activity.
	 */
	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		// Remembered so that onActivityResult can deliver the result to this plugin.
		activityResultCallback = command;
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * 底层拦截了 activity 事件，每次执行事件它会优先在这里处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		LOG.d(TAG, "Incoming Result");
		super.onActivityResult(requestCode, resultCode, intent);
		Log.d(TAG, "Request code = " + requestCode);

		ValueCallback<Uri> uploadMessage = appView.getWebChromeClient()
				.getValueCallback();

		// Result of the web page's file upload chooser
		if (requestCode == CordovaChromeClient.FILECHOOSER_RESULTCODE) {
			if (null == uploadMessage)
				return;

			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			Log.d(TAG, "result = " + result);
			uploadMessage.onReceiveValue(result);
		}

		// Normally the plugin that started the activity gets the result. After recreation the
		// field is null, so the plugin is looked up by the class name saved in onSaveInstanceState
		// and cached again.
		CordovaPlugin callback = activityResultCallback;
		if (callback == null) {
			if (initCallbackClass != null) {
				activityResultCallback = appView.pluginManager
						.getPlugin(initCallbackClass);
				activityResultCallback.onActivityResult(requestCode,
						resultCode, intent);
			}
		} else {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}


	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.activityResultCallback = plugin;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	@Override
	public Object onMessage(String id, Object data) {
		LOG.d(TAG, "onMessage(" + id + "," + data + ")");
		// For messages posted by the web view, a finished page reveals the view and stops the
		// spinner, a load error is unpacked from a JSONObject with errorCode, description and url,
		// and "exit" finishes the activity. Every id returns null.
		if ("onPageFinished".equals(id)) {
			Animation viewIn = AnimationUtils.loadAnimation(this, R.anim.view_in);
			appView.setAnimation(viewIn);
			appView.setVisibility(View.VISIBLE);
			spinnerStop();
		} else if("onReceivedError".equals(id)){
			JSONObject d = (JSONObject) data;
			try {
				onReceivedError(d.getInt("errorCode"),d.getString("description"),d.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if ("exit".equals(id)) {
			endActivity();
		}
		return null;
	}

	public void spinnerStart(String title, String message) {
		// Only one progress dialog exists at a time: any existing one is dismissed before a new
		// cancelable one is shown, and cancelling it clears the field.
		if (this.spinnerDialog != null) {
			this.spinnerDialog.dismiss();
			this.spinnerDialog = null;
		}
		final BTActivity activity = this;
		this.spinnerDialog = ProgressDialog.show(BTActivity.this, title,
				message, true, true, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						activity.spinnerDialog = null;
					}
				});
	}

	public void spinnerStop() {
		// isShowing skips dismissing a dialog that is already closed.
		if (spinnerDialog != null && spinnerDialog.isShowing()) {
			spinnerDialog.dismiss();
			spinnerDialog = null;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the class name fits in the Bundle; onCreate reads it back into initCallbackClass.
		if (activityResultCallback != null) {
			String cClass = activityResultCallback.getClass().getName();
			outState.putString("callbackClass", cClass);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		View childView = appView.getFocusedChild();
		// Back and menu go to the web view when it shows a custom view or a child has focus, so
		// the page handles them first.
		boolean isChildCustomViewShowing = (appView.isCustomViewShowing() || childView != null);
		// If a custom view is currently displayed and the event is a back or
		// settings
		// key press
		// allow the appView to salvage the event.
		if (isChildCustomViewShowing
				&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
			return appView.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View childView = appView.getFocusedChild();

		// If a child view has focus and the event is a back or menu key
		// press, let the appView handle it.
		if (childView != null
				&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
			return appView.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	// Inherit postMessage from CordovaActivity to CordovaWebView
	public void postMessage(String id, Object data) {
		// Does nothing before the web view exists.
		if (appView != null) {
			appView.postMessage(id, data);
		}
	}

	/**
	 * Notify calls that the menu api is being accessed, to manager better.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.postMessage("onCreateOptionsMenu", menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.postMessage("onPrepareOptionsMenu", menu);
		// Returning true keeps the menu displayable after plugins have been notified.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.postMessage("onOptionsItemSelected", item);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 结束 Activity
	 */
	public void endActivity() {
		super.finish();
	}

	@Override
	public void onDestroy() {
		LOG.d(TAG, "onDestroy()");
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(payReceiver);
		super.onDestroy();
		if (appView != null) {
			appView.handleDestroy();
		} else {
			this.endActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LOG.d(TAG, "Resuming the App");
		if (this.appView == null) {
			return;
		}
		this.appView.handleResume(true, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LOG.d(TAG, "Paused the application!");

		if (this.appView == null) {
			return;
		}

		this.appView.handlePause(true);
	}

	/**
	 * Receives the payment broadcast registered in onCreate and passes its PAYRESULT extra to the
	 * stored callbackContext.
	 */
	protected BroadcastReceiver payReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				resultInfo = intent.getStringExtra(CommonStatic.PAYRESULT);
				callbackContext.success(resultInfo);
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (this.appView != null)
			this.appView.onNewIntent(intent);
	}

	/** 清除历史 **/
	public void clearHistory() {
		appView.clearHistory();
	}

	/** 后退, 非拦截 **/
	public boolean backHistory() {
		// Returns false when there is no web view.
		return appView != null ? appView.backHistory() : false;
	}

	public void mookKeyBack() {
		// sendKeyDownUpSync cannot run on the main thread, so a background thread injects the back
		// key, which then reaches this activity's onKeyDown and onKeyUp.
		new Thread() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Hook called from onMessage for "onReceivedError"; the Runnable it posts to the UI thread
	 * does nothing here.
	 */
	public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
		runOnUiThread(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Logs the download details, then opens the URL with ACTION_VIEW so that another app handles
	 * the download.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			
			Log.i("tag", "url=" + url);
			Log.i("tag", "userAgent=" + userAgent);
			Log.i("tag", "contentDisposition=" + contentDisposition);
			Log.i("tag", "mimetype=" + mimetype);
			Log.i("tag", "contentLength=" + contentLength);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
