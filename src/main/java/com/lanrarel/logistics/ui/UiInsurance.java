/*
 * Shows the cargo insurance ordering page in a WebView with JavaScript enabled, inside a screen
 * whose top-bar button closes it. The back key first steps back through the WebView's page history
 * and closes the activity only when there is no earlier page.
 */
package com.lanrarel.logistics.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.SysApplication;

/******************************************************************
 *  货运险下单
 *******************************************************************/
public class UiInsurance extends Activity {
	private TextView title;
	private Button home;
	private WebView webview;


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.insurance);
		title=(TextView)findViewById(R.id.topbar_title);
		title.setText("");
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UiInsurance.this.finish();
			}
		});
		webview = (WebView) findViewById(R.id.WebView);
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		webview.loadUrl("");		
		webview.setWebViewClient(new MyWebViewClient()); 

	}

	//返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean ret = true;
	// 返回键
	if (KeyEvent.KEYCODE_BACK == keyCode && webview.canGoBack()){
		webview.goBack(); // goBack()表示返回WebView的上一页面
	}else{ 
		// Any other key goes to the default handling; the back key additionally finishes the
		// screen first.
		if (KeyEvent.KEYCODE_BACK == keyCode)
			this.finish();
		ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	 public class MyWebViewClient extends WebViewClient{
	        /**
	         * Loads the requested URL into the same view and reports it as handled by returning
	         * true.
	         */
	        public boolean shouldOverviewUrlLoading(WebView view,String url){
	    	   view.loadUrl(url);
	        	return true;
	        }

	 }
}
