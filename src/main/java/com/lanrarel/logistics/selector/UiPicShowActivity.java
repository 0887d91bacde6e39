/*
 * Takes the PhotoModel list passed in the intent, shows the photo paths, and turns each image into
 * a Base64 JPEG paired with a name built from the stored OrderCode. These pairs form a JSON array
 * that button1 uploads on a new thread, together with task and order ids read from
 * MySharedPreference, through AsyncTaskLL.getImage. The reply is stored in data, and
 * messageHandler then parses it on the UI thread and toasts its Remarks. The lists and the array
 * are all filled in onCreate before the upload can be started.
 */
package com.lanrarel.logistics.selector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.selector.modelselector.PhotoModel;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiPicShowActivity extends Activity {

	
	private Bitmap bitmap;
	private ImageView imageView;
	private TextView tvPath;
	private String data;
	private String btye = null;
	private String name;
	private JSONArray jArr;
	private MySharedPreference preferences;
	List<String> bList=new ArrayList<String>();
	private AsyncTaskLL taskHelper;
	private FileOutputStream outputStream;
	private List<String> nameList = null;
	private List<String> imgList = null;
	private List<String> btyeList = null;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_show);
		taskHelper=new AsyncTaskLL(this);
		imgList = new ArrayList<String>();
		nameList = new ArrayList<String>();
		btyeList = new ArrayList<String>();
		preferences = new MySharedPreference(this);
		imageView = (ImageView) findViewById(R.id.imageView1);
		tvPath = (TextView) findViewById(R.id.textView1);
		@SuppressWarnings("unchecked")
		List<PhotoModel> photos = (List<PhotoModel>) getIntent().getSerializableExtra(
				"photos");
		// Returning here leaves button1 without a listener, so nothing can be uploaded.
		if (photos == null || photos.isEmpty())
			return;

		StringBuffer sb = new StringBuffer();
		for (PhotoModel photo : photos) {
			// Paths are joined with no separator between them.
			sb.append(photo.getOriginalPath());
			imgList.add(photo.getOriginalPath());
		}
		tvPath.setText(sb.toString());

		jArr = new JSONArray();
		
		for (int i = 0; i < imgList.size(); i++) {
			File file=new File(imgList.get(i));
			// A missing file ends onCreate early, so the array is never filled and button1 never
			// gets its listener.
			if(!file.exists()){
				return;
			}
			
			bitmap = BitmapFactory.decodeFile(imgList.get(i));
			btye = bitmaptoString(bitmap, 80);
			btyeList.add(btye);
			// E.g. OrderCode "A1" gives "A1_00.jpg" for i = 0 and "A1_012.jpg" for i = 12, since
			// "_0" is prefixed to any index.
			name = preferences.find("OrderCode") + "_0" + i
					+ ".jpg";
			nameList.add(name);
		}
		
		
		// nameList and btyeList are filled in the same loop, so index i pairs each image with its
		// name.
		for (int i = 0; i < nameList.size(); i++) {
			try {
				JSONObject imageJ=new JSONObject();
				imageJ.put("UpImage", btyeList.get(i));
				imageJ.put("ImageName", nameList.get(i));
				jArr.put(imageJ);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new Thread(conn).start();
			}
		});
	}

	public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		// DEFAULT inserts line breaks in the encoded text.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	
	public void ss() {
		System.out.println("1234");
	}
	
	private void shangChuan() {
		try {
			String sUrl = "http://member.example:8012/AppServiceProject/TaskBack";
			JSONObject param=new JSONObject();
			param.put("ActionType", "UpLoad");
			param.put("MainGuid", preferences.find("MainTaskID"));
			param.put("DetailTaskGuid", preferences.find("DetailTaskID"));
			param.put("OrderCode", preferences.find("OrderCode"));
			param.put("ImageInfos", jArr);
			// Runs on the thread started by button1; the reply is kept in data for the handler to
			// read.
			data= taskHelper.getImage(sUrl, param);
			// Any exception above skips this message, so no toast appears.
			messageHandler.sendEmptyMessage(0);
		} catch (Exception e) {

		}
	}

	private Runnable conn = new Runnable() {

		@Override
		public void run() {
			shangChuan();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may show a
	 * Toast.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// A reply lacking ResultState or Remarks throws JSONException here, which is
				// printed and no toast is shown.
				JSONObject jObject=new JSONObject(data);
				String state=jObject.getString("ResultState");
				String mark=jObject.getString("Remarks");
				Toast.makeText(UiPicShowActivity.this, mark, 1000).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
