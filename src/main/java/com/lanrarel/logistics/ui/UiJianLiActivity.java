/*
 * Fetches a task list for the signed-in user from a JSON web service and shows it as an expandable
 * list, one group per task with exactly one child row. The flow is onCreate, then request, which
 * hands the request body, the url list, the response list listtt and the handler to AsyncTaskLL;
 * the handler then parses the last string in listtt. Each task's fields go into parallel lists
 * that share one index per task, and those lists are turned into the group and child lists the
 * inner adapter reads. Tapping a child row opens PrintDataActivity with that task's shipper and
 * stores its identifiers in shared preferences.
 */
package com.lanrarel.logistics.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.ui.custom.MyProgressDialog;
import com.lanrarel.logistics.ui.model.One;
import com.lanrarel.logistics.ui.model.Two;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import com.lanrarel.logistics.util.NetUtil;
import com.lanrarel.logistics.util.ToastCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All per-task state lives in parallel ArrayLists in which index i of every list describes the
 * same TaskInfo entry, and the list click handler depends on that alignment.
 */
public class UiJianLiActivity extends Activity {
	public static final String tag = "ExpandableList1";
	public static final String NAME = "姓名:";
	public static final String PHONE = "电话:";
	public static final String SEX = "性别:";
	private TextView name;
	private String mark;

	private Button btnFini, upDate;
	private MyProgressDialog pDialog;
	private String userName;
	private String jianLi;
	private ToastCommon toast;
	private MySharedPreference sharedPreference;
	private AsyncTaskLL asyncLoader;
	/**
	 * Both lists are recreated on every request; listtt is the only place the handler reads the
	 * server response from.
	 */
	private ArrayList<String> urlList = null;
	private ArrayList<String> listtt = null;
	/**
	 * These lists are null until the first non-empty response and are reallocated on each one, so
	 * a refresh never mixes rows from two responses.
	 */
	private ArrayList<String> ShipperIDList = null;
	private ArrayList<String> ShipperNameList = null;
	private ArrayList<String> LoadingPerList = null;
	private ArrayList<String> LoadingPhoneList = null;
	private ArrayList<String> OperateTimeList = null;
	private ArrayList<String> RequireTimesList = null;
	private ArrayList<String> DispatchingBillList = null;
	private ArrayList<String> OperateUserNameList = null;
	private ArrayList<String> LoadingAreaList = null;
	private ArrayList<String> LoadingAddressList = null;
	private ArrayList<String> HeadLicenseList = null;
	private ArrayList<String> DriverList = null;
	private ArrayList<String> DriverMobileList = null;
	private ArrayList<String> CarSourceList = null;
	private ArrayList<String> CarriersNameList = null;
	private ArrayList<String> businessTypeNameList = null;
	ArrayList<String> backNumList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can't be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jian);
		name = (TextView) findViewById(R.id.textView1);
		btnFini = (Button) findViewById(R.id.menuBtn);
		upDate = (Button) findViewById(R.id.upData);
		btnFini.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		name.setText(getIntent().getStringExtra("NameTitle"));
		toast = ToastCommon.createToastConfig();
		mark = getIntent().getStringExtra("BACK");
		pDialog = MyProgressDialog.createDialog(this);
		sharedPreference = new MySharedPreference(this);
		asyncLoader = new AsyncTaskLL(this);
		userName = sharedPreference.find("NAME");
		// One specific stored account value is queried as a different account; every other user
		// queries under their own stored name.
		if (userName.equals("100001")) {
			jianLi = "100002";
		} else {
			jianLi = userName;
		}
		// The dialog is shown before request so that request's offline branch or the handler can
		// dismiss it.
		pDialog.setMessage("  正在查询.....  ");
		pDialog.show();
		request();

