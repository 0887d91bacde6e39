/*
 * Shows a user's card. Three text views are filled from the launching Intent's extras, and a QR
 * code is drawn from a value kept in shared preferences. onCreate inflates the layout and binds
 * the views. Each onStart reads "USERGUID", falling back to "NAME" when that is null or empty, and
 * passes it to createQRImage. createQRImage builds a QR_WIDTH by QR_HEIGHT bitmap into the bitmap
 * field and sends an empty message so that the handler puts it on the image view.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.SysApplication;

import java.util.Hashtable;

public class MyErweimaActivity extends Activity{
	private Bitmap bitmap;
	private MySharedPreference msp;
	
	public static int QR_WIDTH = 300;  
	public static int QR_HEIGHT = 300;
	/**
	 * Ignores the message's contents and only shows the last bitmap built. A Handler created this
	 * way is bound to the thread that constructs the activity, so the view is set on that thread.
	 */
	private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            erweima.setImageBitmap(bitmap);  
        }  
    };  
	
	
	private ImageView erweima;  //二维码
	private TextView tvName;  //名称
	private TextView tvTel;  //联系方式
	private TextView tvDepar;  //部门
	
	private String imageUrl;
	

	
	/** 控件初始化 **/
	private void setupView(){
		msp = new MySharedPreference(this);
		tvName = (TextView) findViewById(R.id.topbar_title);
		tvTel = (TextView) findViewById(R.id.uPhone);
		tvDepar = (TextView) findViewById(R.id.name);
		erweima = (ImageView) findViewById(R.id.imageView1);
		
		tvName.setText(getIntent().getStringExtra("TRUENAME"));
		tvTel.setText(getIntent().getStringExtra("TEL"));
		tvDepar.setText(getIntent().getStringExtra("DEPAR"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.erweima);
		setupView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, not only the first one, so the code is encoded again each time
		// the screen comes back into view.
		imageUrl = msp.find("USERGUID");
		if(imageUrl == null || imageUrl.equals("")){
			imageUrl = msp.find("NAME");
		}
		
		createQRImage(imageUrl);
	}
	
	
    
	public void createQRImage(String url){  
	        try{  
	            // With null or empty input nothing is drawn, and the image view keeps whatever it
	            // showed before.
	            if (url == null || "".equals(url) || url.length() < 1) {  
	                return;  
	            }  
	            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();  
	            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");  
	            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败  
	            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);  
	            //二维矩阵转为一维像素数组,也就是一直横着排了  
	            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
	            // Fills the array row by row, so module (x, y) lands at y * QR_WIDTH + x; for
	            // example, (5, 2) lands at 2 * 300 + 5 = 605. Set modules become opaque black and
	            // the rest opaque white.
	            for (int y = 0; y < QR_HEIGHT; y++) {  
	                for (int x = 0; x < QR_WIDTH; x++) {  
	                    if (matrix.get(x, y)) {  
	                        pixels[y * QR_WIDTH + x] = 0xff000000;  
	                    } else {  
	                        pixels[y * QR_WIDTH + x] = 0xffffffff; 
	                    }  
	                }  
	            }  
	      
	            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);  
	            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
	            handler.sendEmptyMessage(0);  
	        } catch (WriterException e) {  
	            e.printStackTrace();  
	        }  
	          
	    }  
}
