/*
 * Shows a screen without a title bar. It loads the address from the launching Intent's "URL" extra
 * into the layout's WebView once, in onCreate.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.lanrarel.logistics.R;

public class DownLoadActivity extends Activity {

	private WebView wb;

	protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.load);  
        wb = (WebView) findViewById(R.id.webView1);  
        wb.loadUrl(getIntent().getStringExtra("URL"));  
    }
}
