/*
 * Lets a driver photograph up to five pictures for an order, tick some of them in a grid, and
 * upload the ticked ones one request at a time. The camera button starts UseCameraActivity.
 * onActivityResult decodes the returned file into a downsampled bitmap, appends it and a generated
 * name to bitList and nameList, and backHandler rebuilds the GridView adapter from those two
 * lists. Each grid item reports its checkbox through onCheckedChanged into imageList. The upload
 * button compresses that selection into btyeList, MyTask sends each entry in the background, and
 * mHandler advances the progress dialog; a successful reply clears the lists and closes the
 * screen.
 */
package com.lanrarel.logistics.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.tiaoma.ImageItem;
import com.lanrarel.logistics.tiaoma.bean.OrderInfos;
import com.lanrarel.logistics.tiaoma.bean.UploadBean;
import com.lanrarel.logistics.tiaoma.utilt.DataUtil;
import com.lanrarel.logistics.tiaoma.utilt.DiZhiUtil;
import com.lanrarel.logistics.tiaoma.utilt.NetUtil;
import com.lanrarel.logistics.ui.cs.UseCameraActivity;
import com.lanrarel.logistics.ui.custom.CustomPhotoDialog;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.SelectPic;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.PictureUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照上传
 */

public class UiDriverQiandanPhotoActivity extends Activity implements android.view.View.OnClickListener,ImageItem.onImageItemCheckedListener{
	private static final int GET_IMAGE_VIA_CAMERA = 3;

	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()+"/"+"ExampleApp");

	private File photoFile;
	private final static String TAG = "拍照界面去找图片路径";
	protected static final int REQCAMERA = 11;
    private Intent sysIntent;
    private Context context;
	private CustomPhotoDialog dialog;
	private Button back;
    private ImageButton cameraButton;
	private MyTask myTask;
    private AsyncTaskLL asyncLoader;
    private ToastCommon toast;
    private String name;
    private MySharedPreference msp;
    private OrderInfos orderInfos;
	private String path;
    private Uri imageUri;
    private MyProgressDialog dialogA;
    private byte[] btye;
    private GridView gvInfo;
    private Button upLoad;
    private String time;
    private Bitmap cachedBitmap;
	private ContentResolver resolver;
	private ContentResolver mContentResolver;
	private String mCurrentPhotoPath;
	private TextView title;
	private String dUser;
	private String strDate;
	private JSONArray jArr=new JSONArray();
	private byte[] spareBytes;
	/** 图片的最大宽度或高度. */
	final int IMAGE_MAX_SIZE = 1024;
	/** 图片名称列表 */
	ArrayList<String> nameList=new ArrayList<String>();
	/** 图片列表 */
	ArrayList<Bitmap> bitList=new ArrayList<Bitmap>();
	/** 选中的图片列表 */
	ArrayList<SelectPic> imageList=new ArrayList<SelectPic>();
	JSONObject imageJ=new JSONObject();

	/** 图片数据列表 */
	private  ArrayList<byte[]> btyeList=new ArrayList<byte[]>();
	private Bitmap decodedBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.sign_for_infoo);
		resolver= getContentResolver();
		mContentResolver = getContentResolver();
        // MyTask later reads the waybill code from orderInfos, so the launching intent must carry
        // a parcelable under "orderInfos".
        orderInfos=getIntent().getParcelableExtra("orderInfos");
        // This holds the application context, not the activity; toasts and the ImageItem cells
        // built by MoAdapter use it.
        context=this.getApplicationContext();
        this.asyncLoader = new AsyncTaskLL(this.context);
        toast=ToastCommon.createToastConfig();
        msp=new MySharedPreference(this);
        dialog=new CustomPhotoDialog(this);
        // findView must run first, because setupView attaches listeners to the views it looks up.
        findView();
        setupView();

    }
			

	public void findView(){
		// dUser is joined with the TRUENAME preference to form the uploader name sent with every
		// photo.
		dUser= getIntent().getStringExtra("3d");
		back=(Button) findViewById(R.id.menuBtn);
		cameraButton=(ImageButton) findViewById(R.id.tiaoma_iv);
		gvInfo=(GridView) findViewById(R.id.gridView1);
		upLoad=(Button) findViewById(R.id.xzzp);
		title=(TextView) findViewById(R.id.topbar_title);
	}
	
	
	public void setupView(){
		back.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		upLoad.setOnClickListener(this);
		title.setText("拍照上传");
	}

	/**
	 * imageList is the only record of the current selection and the upload reads it; an uncheck
	 * removes the first entry equal to photoModel.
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



	   /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 返回上一个界面
		case R.id.menuBtn:
			finish();
			break;
	
		// 打开相机拍照
		case R.id.tiaoma_iv:
            // More than four stored photos means five are already taken, so a sixth shot is
            // refused.
            if(bitList.size()>4){
                toast.ToastShow(context, null, "你最多可以拍5张照片");
            }else{
				// Selections are dropped before shooting because, once the new photo comes back,
				// the grid is rebuilt with every item unchecked.
				imageList=new ArrayList<>();
				 time = System.currentTimeMillis() + "";
				 // The camera screen has to reply with result code REQCAMERA and an "image_path"
				 // extra for onActivityResult to use the photo.
				 Intent intent=new Intent(this,UseCameraActivity.class);
				 startActivityForResult(intent, REQCAMERA);
            }
			break;
		// 上传选中的照片
		case R.id.xzzp:
            if(imageList.size()==0){
                toast.ToastShow(context, null, "请选择你要上传的照片");
            }else{
				if(imageList.size()>5){
					toast.ToastShow(context, null, "你最多可以上传5张照片，请选择");
				}else{
					// After this reset, btyeList[i] and nameList[i] describe the i-th selected
					// photo in the order the boxes were ticked; bitList stays empty.
					bitList.clear();
					btyeList.clear();
					jArr=new JSONArray();
					nameList=new ArrayList<String>();
					for(int i=0;i<imageList.size();i++){
						// Each photo is compressed to JPEG at quality 40, and MyTask later reads
						// these bytes by the same index.
						btye=bitmapToBytes(imageList.get(i).getBitmap(), 40);
						btyeList.add(btye);
						nameList.add(imageList.get(i).getName());
					}
					 path ="http://mobile.example:85/UpLoadOrderInfo/do";
					try {
						for(int i=0;i<btyeList.size();i++){
							imageJ.put("UpImage",btyeList.get(i));
							imageJ.put("ImageName",nameList.get(i));
							jArr.put(imageJ);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// strDate is set once here, so every photo in the batch is sent with the same
					// timestamp.
					Date d = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					strDate = sdf.format(d);
					try {
						myTask = new MyTask(UiDriverQiandanPhotoActivity.this);
						// DiZhiUtil.Upload arrives in doInBackground as params[0], the URL for
						// each NetUtil.upload call.
						myTask.execute(DiZhiUtil.Upload);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
            }
		default:
			break;

		}
	}

	public byte[] bitmapToBytes(Bitmap bitmap,int bitmapQuality) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);
		return bStream.toByteArray();
	}

	/**
	 * Decodes the target of a content or file URI at reduced size (inSampleSize 6), stores the
	 * result in decodedBitmap and returns it; openInputStream throws FileNotFoundException when
	 * the target is missing.
	 */
	public  Bitmap bitmaptoBitmap(String uriString,int bitmapQuality) throws FileNotFoundException {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = 6;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bStream.toByteArray();
		decodedBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(uriString)), null, bitmapOptions);
		return decodedBitmap;
	}

	/**
	 * Only builds a File in PictureUtil's album directory and records its path; nothing is written
	 * to disk. The name is driver_ plus a yyyyMMdd_HHmmss stamp, so two calls within the same
	 * second give the same name.
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "driver_"+timeStamp + ".jpg";
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}



	/**
	 * Copies at most 1024 bytes per pass until read returns -1, then closes both streams; if an
	 * exception is thrown, it propagates before either close runs.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception 
	{ 
		byte[] buffer = new byte[1024]; 
		int len = -1; 
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(); 
		while ((len = inStream.read(buffer)) != -1) { 
			outStream.write(buffer, 0, len); 
		} 
		byte[] data = outStream.toByteArray(); 
		outStream.close(); 
		inStream.close(); 
		return data; 
	}

	@Override
	protected void onDestroy() {
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen; false is returned for every key, so the event is reported as
		// not handled.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch keys on resultCode, not requestCode, so a photo is kept only when the camera
		// screen finishes with code REQCAMERA (11); any other code, including a cancel, is
		// ignored.
		switch (resultCode) {

			case REQCAMERA:
				try {

					// A null data intent throws here and is caught below, leaving both lists
					// unchanged.
					String curPhotoPath = data.getStringExtra("image_path");
					System.out.println("返回的照片路径======"+curPhotoPath);
					Bitmap bitmap =getBitmap(curPhotoPath);

					if(bitmap==null){
						System.out.println("==================为空===============");
					}else{
						bitList.add(bitmap);
						// Names follow list position: the third stored photo becomes
						// 1001111_02.jpg.
						name="1001111_0"+(bitList.size()-1)+".jpg";
						nameList.add(name);
						// backHandler pairs nameList with bitList by index, so the two must stay
						// the same length.
						backHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}


	}

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	private Bitmap getBitmap(String path) {
		Uri uri =  getImageUri(path);
		 InputStream in = null;
		 try {
			 in = mContentResolver.openInputStream(uri);
			 //Decode image size
			 BitmapFactory.Options o = new BitmapFactory.Options();
			 // The first pass reads only the dimensions and consumes the stream, so the stream is
			 // closed and reopened for the real decode.
			 o.inJustDecodeBounds = true;
			 BitmapFactory.decodeStream(in, null, o);
			 in.close();
			 int scale = 1;
			 if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				 // scale is 2 raised to the rounded log2 of longest side/1024. For a 4000-pixel
				 // side, 1024/4000 = 0.256, which gives 1.97, rounded to 2, so scale is 4 and the
				 // side decodes to 1000. Rounding can leave a result over the limit: a 1200-pixel
				 // side gives 0.23, rounded to 0, so scale is 1 and the side stays 1200.
				 scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
			 }
			 BitmapFactory.Options o2 = new BitmapFactory.Options();
			 o2.inSampleSize = scale;
			 in = mContentResolver.openInputStream(uri);
			 Bitmap b = BitmapFactory.decodeStream(in, null, o2);
			 in.close();
			 return b;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "file " + path + " not found");
		} catch (IOException e) {
			Log.e(TAG, "file " + path + " not found");
		}
		// Both failures are logged and return null, which onActivityResult treats as no photo.
		return null;
	}

	private Bitmap bitmapToSize(Bitmap bitmap){
		if (bitmap == null) {
			return null;
		} else {
			// Each side becomes a third by integer division: 3000x2000 gives 1000x666.
			return zoomImage(bitmap, bitmap.getWidth()/3, bitmap.getHeight()/3);
			
		}
	}

	
	/** 
	 * 图片压缩 
	 * @param 原图pic与压缩后的宽高 
	 * @return 返回压缩后的图片 
	 */ 
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,double newHeight) { 
	// 获取这个图片的宽和高  
		float width = bgimage.getWidth();  
		float height = bgimage.getHeight();  
		// 创建操作图片用的matrix对象  
		Matrix matrix = new Matrix();  
		// 计算宽高缩放率  
		float scaleWidth = ((float) newWidth) / width;  
		float scaleHeight = ((float) newHeight) / height; 
		// 缩放图片动作  
		matrix.postScale(scaleWidth, scaleHeight); 
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);  

	}
	
	/*
	 * 将拍照/去相册得到的的图片的路径uri转换成所需bitmap
	 */
	private Bitmap getBitmapFromUri(Uri uri){
		Bitmap bitmap = null;
		try {
			// The full-size image loads first and bitmapToSize then cuts each side to a third; any
			// Exception on the way yields null.
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			bitmap = bitmapToSize(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Sends the selected photos one request each, in imageList order, and hands onPostExecute the
	 * reply to the last request made.
	 */
	class MyTask extends AsyncTask<String, Integer, UploadBean> {
		private UploadBean uploadBean;
		private Context context;

		MyTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// mHandler replaces dialogA for each photo, so onPostExecute dismisses whichever
			// dialog is current.
			dialogA= MyProgressDialog.createDialog(UiDriverQiandanPhotoActivity.this);
			dialogA.setMessage("正在上传照片1/"+imageList.size());
			dialogA.show();
		}

		@Override
		protected UploadBean doInBackground(String... params) {
			try {
				for (int i=0;i<imageList.size();i++){
					uploadBean = null;// a failed request leaves no earlier reply to return
					// Each call carries the batch size and a 1-based index, telling the server
					// which part of the batch this is. btyeList[i] was filled in the same order as
					// imageList.
					uploadBean = NetUtil.upload(params[0],
							msp.find("OrderCode"),
							DataUtil.base64String,
							orderInfos.getWayBillCode(),
							imageList.size(),
							i+1,
						   dUser+"_"+msp.find("TRUENAME"),
							"",
							strDate,
							btyeList.get(i));
					int j=i+1;
					// what holds how many uploads are done; the handler runs it on the main
					// thread, which owns the dialogs.
					Message sendMsg = new Message();
					sendMsg.what = j;
					mHandler.sendMessage(sendMsg);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the reply to the last request made is returned. If an exception ends the loop,
			// null is returned, so the upload is reported as failed.
			return uploadBean;
		}
		/**
		 * 这里的UploadBean参数对应AsyncTask中的第三个参数（也就是接收doInBackground的返回值）
		 *
		 * @param uploadBean
		 */
		@Override
		protected void onPostExecute(UploadBean  uploadBean) {
			dialogA.dismiss();

			if (uploadBean != null) {
				// Success depends only on the reply's ReMark text matching the receipt message;
				// any other text counts as failure and keeps the screen open.
				if(uploadBean.getReMark().equals("图片接收成功")){
					toast.ToastShow(UiDriverQiandanPhotoActivity.this, null, "照片上传成功");
					nameList.clear();
					bitList.clear();
					btyeList.clear();
					jArr=new JSONArray();
					imageList.clear();
					finish();
				}else{
					toast.ToastShow(UiDriverQiandanPhotoActivity.this, null, "照片上传失败");
				}
				dialogA.dismiss();
			} else {

				toast.ToastShow(UiDriverQiandanPhotoActivity.this, null, "照片上传失败,请检查网络");
				dialogA.dismiss();
			}
		}
	}

	/**
	 * A message with what = k means k photos are sent, so the dialog moves on to photo k+1. The
	 * cases stop at 4 because at most five photos are uploaded, and after the fifth no next dialog
	 * is needed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					dialogA.dismiss();
					dialogA= MyProgressDialog.createDialog(UiDriverQiandanPhotoActivity.this);
					dialogA.setMessage("正在上传照片2/"+imageList.size());
					dialogA.show();
					break;
				case 2:
					dialogA.dismiss();
					dialogA= MyProgressDialog.createDialog(UiDriverQiandanPhotoActivity.this);
					dialogA.setMessage("正在上传照片3/"+imageList.size());
					dialogA.show();
					break;
				case 3:
					dialogA.dismiss();
					dialogA= MyProgressDialog.createDialog(UiDriverQiandanPhotoActivity.this);
					dialogA.setMessage("正在上传照片4/"+imageList.size());
					dialogA.show();
					break;
				case 4:
					dialogA.dismiss();
					dialogA= MyProgressDialog.createDialog(UiDriverQiandanPhotoActivity.this);
					dialogA.setMessage("正在上传照片5/"+imageList.size());
					dialogA.show();
					break;
			}
		}
	};


	class ViewHolder{
	       CheckBox cb;  
	       TextView tvv; 
	       ImageView ivv;
	   }
	 /**
	  * Builds its own unchecked SelectPic for each name, paired by index with bitList. bitList
	  * must be at least as long as nameList, or the constructor throws IndexOutOfBoundsException.
	  */
	 class MoAdapter extends BaseAdapter{
		 ArrayList<SelectPic> pictures=new ArrayList<SelectPic>();
		 LayoutInflater inflater;
		 ImageItem.onImageItemCheckedListener listener;
		 public MoAdapter(Context context, ArrayList<String> nameList ,ArrayList<Bitmap> bitList,ImageItem.onImageItemCheckedListener listener){
				inflater = LayoutInflater.from(context);
				this.listener = listener; 
				for(int i=0;i<nameList.size();i++){
					SelectPic pic=new SelectPic(nameList.get(i), bitList.get(i),false);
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
			ImageItem item ;
			// Recycled cells are reused as ImageItem. New cells get the activity's
			// application-context field, because the constructor's context argument is not kept.
			if(cView==null){
				item = new ImageItem(context, listener);
				cView = item;
			}else{
				item = (ImageItem) cView;
			}
			item.setSelected(pictures.get(position).isChecked());
			item.setName(pictures.get(position));
			item.setBit(pictures.get(position));
			return cView;
		}
	 }
	
	Handler backHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			// Each new photo gets a fresh adapter instead of an update to the old one, so the
			// previous checkbox states are lost.
			gvInfo.setVisibility(View.VISIBLE);
			MoAdapter adapter=new MoAdapter(UiDriverQiandanPhotoActivity.this,nameList,bitList,UiDriverQiandanPhotoActivity.this);
			gvInfo.setAdapter(adapter);
		};
	};
	
}
