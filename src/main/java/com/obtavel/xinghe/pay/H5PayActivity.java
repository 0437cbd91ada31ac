/*
 * Shows an order's payment web page in a WebView, then turns the custom-scheme links that page
 * opens into app screens. loadPayPage builds the page address from the "OrderCode" extra and the
 * stored token, applies the WebView settings and starts the load. PayWebViewClient drives the
 * DataStatusView overlay: it shows it when a page starts, hides it when a page finishes without
 * error, and sets ERROR when a load fails. A tap on the overlay in ERROR state calls loadPayPage
 * again. Payment outcomes go to PayNowActivity, PayOnlineActivity, PayErrorActivity or
 * PayOffLineSuccessActivity, each given the same orderCode.
 */
package com.obtavel.xinghe.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavel.xinghe.BaseActivity;
import com.obtavel.xinghe.MainActivity;
import com.obtavel.xinghe.R;
import com.obtavel.xinghe.order.api.CancelOrderDialog;
import com.obtavel.xinghe.personal.api.TokenHelper;
import com.obtavel.xinghe.util.DebugLog;
import com.obtavel.xinghe.view.DataStatusView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class H5PayActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private ImageView backView;
	private WebView webView;
	private DataStatusView dataStatusView;
	/**
	 * Set in loadPayPage and read later by the link handlers, so every result screen gets the
	 * order this page was opened for.
	 */
	private String orderCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_pay_layout);
		initViews();
		loadPayPage();
	}
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backView = (ImageView) findViewById(R.id.iv_back);
		webView = (WebView) findViewById(R.id.wv_pay);
		dataStatusView = (DataStatusView) findViewById(R.id.data_status);
		dataStatusView.setOnClickListener(this);
		titleView.setText(getString(R.string.order_detail_pay_order));
		backView.setOnClickListener(this);
	}
	/**
	 * Reads the extras and token on each call, so a retry from onClick rebuilds the same address
	 * and applies the settings again before reloading.
	 */
	private void loadPayPage() {
		orderCode = getIntent().getStringExtra("OrderCode");
		String accessToken = TokenHelper.getToken(this);
		// The order code and the token are joined as path segments after the page's hash route.
		String url = "https://m.shopdesk.example/site.html#/order/appPay/"+orderCode+"/"+accessToken;
		//设置支付指向页面
		WebSettings settings = webView.getSettings();
		//允许JS自动打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置是否支持javascript脚本
		settings.setJavaScriptEnabled(true);
		//设置可以支持缩放
		settings.setSupportZoom(true);
		//扩大比例的缩放
		settings.setLoadWithOverviewMode(true);
		//自适应屏幕
		settings.setUseWideViewPort(true);
		//关闭应用缓存
		settings.setAppCacheEnabled(false);
		//不使用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//在web中保存dom节点
		settings.setDomStorageEnabled(true);
		//设置布局，带宽的
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//设置加载网页的优先级
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		//设置密码保存
		settings.setSavePassword(false);
		//取得系统设置的字号，使与用户在设置中设置的字号保持一致。
		int fontSize = settings.getMinimumFontSize();
		//设置最小字号
		settings.setMinimumFontSize(fontSize+8);
		//设置是否支持文件访问
		settings.setAllowFileAccess(false);
		//文字的大小
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		webView.setVerticalScrollbarOverlay(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new PayWebViewClient());
	}
	
	/**
	 * Every link the page opens passes through shouldOverrideUrlLoading, and each branch there
	 * returns true, so the WebView never follows a link by itself.
	 */
	private class PayWebViewClient extends WebViewClient{
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops any page whose certificate fails to check, and the load is not
			// continued.
			handler.cancel();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only this callback sets ERROR, and onPageFinished checks it to keep the overlay
			// visible for a retry.
			dataStatusView.setStatus(DataStatusView.Status.ERROR);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			DebugLog.error("H5PayActivity", "onPageStarted: ===url="+url);
			super.onPageStarted(view, url, favicon);
			// Shows the overlay for every page start, including redirects and loads triggered from
			// shouldOverrideUrlLoading.
			dataStatusView.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			DebugLog.error("H5PayActivity", "onPageFinished: ===url="+url);
			super.onPageFinished(view, url);
			// A failed load keeps the ERROR view shown, so a tap can retry it.
			if(dataStatusView.getCurrentStatus()!=DataStatusView.Status.ERROR){
				dataStatusView.setVisibility(View.GONE);
			}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugLog.error("H5PayActivity", "shouldOverrideUrlLoading: ===url="+url);
			//线下支付，上传凭证
			if(url.startsWith("uploadproof://")){
				Intent intent = new Intent(H5PayActivity.this, PayOffLineSuccessActivity.class);
				intent.putExtra("OrderCode", orderCode);
				startActivity(intent);
			}else if(url.startsWith("paycomplete://")||url.startsWith("zsteward://")){
				//paycomplete://1/1
				String path = url.split("//")[1];
				String[] segments = path.split("/");
				int type = Integer.parseInt(segments[1]);
				int result = Integer.parseInt(segments[0]);
				//在线支付结果
				if(result==1){
					// Type 1 maps to PayType 0 and any other type maps to PayType 1, the two cases
					// PayNowActivity tells apart.
					if(type==1){
						Intent intent = new Intent(H5PayActivity.this, PayNowActivity.class);
						intent.putExtra("OrderCode", orderCode);
						intent.putExtra("PayType", 0);
						startActivity(intent);
					}else{
						Intent intent = new Intent(H5PayActivity.this, PayNowActivity.class);
						intent.putExtra("OrderCode", orderCode);
						intent.putExtra("PayType", 1);
						startActivity(intent);
					}
				}
				// For result 2 or 3, only a type other than 1 sets the Error flag on
				// PayOnlineActivity.
				if(result==2||result==3){
					if(type==1){
						Intent intent = new Intent(H5PayActivity.this, PayOnlineActivity.class);
						intent.putExtra("OrderCode", orderCode);
						startActivity(intent);
					}else{
						Intent intent = new Intent(H5PayActivity.this, PayOnlineActivity.class);
						intent.putExtra("OrderCode", orderCode);
						intent.putExtra("Error", true);
						startActivity(intent);
					}
				}
				// result 4 maps to PayType 4, which PayNowActivity shows as goods received. Other
				// result values start no screen.
				if(result==4){
					Intent intent = new Intent(H5PayActivity.this, PayNowActivity.class);
					intent.putExtra("OrderCode", orderCode);
					intent.putExtra("PayType", 4);
					startActivity(intent);
				}
			}else{
				//支付过程出错
				if(url.startsWith("error://")){
					//error://
					//返回错误信息
					String msg = url.substring(8);
					String message = null;
					try {
						message = URLDecoder.decode(msg, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// If UTF-8 decoding is not available, a fixed string resource is used
						// instead, so PayErrorActivity always receives a message.
						message = getString(R.string.h5_pay_info_error);
					}
					Intent intent = new Intent(H5PayActivity.this, PayErrorActivity.class);
					intent.putExtra("OrderCode", orderCode);
					intent.putExtra("Message", message);
					startActivity(intent);
				}
				//调用微信支付或支付宝
				if(url.startsWith("weixin://wap/pay?")||url.startsWith("http://weixin/wap/pay")
						||url.startsWith("alipays:")||url.startsWith("alipay")){
	                try {  
	            		// Passes the link to whichever installed app handles that scheme. If no
	            		// app handles it, startActivity throws, and the catch below runs.
	            		Intent intent = new Intent(Intent.ACTION_VIEW,
	            				   Uri.parse(url));
	            		startActivity(intent); 
	            		return true;
	                } catch (Exception e) {
	                	// Confirming the dialog opens MainActivity on tab 0. The method then falls
	                	// through to return true.
	                	new CancelOrderDialog(H5PayActivity.this, getString(R.string.h5_pay_no_pay_app)) {
							@Override
							public void onConfirm() {
								Intent homeIntent = new Intent(H5PayActivity.this, MainActivity.class);
								homeIntent.putExtra("SelectTab", 0);
								H5PayActivity.this.startActivity(homeIntent);
							}
						}.show();
	                }
				}else{
					Map<String, String> extraHeaders = new HashMap<String, String>();  
					// Any other link loads in this same WebView with a Referer header added.
					extraHeaders.put("Referer", "http://m.shopdesk.example/site.html#/");  
					if(url.startsWith("alipays:")||url.startsWith("alipay")){
						view.loadUrl(url); 
					}else{
						view.loadUrl(url, extraHeaders); 
					}
				}
			}
			return true;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Intent ordersIntent = new Intent(H5PayActivity.this, MainActivity.class);
			ordersIntent.putExtra("SelectTab", 3);
			startActivity(ordersIntent);
			break;
		case R.id.data_status:
			// Taps outside the ERROR state are ignored, so a load that is still running is not
			// started a second time.
			if(dataStatusView.getCurrentStatus()==DataStatusView.Status.ERROR){
				dataStatusView.setStatus(DataStatusView.Status.LOADING);
				loadPayPage();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears all cookies in the app's shared CookieManager, not only those of the pay page, so
		// the next pay page starts without a session.
		CookieSyncManager.createInstance(this);  
		CookieManager cookieManager = CookieManager.getInstance();  
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();  
		// The WebView is detached from its clients, stripped of JavaScript and its cache, and
		// removed from the view tree before destroy() is called. super.onDestroy runs last.
		webView.setWebChromeClient(null);  
		webView.setWebViewClient(null);  
		webView.getSettings().setJavaScriptEnabled(false);  
		webView.clearCache(true);
		((ViewGroup)getWindow().getDecorView()).removeView(webView);  
		webView.destroy();  
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();  
		// resumeTimers and pauseTimers act on all WebViews in the process, so this pair starts and
		// stops timers for every page, not only this one.
		webView.resumeTimers();  
	}
	@Override
	protected void onPause() {
		super.onPause();
		webView.pauseTimers();  
	}
	@Override
	public void onBackPressed() {
		// super is not called, so Back never returns to the previous screen. It always opens
		// MainActivity on tab 3.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("SelectTab", 3);
		startActivity(intent);
	}
}