		// Refresh repeats the same query, and since the lists and adapter are rebuilt, the screen
		// shows only the latest response.
		upDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pDialog.setMessage("正在更新数据.....");
				pDialog.show();
				request();
			}
		});
	}

	/**
	 * Sends a body of the form {"ActionType":"GetTask","UserName":jianLi}; when offline it only
	 * dismisses the dialog and shows a toast.
	 */
	public void request() {
		if (!NetUtil.isConnected()) {
			pDialog.dismiss();
			toast.ToastShow(UiJianLiActivity.this, null, "请检查网络连接");
		} else {
			try {

				String path = "http://tasks.example:8012/TuneService";
				JSONObject obj = new JSONObject();
				obj.put("ActionType", "GetTask");
				obj.put("UserName", jianLi);
				urlList = new ArrayList<String>();
				listtt = new ArrayList<String>();
				urlList.add(path);
				asyncLoader.loaad(urlList, listtt, handler, obj);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and may touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(UiJianLiActivity.this, null, "请检查网络连接");
			} else if (listtt.size() == 0) {
				pDialog.dismiss();
				toast.ToastShow(UiJianLiActivity.this, null, "服务器异常，请重试");
			} else {
				pDialog.dismiss();
				// Only the last stored string is parsed; for example, if listtt held two strings,
				// index 1 is used.
				String data = listtt.get(listtt.size() - 1);
				JSONObject oneObj;
				try {
					oneObj = new JSONObject(data);
					String Success = oneObj.getString("Success");
					// getString coerces a JSON boolean false to the text "false", so both a
					// boolean and a string value take this branch.
					if (Success.equals("false")) {
						toast.ToastShow(UiJianLiActivity.this, null, "没有查询到任务");
                    }else{
					JSONArray TaskInfo = oneObj.getJSONArray("TaskInfo");
					// Returning here leaves the previous adapter and lists as they were, so an
					// empty result doesn't clear the screen.
					if (TaskInfo.length() == 0) {
						toast.ToastShow(UiJianLiActivity.this, null, "没有查询到任务");
						return;
					} else {
						ShipperIDList = new ArrayList<String>();
						ShipperNameList = new ArrayList<String>();
						LoadingPerList = new ArrayList<String>();
						LoadingPhoneList = new ArrayList<String>();
						OperateTimeList = new ArrayList<String>();
						RequireTimesList = new ArrayList<String>();
						DispatchingBillList = new ArrayList<String>();
						OperateUserNameList = new ArrayList<String>();
						LoadingAreaList = new ArrayList<String>();
						LoadingAddressList = new ArrayList<String>();
						HeadLicenseList = new ArrayList<String>();
						DriverList = new ArrayList<String>();
						DriverMobileList = new ArrayList<String>();
						CarSourceList = new ArrayList<String>();
						CarriersNameList = new ArrayList<String>();
						backNumList = new ArrayList<String>();
						businessTypeNameList = new ArrayList<String>();
						// A task missing any of these keys makes getString throw JSONException,
						// which skips the catch-free rest of the loop and the view rebuild below,
						// leaving the old list on screen.
						for (int i = 0; i < TaskInfo.length(); i++) {
							JSONObject thrObj = TaskInfo.getJSONObject(i);
							String backNum = thrObj.getString("ReservationCode");
							backNumList.add(backNum);
							String businessTypeName = thrObj
									.getString("BusinessTypeName");
							businessTypeNameList.add(businessTypeName);
							String ShipperID = thrObj.getString("ShipperID");
							ShipperIDList.add(ShipperID);
							String ShipperName = thrObj.getString("ShipperName");
							ShipperNameList.add(ShipperName);
							String LoadingPer = thrObj.getString("LoadingPer");
							LoadingPerList.add(LoadingPer);
							String LoadingPhone = thrObj
									.getString("LoadingPhone");
							LoadingPhoneList.add(LoadingPhone);
							String OperateTime = thrObj.getString("OperateTime");
							OperateTimeList.add(OperateTime);
							String RequireTimes = thrObj
									.getString("RequireTimes");
							RequireTimesList.add(RequireTimes);
							String DispatchingBill = thrObj
									.getString("DispatchingBill");
							DispatchingBillList.add(DispatchingBill);
							String OperateUserName = thrObj
									.getString("OperateUserName");
							OperateUserNameList.add(OperateUserName);
							String LoadingArea = thrObj
									.getString("LoadingArea");
							LoadingAreaList.add(LoadingArea);
							String LoadingAddress = thrObj
									.getString("LoadingAddress");
							LoadingAddressList.add(LoadingAddress);
							String HeadLicense = thrObj
									.getString("HeadLicense");
							HeadLicenseList.add(HeadLicense);
							String Driver = thrObj.getString("Driver");
							DriverList.add(Driver);
							String DriverMobile = thrObj
									.getString("DriverMobile");
							DriverMobileList.add(DriverMobile);
							String CarSource = thrObj.getString("CarSource");
							CarSourceList.add(CarSource);
							String CarriersName = thrObj
									.getString("CarriersName");
							CarriersNameList.add(CarriersName);
						}

						// Order matters: findView must assign listView before initListView sets
						// the adapter on it.
						findView();
						initListView();
						setListViewOnChildClickListener();
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void findView() {
		listView = (ExpandableListView) findViewById(R.id.expandable_list_view);
		listView.setGroupIndicator(null);
		mTitle = (TextView) findViewById(R.id.list_title_text);
	}

	public void initListView() {
		initialOther();
		// The loop can use ShipperNameList's size for every list because all of them gained one
		// entry in the same parse iteration.
		for (int i = 0; i < ShipperNameList.size(); i++) {
			addItemByValue(ShipperNameList.get(i), businessTypeNameList.get(i),
					LoadingPerList.get(i), LoadingPhoneList.get(i),
					OperateTimeList.get(i), RequireTimesList.get(i),
					DispatchingBillList.get(i), OperateUserNameList.get(i),
					LoadingAreaList.get(i), LoadingAddressList.get(i),
					HeadLicenseList.get(i), DriverList.get(i),
					DriverMobileList.get(i), CarSourceList.get(i),
					CarriersNameList.get(i), backNumList.get(i));
		}

		adapter = new ExpandInfoAdapter(this);
		listView.setAdapter(adapter);

	}

	// 点击的某一组跳转到其他界面
	public void setListViewOnChildClickListener() {
		// groupPosition picks the task because each group was added in task order; childPosition
		// is not needed since each group has a single child.
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent i = new Intent(UiJianLiActivity.this,
						PrintDataActivity.class);
				i.putExtra("ShippID", ShipperIDList.get(groupPosition));
				i.putExtra("ShippName", ShipperNameList.get(groupPosition));
				// BackNumID receives the reservation code and SHIPP the shipper ID, both stored
				// before the new screen starts so it can read them from preferences.
				sharedPreference.save("BackNumID",backNumList.get(groupPosition));
				i.putExtra("TRUE", "A");
				sharedPreference.save("SHIPP",ShipperIDList.get(groupPosition));
				startActivity(i);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	/**
	 * group.get(i) and child.get(i) describe the same task, and the adapter reads these fields
	 * directly, so it sees whatever lists initialOther last assigned.
	 */
	public List<One> group;
	public List<List<Two>> child;
	private TextView mTitle;
	private ExpandableListView listView;
	public ExpandInfoAdapter adapter;

	/**
	 * Must run before addItemByValue, otherwise new tasks would be appended to the previous
	 * response's groups.
	 */
	public void initialOther() {
		group = new ArrayList<One>();
		child = new ArrayList<List<Two>>();

	}

	// 查询后得啊数据，装入集合
	public void addItemByValue(String n, String type, String c1, String c2,
			String c3, String c4, String c5, String c6, String c7, String c8,
			String c9, String c10, String c11, String c12, String c13,
			String c14) {
		// The argument order decides the split: the shipper name, type, c1 to c6 and the
		// reservation code c14 go to the group, while c7 to c13 (loading area through carrier
		// name, as passed by initListView) go to the single child.
		One o = new One(n, type, c1, c2, c3, c4, c5, c6, c14);

		group.add(o);

		List<Two> item = new ArrayList<Two>();
		Two t = new Two(c7, c8, c9, c10, c11, c12, c13);
		item.add(t);
		child.add(item);

	}

	/**
	 * Each group always has one child, so the child counts reported here are 1 for every group
	 * this activity builds.
	 */
	public class ExpandInfoAdapter extends BaseExpandableListAdapter {
		Activity activity;
		LayoutInflater mInflater;
		Bitmap mIcon1;

		public ExpandInfoAdapter(Activity a) {
			activity = a;
			mInflater = LayoutInflater.from(activity);
			mIcon1 = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.ic_launcher);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		/**
		 * Ids are plain positions, which matches hasStableIds returning false.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		/**
		 * convertView is ignored, so a new row is inflated for every child shown.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return getChildViewStub(child.get(groupPosition).get(childPosition)
					.getArea(), child.get(groupPosition).get(childPosition)
					.getAddress(), child.get(groupPosition)
					.get(childPosition).getChePai(), child.get(groupPosition)
					.get(childPosition).getDriverName(), child
					.get(groupPosition).get(childPosition).getPhone(), child
					.get(groupPosition).get(childPosition).getSource(), child
					.get(groupPosition).get(childPosition).getChengyunshang());
		}

		// 在这里加载二级布局
		public View getChildViewStub(String s, String c1, String c2, String c3,
				String c4, String c5, String c6) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			View v = LayoutInflater.from(activity).inflate(R.layout.two, null);
			// Children are padded 40 against the groups' 20, so they appear indented beneath their
			// group.
			v.setPadding(40, 0, 0, 0);

			TextView tvName = (TextView) v.findViewById(R.id.text111);
			TextView tvTel = (TextView) v.findViewById(R.id.text222);
			TextView tvSex = (TextView) v.findViewById(R.id.text333);
			TextView tvChepai = (TextView) v.findViewById(R.id.text444);
			TextView tvDriver = (TextView) v.findViewById(R.id.text555);
			TextView tvDriverPho = (TextView) v.findViewById(R.id.text666);
			TextView tvChengyun = (TextView) v.findViewById(R.id.text777);

			// Fields appear in Two's order: area in text111, address in text222, head license in
			// text333, driver in text444, driver phone in text555, car source in text666 and
			// carrier in text777.
			tvName.setText(s);
			tvTel.setText(c1);
			tvSex.setText(c2);
			tvChepai.setText(c3);
			tvDriver.setText(c4);
			tvDriverPho.setText(c5);
			tvChengyun.setText(c6);
			return v;
		}

		public One getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		public int getGroupCount() {
			return group.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// The reservation code is passed last as c0, followed by the expansion state that
			// picks the arrow.
			return getGroupViewStub(getGroup(groupPosition).getfName(),
					getGroup(groupPosition).getType(),
					getGroup(groupPosition).getName(),
					getGroup(groupPosition).getTel(),
					getGroup(groupPosition).getpTime(),
					getGroup(groupPosition).getrTime(),
					getGroup(groupPosition).getpDanhao(),
					getGroup(groupPosition).getpName(),
					getGroup(groupPosition).getYuDingdanhao(), isExpanded);
		}

		// 这里处理一级条目
		public View getGroupViewStub(String s, String type, String c1,
				String c2, String c3, String c4, String c5, String c6,
				String c0, boolean b) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);
			View v = LayoutInflater.from(activity).inflate(R.layout.one, null);
			v.setPadding(20, 0, 0, 0);

			TextView tvfName = (TextView) v.findViewById(R.id.text11);
			TextView tvType = (TextView) v.findViewById(R.id.text22t);
			TextView tvName = (TextView) v.findViewById(R.id.text22);
			TextView tvTel = (TextView) v.findViewById(R.id.text33);
			TextView tvpTime = (TextView) v.findViewById(R.id.text44);
			TextView tvrTime = (TextView) v.findViewById(R.id.text55);
			TextView tvpDanhao = (TextView) v.findViewById(R.id.text66);
			TextView tvpName = (TextView) v.findViewById(R.id.text77);
			TextView tvYudingdanhao = (TextView) v.findViewById(R.id.text107);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);

			tvfName.setText(s);
			tvName.setText(c1);
			tvType.setText(type);
			tvTel.setText(c2);
			tvpTime.setText(c3);
			tvrTime.setText(c4);
			tvpDanhao.setText(c5);
			tvpName.setText(c6);
			tvYudingdanhao.setText(c0);
			// An expanded group shows the up arrow and a collapsed one the down arrow; this
			// depends on the list asking for group views again after the state changes.
			if (b) {
				iv.setBackgroundResource(R.drawable.up_arrow);
			} else {
				iv.setBackgroundResource(R.drawable.below_arrow);
			}
			return v;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Returning true lets child rows be clicked, which the OnChildClickListener set in
		 * setListViewOnChildClickListener needs in order to be called.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Both overrides are left empty, so expanding or collapsing a group triggers no extra work
		 * in this adapter.
		 */
		@Override
		public void onGroupCollapsed(int groupPosition) {

		}

		@Override
		public void onGroupExpanded(int groupPosition) {

		}

	}

	static class ViewHolder {
		TextView text;
		ImageView icon;
	}

}
