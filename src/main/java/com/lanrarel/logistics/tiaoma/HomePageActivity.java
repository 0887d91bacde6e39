/*
 * Lets the user pick an order by typing or scanning its code, photograph receipts for it, tick up
 * to five in a grid and upload them as Base64 JPEGs inside one JSON request. Photos arrive either
 * from the launching intent (tag "A") or from the camera via onActivityResult. Both paths fill the
 * parallel nameList and bitList, which MoAdapter pairs by index into grid cells. Ticking a cell
 * reports through onCheckedChanged into imageList, and the upload button turns that selection into
 * jArr. The upload runs on a new thread in shangChuan, which stores the raw reply in data and
 * signals handler h; h parses it on the main thread and clears everything when ResultState is 0.
 */
package com.lanrarel.logistics.tiaoma;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.selector.modelselector.PhotoModel;
import com.lanrarel.logistics.tiaoma.bean.DetailsBean;
import com.lanrarel.logistics.tiaoma.bean.OrderInfos;
import com.lanrarel.logistics.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.logistics.tiaoma.utilt.DataUtil;
import com.lanrarel.logistics.ui.custom.CustomPhotoDialog;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.SelectPic;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.PictureUtil;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回单管理界面
 */
public class HomePageActivity extends BaseActivity implements OnClickListener,ImageItem.onImageItemCheckedListener{

	private static final String TAG = "HomePageActivity";

	Context context;
	private Button chaxun_ib, retBtn,upLoad;
	private ImageButton tiaoma_iv;
	private EditText shuru_et;
	private ImageView ivv;
	private GridView gvInfo;

	private ToastCommon toast;
	private TextView title;
	private MyProgressDialog dialogA;
	private ProgressDialog progressDialog;
	/**
	 * OrderCode holds the code typed in the input. tag is the launching intent's "tag" extra,
	 * where "A" means photos were passed in.
	 */
	private String OrderCode,tag;
	/**
	 * Raw server reply, written by the upload thread before it messages h; h treats null as a
	 * server failure.
	 */
	String data = null;
	private List<OrderInfos> orderInfoList;
	private AsyncTaskLL aak;
	private ArrayList<String>imgList;
	private CustomPhotoDialog dialog;
	/**
	 * mCurrentPhotoPath is the file the camera is asked to write, set by createImageFile and read
	 * back in onActivityResult. btye holds the latest Base64 text.
	 */
	private String mCurrentPhotoPath,btye,base64String;
	private MySharedPreference msp;
	private String name;
	private Bitmap bitmap,cameraBitmap;
	private DetailsBean detailsBean;

