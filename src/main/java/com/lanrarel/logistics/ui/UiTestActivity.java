/*
 * Reads a list of selected photos passed in the starting intent, decodes each file into a bitmap,
 * and shows the bitmaps in a grid with a generated name under each. onCreate fills parallel lists
 * of paths, bitmaps, Base64 strings and names in the same pass. It then hands the names and
 * bitmaps to MoAdapter, which pairs them by index for getView.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.selector.modelselector.PhotoModel;
import com.lanrarel.logistics.ui.model.SelectPic;
import com.lanrarel.logistics.util.MySharedPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 测试图片
*
 */
public class UiTestActivity extends Activity {
	@SuppressWarnings("unused")
	private TextView tv;

	@SuppressWarnings("unused")
	private ImageView iv;

	private String btye;
	private ArrayList<String> btyeList;
	private String name;
	@SuppressWarnings("unused")
	private int[] images;
	private MySharedPreference msp;
	private ArrayList<String> imgList;
	private ArrayList<String> nameList;
	private JSONArray jArr;
	private ArrayList<Bitmap> bitList;
	private Bitmap bitmap;
	private GridView gvInfo;
	private void setupView(){
		gvInfo = (GridView) findViewById(R.id.gvInfo);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tested);

		setupView();
		
		msp = new MySharedPreference(this);

		bitList = new ArrayList<Bitmap>();
		imgList = new ArrayList<String>();
		btyeList = new ArrayList<String>();
		nameList = new ArrayList<String>();

		
		Intent it = getIntent();
		@SuppressWarnings("unchecked")
		 ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>) it.getSerializableExtra("photo");
		 System.out.println("ss.size()==="+selected.size());
		 List<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (int i = 0; i < selected.size(); i++) {
			 
			photos.add(selected.get(i));
		}
		
		// With no photos the method returns before any adapter is set, so the grid stays empty.
		if (photos == null || photos.isEmpty()) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (PhotoModel photo : photos) {
			sb.append(photo.getOriginalPath());

			imgList.add(photo.getOriginalPath());
		}
		jArr = new JSONArray();
		for (int i = 0; i < imgList.size(); i++) {

			File f = new File(imgList.get(i));
			// A missing file stops the loop and returns before setAdapter, so no photo is shown,
			// including those already decoded.
			if (!f.exists()) {
				return;
			}
			// A file that cannot be decoded yields null; it is still added so the lists stay
			// aligned, and getView shows a default icon for it.
			bitmap = BitmapFactory.decodeFile(imgList.get(i));
			bitList.add(bitmap);
			btye = bitmap == null ? null : bitmaptoString(bitmap, 80);
			btyeList.add(btye);
			// For OrderCode A1, index 3 gives A1_03.jpg and index 12 gives A1_012.jpg.
			name = msp.find("OrderCode") + "_0" + i + ".jpg";
			nameList.add(name);
			
			}
		images = new int[2];
		MoAdapter adapter = new MoAdapter(this, nameList, bitList);
		gvInfo.setAdapter(adapter);
	}

	/**
	 * Compresses to JPEG at the given quality (80 here, out of 0 to 100) and returns the bytes as
	 * Base64 text.
	 */
	public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);

	}
class MoAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<SelectPic> pictures;

		// 创建适配器
		public MoAdapter(Context cxt, ArrayList<String> nameList, ArrayList<Bitmap> bitList) {
			pictures = new ArrayList<SelectPic>();
			inflater = LayoutInflater.from(cxt);
			// bitList is indexed by nameList positions; both lists are filled in the same
			// iteration, so their lengths match.
			for (int i = 0; i < nameList.size(); i++) {
				SelectPic m = new SelectPic(nameList.get(i), bitList.get(i), false);
				pictures.add(m);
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
			ViewHolder vh;
			// convertView 表示重用缓存view
			if (cView == null) {
				// 加载一个item布局
				cView = inflater.inflate(R.layout.nine_item, null);
				vh = new ViewHolder();
				vh.ivv = (ImageView) cView.findViewById(R.id.itemImage);
				vh.tvv = (TextView) cView.findViewById(R.id.itemText);
				cView.setTag(vh);
			} else {
				vh = (ViewHolder) cView.getTag();
			}

			// 从item中获取单个数据
			vh.tvv.setText(pictures.get(position).getName());
			if (pictures.get(position).getBitmap() == null) {
				vh.ivv.setImageResource(R.drawable.ic_launcher);
			} else {
				vh.ivv.setImageBitmap(pictures.get(position).getBitmap());
			}
			return cView;
		}

	}
	class ViewHolder {
		TextView tvv;
		ImageView ivv;
	}
}
