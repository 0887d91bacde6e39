/*
 * Main menu screen: four buttons each open a separate activity, and a grid of eight icon-and-label
 * cells opens further screens chosen by the icon clicked. Pressing back does not leave directly
 * but shows a confirmation dialog, whose confirm button finishes this activity and calls
 * SysApplication's exit. The class builds on UiLogin, whose onCreate runs through the super call.
 */
package com.lanrarel.logistics.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class UiMainActivity extends UiLogin {

	private GridView gridview;
	private Button search_veh;
	private Button search_good;
	private Button LogisticsNews;
	private Button MyTask;
	/**
	 * These are parallel arrays filled in onCreate, where entry i of images and texts forms grid
	 * cell i; the click handler reads images to pick the target screen.
	 */
	private String[] texts = null;
	private int[] images = null;
	Boolean bExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes ahead of
		// the super call and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);

		search_veh = (Button) findViewById(R.id.search_veh);
		search_good = (Button) findViewById(R.id.search_good);
		LogisticsNews = (Button) findViewById(R.id.LogisticsNews);
		MyTask = (Button) findViewById(R.id.MyTask);
		search_veh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UiMainActivity.this,
						UiSearchForVehSource.class);
				startActivity(intent);

			}
		});
		search_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UiMainActivity.this,
						UiSearchForGoods.class);
				startActivity(intent);

			}
		});
		LogisticsNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UiMainActivity.this,
						UiLogisticsNews.class);
				startActivity(intent);
			}
		});
		MyTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UiMainActivity.this,
						UiEvaluation.class);
				startActivity(intent);
			}
		});
		images = new int[] { R.drawable.searchforveh, R.drawable.searchforgood,
				R.drawable.publish, R.drawable.idcard, R.drawable.bid,
				R.drawable.price, R.drawable.insurance, R.drawable.jiaqian };
		texts = new String[] { "车源方", "货源方", "信息发布", "身份验证", "货源报价",
				"价格查询", "在线投保", "充值" };
		gridview = (GridView) findViewById(R.id.gridview);
		// Each map holds one cell, keyed by the names that SimpleAdapter is told to bind to the
		// itemImage and itemText views of night_item.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// The bound of 8 is fixed and must match the length of both arrays; a shorter array would
		// throw ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < 8; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", images[i]);
			map.put("itemText", texts[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.night_item, new String[] { "itemImage", "itemText" },
				new int[] { R.id.itemImage, R.id.itemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
		
	}
@Override
 public boolean onKeyDown (int keyCode, KeyEvent event) {
    // Back asks for confirmation before quitting; all key events are consumed here
    if(keyCode==KeyEvent.KEYCODE_BACK)
    {
         bExit=false;
         ExitApp();
    }
    return false;
}
private void ExitApp(){
	AlertDialog dlg = new AlertDialog.Builder(this).setMessage("确定要退出程序吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Confirm finishes this activity, then hands off to SysApplication.exit, the
					// registry these screens add themselves to in onCreate.
					UiMainActivity.this.finish();
					SysApplication.getInstance().exit();
					
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
	
	dlg.show();
}
	class ItemClickListener implements OnItemClickListener

	{

		@Override
		public void onItemClick(AdapterView<?> parent, // The AdapterView where
														// the click happened
				View view, // The view within the AdapterView that was
							// clicked
				int position,// The position of the view in the adapter
				long id// The row id of the item that was clicked
		) {
			Intent intent;
			// The target is picked by the drawable id at the clicked position rather than by the
			// position itself, so reordering images and texts together moves the cells without
			// breaking their targets. For example, position 2 holds R.drawable.publish and opens
			// UiPublish, and an id with no case does nothing.
			switch (images[position]) {
			case R.drawable.searchforveh: // 车源方
				intent = new Intent(UiMainActivity.this, UiVehOwner.class);
				startActivity(intent);
				break;
			case R.drawable.searchforgood:
				intent = new Intent(UiMainActivity.this, UiGoodsOwner.class);
				startActivity(intent);
				break;
			case R.drawable.idcard:
				intent = new Intent(UiMainActivity.this, UiIDCardIdentity.class);
				startActivity(intent);
				break;
			case R.drawable.publish:
				intent = new Intent(UiMainActivity.this, UiPublish.class);
				startActivity(intent);
				break;
			case R.drawable.bid:
				intent = new Intent(UiMainActivity.this, UiSearchLanrarelGoods.class);
				startActivity(intent);
				break;
			case R.drawable.price:
				intent = new Intent(UiMainActivity.this, UiLanrarelPrice.class);
				startActivity(intent);
				break;
			case R.drawable.insurance:
				intent = new Intent(UiMainActivity.this, UiInsurance.class);
				startActivity(intent);
				break;
			case R.drawable.jiaqian:
				intent = new Intent(UiMainActivity.this, UiRecharge.class);
				startActivity(intent);
				break;
			}

		}

	}

}
