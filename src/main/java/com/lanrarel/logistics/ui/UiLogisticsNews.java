/*
 * Shows a logistics news page in a WebView under a top bar whose button closes the screen. The
 * back key first walks back through the page history and closes the activity only once there is
 * nothing left to go back to.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.SysApplication;

public class UiLogisticsNews extends Activity{

	private Button home;
	private TextView title;
	private WebView webview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.insurance);
		         
		
		 title=(TextView)findViewById(R.id.topbar_title);
		 title.setText("物流动态");
		 home=(Button)findViewById(R.id.menuBtn);
         home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        webview=(WebView)findViewById(R.id.WebView);
        // JavaScript is switched on so the loaded pages can run their scripts.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("http://www.logistics-news.example/news_list.jsp?tid=7");
        webview.setWebViewClient(new MyWebViewClient());
	}
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// When there is history, back is consumed here by returning true and moves the WebView one
		// page back; otherwise finish is called and the event also goes on to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&webview.canGoBack()){
			webview.goBack();
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_BACK)
		finish();
		return super.onKeyDown(keyCode, event);
	}
	public class MyWebViewClient extends WebViewClient{
		public boolean shouldOverviewUrlLoading(WebView view,String url){
			view.loadUrl(url);
			return true;
		}
	}
}