    private int OrderType = 1;
    /**
     * nameList and bitList are parallel: entry i of each makes grid cell i, so they must grow and
     * shrink together.
     */
    ArrayList<String> byteList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<Bitmap> bitList = new ArrayList<>();
    /**
     * Request payload of {UpImage, ImageName} objects, rebuilt before each upload and read by
     * shangChuan on the worker thread.
     */
    private JSONArray jArr = new JSONArray();
    private ArrayList<String> btyeList = new ArrayList<>();
	/**
	 * Shows the grid and upload button for photos passed in through the intent. Its upload sends
	 * jArr exactly as setupView built it, whatever cells are ticked.
	 */
	Runnable conn = new Runnable() {
		@Override
		public void run() {
			gvInfo.setVisibility(View.VISIBLE);
			upLoad.setVisibility(View.VISIBLE);
			MoAdapter adapter = new MoAdapter(HomePageActivity.this, nameList,
					bitList, HomePageActivity.this);
			gvInfo.setAdapter(adapter);

			upLoad.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogA = MyProgressDialog.createDialog(HomePageActivity.this);
		            dialogA.setMessage("要多花点时间，请耐心等待");
		            dialogA.show();
					upLoadImage();
				}
			});
		}
	};
	/**
     * 上传图片的线程
     */
	
	Runnable loadImage = new Runnable() {
		@Override
		public void run() {
			// Each upload gets a new thread, so prepare() runs once per thread, as Looper
			// requires. It gives the thread a message queue for anything created there that needs
			// one.
			Looper.prepare();
			shangChuan();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainn);
		context = getApplicationContext();
		aak = new AsyncTaskLL(context);
		toast = ToastCommon.createToastConfig();
		msp = new MySharedPreference(this);
		dialog = new CustomPhotoDialog(HomePageActivity.this);

		// Read before setupView, which branches on it.
		tag = getIntent().getStringExtra("tag");
		// 校验线程
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		// penaltyDeath ends the process when a leaked SQLite object is detected; the thread policy
		// only logs.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		findView();
		setupView();
	}

	/**
	 * Back clears DataUtil.content because onRestart copies it into the input. Returning false
	 * reports every key as unhandled, though Back has already finished the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DataUtil.content = null;
			finish();
		}
		return false;
	}

	@Override
	public void findView() {
		ivv = (ImageView) findViewById(R.id.testIv);
		gvInfo = (GridView) findViewById(R.id.gridView1);
		upLoad=(Button) findViewById(R.id.shangChuan2);
		tiaoma_iv = (ImageButton) findViewById(R.id.tiaoma_iv);
		chaxun_ib = (Button) findViewById(R.id.chaxun_ib);
		shuru_et = (EditText) findViewById(R.id.shuru_et);
		retBtn = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);
	}

	@Override
	public void setupView() {
		
		// Grid and upload button stay hidden until there are photos; INVISIBLE keeps their layout
		// space.
		gvInfo.setVisibility(View.INVISIBLE);
		upLoad.setVisibility(View.INVISIBLE);
		
		title.setText("回单管理");
		tiaoma_iv.setOnClickListener(this);
		chaxun_ib.setOnClickListener(this);
		retBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DataUtil.content = null;
				finish();
			}
		});
        
		// With tag "A" the intent must carry a "photo" extra holding an ArrayList of PhotoModel.
		// Their original paths are decoded, JPEG-encoded at quality 80 and named after the saved
		// order code.
		if ("A".equals(tag)) {
			imgList = new ArrayList<String>();
			btyeList = new ArrayList<String>();
			bitList = new ArrayList<Bitmap>();
			nameList = new ArrayList<String>();
			ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>)getIntent().getSerializableExtra("photo");
			System.out.println("ss.size()==="+selected.size());
			List<PhotoModel> photos = new ArrayList<PhotoModel>();
			for (int i = 0; i < selected.size(); i++) {
				photos.add(selected.get(i));
			}
			if (photos != null && !photos.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				for (PhotoModel photo : photos) {
					sb.append(photo.getOriginalPath());
					imgList.add(photo.getOriginalPath());
				}
				jArr = new JSONArray();
				for (int i = 0; i <imgList.size(); i++) {
					 File file=new File(imgList.get(i));
					 if(!(file.exists())){
						 // A single missing file ends setupView here, so nothing is shown, not
						 // even photos already decoded.
						 return;
					 }
					bitmap = BitmapFactory.decodeFile(imgList.get(i));
					bitList.add(bitmap);
					// 转为Base64字符串
					btye = bitmap == null ? null : bitmaptoString(bitmap, 80);
					btyeList.add(btye);
					// Names join the saved order code, "_0" and the index: order X5 gives
					// X5_00.jpg and X5_01.jpg, and index 12 gives X5_012.jpg.
					name = msp.find("OrderCode") + "_0" + i + ".jpg";
					nameList.add(name);
				}
				System.out.println("12");
				for (int i = 0; i < nameList.size(); i++) {
					try {
						JSONObject imageJ = new JSONObject();
						imageJ.put("UpImage", btyeList.get(i));
						imageJ.put("ImageName", nameList.get(i));
						jArr.put(imageJ);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Called directly rather than posted, since setupView already runs on the main
				// thread.
				conn.run();
			}
		}
	}

	/*
	 * 上传图片方法1
	 */
	public void upLoadImage(){
		 //开启上传图片的线程
		 new Thread(loadImage).start();
    }
	/**
	 * 上传图片
	 */
	private void shangChuan() {
		// dialogA is created and shown by each caller before this thread starts, so it can be
		// dismissed here when offline.
		if (!NetUtil.isConnected()) {
			dialogA.dismiss();
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			try {
				String sUrl = "http://api.example:8012/TaskBack";
				// The body carries the main and detail task ids and the order code from shared
				// preferences, plus jArr.
				JSONObject param = new JSONObject();
				// 服务器接收的类型，看服务器接收的类型
				param.put("ActionType", "UpLoad");
				param.put("MainGuid", msp.find("MainTaskID"));//订单的id
				param.put("DetailTaskGuid", msp.find("DetailTaskID"));
				param.put("OrderCode", msp.find("OrderCode"));
				param.put("ImageInfos", jArr);
                //开始上传图片
				data = aak.getImage(sUrl, param);
				// data is assigned before the message is sent, so h reads the finished reply.
				h.sendEmptyMessage(0);
			} catch (Exception e) {

			}
		}
	}
	 /**
     * 处理上传图片的结果
     */
    private Handler h = new Handler() {
        // h is built on the main thread while the activity is constructed, so this runs there and
        // may touch views. Connectivity is checked again before data is parsed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!NetUtil.isConnected()){
                dialogA.dismiss();
                toast.ToastShow(context, null, "请检查网络连接");
            }else{
                if (data == null) {
                    dialogA.dismiss();
                    toast.ToastShow(context, null, "服务器异常，请稍后重试");
                    return;
                }
                try {
                    dialogA.dismiss();
                    JSONObject obj = new JSONObject(data);
                    // Both keys must be present or getString throws JSONException. That exception
                    // is caught after the dialog has already been dismissed.
                    String result = obj.getString("ResultState");
                    String mark = obj.getString("Remarks");

                    // Remarks is shown for every parsed reply, success or not.
                    toast.ToastShow(context, null, mark);
                    int pMark = Integer.parseInt(result);
                    // ResultState 0 counts as success: photo lists, selection and payload are
                    // emptied and the grid is hidden, so the next order starts blank. Any other
                    // number leaves everything in place for a retry.
                    if (pMark == 0) {
                    	nameList.clear();
            			bitList.clear();
            			btyeList.clear();
            			jArr = new JSONArray();
            			imageList.clear();
            			gvInfo.setVisibility(View.INVISIBLE);
            			upLoad.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    };
    /**
     * Pictures ticked in the grid, filled by onCheckedChanged. The upload button in backHandler
     * requires 1 to 5 of them.
     */
    ArrayList<SelectPic> imageList=new ArrayList<SelectPic>();
    JSONObject imageJ = new JSONObject();
	/**
	 * Names the file by the current second in yyyyMMdd_HHmmss form under the album folder and
	 * records its path for onActivityResult. Two shots within the same second get the same name.
	 */
	private File createImageFile() throws IOException {
		//根据当前时间 拍摄一张图片时间 
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String time = df.format(new Date());
		String imageFileName = "sheqing" + "_" + time + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	/**
	 * Runs on the main thread after each camera shot and rebuilds the grid from nameList and
	 * bitList, so every cell starts unticked.
	 */
	private Handler backHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			gvInfo.setVisibility(View.VISIBLE);
			upLoad.setVisibility(View.VISIBLE);
			MoAdapter adapter = new MoAdapter(HomePageActivity.this, nameList,
					bitList, HomePageActivity.this);
			gvInfo.setAdapter(adapter);
			
			upLoad.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only ticked pictures are sent; zero or more than five stops here with a
					// message.
					if(imageList.size()==0){
						toast.ToastShow(context, null, "请选择你要上传的照片");
						return;
					}
					if(imageList.size()>5){
						toast.ToastShow(context, null, "你最多可以上传5张照片，请选择");
						return;
					}
					
					// The checked photos' names, Base64 texts and JSON entries are built afresh on each
					// tap, so a retry sends each once; the grid's own nameList stays whole.
					ArrayList<String> nameList = new ArrayList<String>();
					btyeList = new ArrayList<String>();
					jArr = new JSONArray();
					for (int i = 0; i <imageList.size(); i++) {
						// Camera uploads are encoded at JPEG quality 20, lower than the 80 used
						// for photos passed in.
						btye = bitmaptoString(imageList.get(i).getBitmap(),20);
						btyeList.add(btye);
						nameList.add(imageList.get(i).getName());
					}
					
					for (int i = 0; i < btyeList.size(); i++) {
						try {
							imageJ = new JSONObject();
							imageJ.put("UpImage", btyeList.get(i));
							imageJ.put("ImageName", nameList.get(i));
							jArr.put(imageJ);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The dialog is shown before the thread starts so shangChuan or h can dismiss
					// it.
					dialogA = MyProgressDialog.createDialog(HomePageActivity.this);
				    dialogA.setMessage("要多花点时间，请耐心等待");
				    dialogA.show();
					upLoadImage();
				
				}
			});
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tiaoma_iv:
			//扫描条码
			DataUtil.content=null;
		    ArrayList<String>l=new ArrayList<String>();
		    ArrayList<String>l1=new ArrayList<String>();
		    ArrayList<String>l2=new ArrayList<String>();
		    ArrayList<String>l3=new ArrayList<String>();
		    ArrayList<String>l4=new ArrayList<String>();
			// The scanner is opened with TAG "B" and five empty string lists as extras.
			Intent scanIntent = new Intent(this, CaptureActivityPortrait.class);
			scanIntent.putExtra("TAG", "B");
			scanIntent.putStringArrayListExtra("CODE", l);
			scanIntent.putStringArrayListExtra("BarID", l1);
			scanIntent.putStringArrayListExtra("BarCode", l2);
			scanIntent.putStringArrayListExtra("PCID", l3);
			scanIntent.putStringArrayListExtra("CODEE", l4);
			startActivity(scanIntent);
			
			break;
		case R.id.chaxun_ib:
			
			OrderCode = shuru_et.getText().toString().trim();
			if (OrderCode.isEmpty()) {
				toast.ToastShow(context, null, "请输入客户单号或托运单号");
				return;
			}
			// A new order code resets photos, selection and payload. The same code keeps earlier
			// shots, so more can be added to the grid.
			if(!OrderCode.equals(msp.find("OrderCode"))){
				nameList.clear();
				bitList.clear();
				btyeList.clear();
				jArr = new JSONArray();
				imageList.clear();
			}
			msp.save("OrderCode", OrderCode);
			// The selection starts empty for each shot, matching the rebuilt grid's unticked
			// cells.
			imageList = new ArrayList<SelectPic>();
			// The camera writes its full-size output to the file from createImageFile, under
			// request code 1.
			Intent intentP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				intentP.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
				startActivityForResult(intentP, 1);    
			} catch (Exception e) {
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked.
		if (resultCode == RESULT_OK) {
			PictureUtil.galleryAddPic(this, mCurrentPhotoPath);
			cameraBitmap=BitmapFactory.decodeFile(mCurrentPhotoPath);
			bitList.add(cameraBitmap);
			// The name uses the photo's grid index: the third photo of order X5 becomes X5_02.jpg.
			name = msp.find("OrderCode") + "_0" + (bitList.size()-1) + ".jpg";//图片名称
			nameList.add(name);
			// The message is sent only after both lists grow, so the rebuilt grid sees the new
			// photo.
			backHandler.sendEmptyMessage(0);
		}	
	}
	
	/**
     * 销毁时释放内存
     */
    @Override
    protected void onDestroy() {
        // Recycles only the most recent camera bitmap.
        if (null != cameraBitmap) {
        	cameraBitmap.recycle();
        	cameraBitmap = null;
        }
        System.gc();//呼叫gc回收资源
        super.onDestroy();
    }
    
	@Override
    protected void onRestart() {
    	super.onRestart();
    	// When returning from another screen, copies any code left in DataUtil.content into the
    	// input.
    	shuru_et.setText(DataUtil.content);
    }

    /**
     * Compresses to JPEG at the given quality (0 to 100) and Base64-encodes the bytes;
     * Base64.DEFAULT inserts line breaks. bitmap must not be null.
     */
    public String bitmaptoString(Bitmap bitmap,int bitmapQuality) {
		// 将Bitmap转换成字符串
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
    
	// 将展示的图片加入一个Adapter中，实现GridView多图选择功能
	class MoAdapter extends BaseAdapter {

		/**
		 * Built once per adapter from the two lists paired by index, each picture starting
		 * unticked. bitList must be at least as long as nameList.
		 */
		ArrayList<SelectPic> pictures = new ArrayList<SelectPic>();
		LayoutInflater inflater;
		ImageItem.onImageItemCheckedListener listener;

		public MoAdapter(Context context, ArrayList<String> nameList,
				ArrayList<Bitmap> bitList,
				ImageItem.onImageItemCheckedListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.listener = listener;
			for (int i = 0; i < nameList.size(); i++) {
				SelectPic pic = new SelectPic(nameList.get(i), bitList.get(i),false);
				pictures.add(pic);
			}

		}

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public SelectPic getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ImageItem item;
			// Cells are recycled: an existing ImageItem is reused and refilled for the new
			// position.
			if (cView == null) {
				item = new ImageItem(context, listener);
				cView = item;
			} else
				item = (ImageItem) cView;

			// ImageItem suppresses its listener during setSelected, so redrawing a cell does not
			// change imageList.
			item.setSelected(pictures.get(position).isChecked());
			item.setName(pictures.get(position));
			item.setBit(pictures.get(position));

			return cView;
		}
	}
	/**
	 * Keeps imageList in step with user ticks; unticking removes the same SelectPic.
	 */
	@Override
	public void onCheckedChanged(SelectPic photoModel, CompoundButton buttonView,
			boolean isChecked) {
        if(isChecked){
        	imageList.add(photoModel);
        }else{
        	imageList.remove(photoModel);
        }
	}
	class ViewHolder {

		CheckBox cb;
		ImageView ivv;
		TextView tvv;
	}
}
