/*
 * Drives the supervisor screens for account 100001 under Robolectric, with /sdcard mapped to the
 * host directory and cleared before and after each test. Registration in PrintDataActivity writes
 * tasks into /sdcard/lanrarel/100001.txt, a JSON object whose Info array the report table, history
 * rows and the task helper all read back, so saveTask, task and direct file rewrites share that
 * one file. Labels are checked through zpSDK.printedPages(), a growing list of printed pages that
 * print slices by counting before the tap. Bluetooth is set through the default adapter's shadow,
 * and pairPrinter bonds the one device that the printer screens then list.
 */
package com.lanrarel.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendStandIn;
import com.alibaba.fastjson.JSONArray;
import com.lanrarel.logistics.print.LANYAActivity;
import com.lanrarel.logistics.service.GetJianLiLocationService;
import com.lanrarel.logistics.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.logistics.ui.PrintDataActivity;
import com.lanrarel.logistics.ui.UiDriverLocation;
import com.lanrarel.logistics.ui.UiDriverPrinter;
import com.lanrarel.logistics.ui.UiJianLiActivity;
import com.lanrarel.logistics.ui.UiJianLiSettingActivity;
import com.lanrarel.logistics.ui.UiJianLiTaskActivity;
import com.lanrarel.logistics.ui.UiJianLiTaskTableActivity;
import com.lanrarel.logistics.util.AsyncTaskLL;
import com.lanrarel.logistics.util.MySharedPreference;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import zpSDK.zpSDK.zpSDK;

/** Supervisor (100001): pick-up tasks, registration and labels, print settings, the report, GPS and the printer screens. */
public class SupervisorTest extends AppTest {
	/**
	 * Task store of user 100001; task(i) reads entry i of its Info array.
	 */
	private static final String TASKS = "/sdcard/lanrarel/100001.txt";

	/** The app reads literal /sdcard/... paths and writes under the external storage directory: on the host both are /sdcard. */
	@Before
	public void sdcard() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleaning before each test as well as after it keeps files left by any earlier run from
		// changing task counts.
		clean();
	}

	@After
	public void clean() {
		for (String d : new String[] { "lanrarel", "logistics", "logistics_jianli_tuoyunfangg" })
			delete(new File("/sdcard", d));
		// Some tests set this property to feed location fixes; clearing it keeps one test's fix
		// from reaching the next.
		System.clearProperty("baidu.location");
	}

	/**
	 * Deletes children first because File.delete only removes empty directories. For a missing
	 * path, listFiles gives null and the delete does nothing.
	 */
	private static void delete(File f) {
		File[] in = f.listFiles();
		if (in != null) for (File c : in) delete(c);
		f.delete();
	}

	/**
	 * Takes the next queued activity-start intent from the shadow application. Each call consumes
	 * one, so calls must follow the order of the starts.
	 */
	private static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Turns Bluetooth on and makes QR-386A at 00:11:22:33:44:55 the only bonded device.
	 */
	private static void pairPrinter() {
		BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
		shadowOf(a).setEnabled(true);
		BluetoothDevice d = a.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(d).setName("QR-386A");
		shadowOf(a).setBondedDevices(Collections.singleton(d));
	}

	/**
	 * Logs in as 100001, whose home screen is UiDriverLocation.
	 */
	private static UiDriverLocation home() {
		return loginAs("100001", UiDriverLocation.class);
	}

	/** 提货任务, then the child row of the task at group; returns the screen opened for it. */
	private static Intent openTask(UiDriverLocation home, int group) {
		tapCell(home, R.id.driver_gridview, "提货任务");
		UiJianLiActivity tasks = nextScreen(UiJianLiActivity.class);
		ExpandableListView list = (ExpandableListView) tasks.findViewById(R.id.expandable_list_view);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		list.expandGroup(group);
		list.performItemClick(null, group + 1, 0);
		return nextIntent();
	}

	private static PrintDataActivity openRegistration(UiDriverLocation home) {
		return open(PrintDataActivity.class, openTask(home, 0));
	}

	/** Fetches the shipper's receivers (更新收货方), picks the first by long-press and types the order. */
	private static void fill(PrintDataActivity p, String order, String count, String print) {
		p.findViewById(R.id.commandd).performClick();
		// The update-time label appears only once the receiver list has been fetched, so the
		// long-press below has items to offer.
		waitUntil(() -> text(p, R.id.textTime).startsWith("收货方更新时间"));
		p.findViewById(R.id.text11).performLongClick();
		// Item 0 of the receiver dialog fills the receiver fields; labels later show its 杭州示范超市
		// and 文一路88号.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// text1de gets "KH-" plus order, so an empty order leaves just "KH-". count goes to text22
		// (printed as 3件) and print to text33, the number of labels: 2 gives pages ending -2-1 and
		// -2-2.
		type(p, R.id.text1d, order);
		type(p, R.id.text1de, "KH-" + order);
		type(p, R.id.text22, count);
		type(p, R.id.text33, print);
		type(p, R.id.text25, "1.5");
		type(p, R.id.text33t, "2");
	}

	private static List<List<String>> print(Activity a, int button, int pages) {
		// Counts pages before the tap, then waits until exactly pages more exist and the button is
		// enabled again, since printing runs off the UI thread. Only the new pages are returned,
		// each a list of lines such as barcode:... and text:....
		int before = zpSDK.printedPages().size();
		a.findViewById(button).performClick();
		waitUntil(() -> zpSDK.printedPages().size() == before + pages && a.findViewById(button).isEnabled());
		return zpSDK.printedPages().subList(before, before + pages);
	}

	/**
	 * Registers order with 3 goods and 2 labels and saves it. The toast is read without waiting,
	 * so saving is done by the time performClick returns.
	 */
	private static void saveTask(UiDriverLocation home, String order) {
		PrintDataActivity p = openRegistration(home);
		fill(p, order, "3", "2");
		p.findViewById(R.id.save).performClick();
		assertEquals("该任务保存成功", ShadowToast.getTextOfLatestToast());
		p.finish();
	}

	/**
	 * Rereads the whole file on every call, so it sees saves made since the last call.
	 */
	private static JSONObject task(int i) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(TASKS)), StandardCharsets.UTF_8)).getJSONArray("Info").getJSONObject(i);
	}

	/** The list of a task-table tab: fragment_letter (history), or fragment_home_wei / fragment_letter_yi inside today's tab. */
	private static ListView rows(Activity table, int id) {
		Fragment f = table.getFragmentManager().findFragmentById(id);
		// Today's two lists sit in child fragments of fragment_home, so a miss at the top level
		// looks there.
		if (f == null)
			f = table.getFragmentManager().findFragmentById(R.id.fragment_home).getChildFragmentManager().findFragmentById(id);
		return ((ListFragment) f).getListView();
	}

	private static String row(ListView l, int i, int id) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	/**
	 * Reads the result button that shares the list's parent; above the history list it shows the
	 * task count.
	 */
	private static String button(ListView l) {
		return ((TextView) ((View) l.getParent()).findViewById(R.id.result)).getText().toString();
	}

	@Test
	public void homeGridOpensTheSupervisorScreensAndStartsTheLocationService() {
		UiDriverLocation home = home();
		// Login starts the location service before any screen is tapped; reading the intent here
		// consumes it.
		assertEquals(GetJianLiLocationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		String[][] cells = { { "提货任务", UiJianLiActivity.class.getName() }, { "提货上报", UiJianLiTaskTableActivity.class.getName() },
				{ "打印设置", UiJianLiSettingActivity.class.getName() } };
		// Each cell tap queues one activity start, read back in the same order.
		for (String[] c : cells) {
			tapCell(home, R.id.driver_gridview, c[0]);
			assertEquals(c[1], nextIntent().getComponent().getClassName());
		}
	}

	@Test
	public void pickUpTasksAreListedRefreshedAndOpenTheRegistration() {
		tapCell(home(), R.id.driver_gridview, "提货任务");
		UiJianLiActivity tasks = nextScreen(UiJianLiActivity.class);
		ExpandableListView list = (ExpandableListView) tasks.findViewById(R.id.expandable_list_view);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		// A refresh replaces tasks.adapter, so a changed reference tells that the upData reply has
		// been applied.
		UiJianLiActivity.ExpandInfoAdapter first = tasks.adapter;
		int shown = first.getGroupCount();
		tasks.findViewById(R.id.upData).performClick();
		waitUntil(() -> tasks.adapter != first);
		// The refresh keeps the same number of groups.
		assertEquals(shown, list.getExpandableListAdapter().getGroupCount());
		View group = list.getExpandableListAdapter().getGroupView(2, false, null, list);
		assertEquals("苏州示范化工有限公司", ((TextView) group.findViewById(R.id.text11)).getText().toString());
		assertEquals("YD202612150003", ((TextView) group.findViewById(R.id.text107)).getText().toString());
		list.expandGroup(2);
		list.performItemClick(null, 3, 0);
		PrintDataActivity p = nextScreen(PrintDataActivity.class);
		// Opening a task passes its ShippID in the intent and stores its BackNumID in shared
		// preferences.
		assertEquals("102", p.getIntent().getStringExtra("ShippID"));
		assertEquals("YD202612150003", new MySharedPreference(p).find("BackNumID"));
		assertEquals("提货登记", text(p, R.id.topbar_title));
	}

	@Test
	public void registrationPrintsNumberedLabelsAndSavesTheTask() throws Exception {
		pairPrinter();
		// Built with its own controller so that the activity can be taken through pause, stop and
		// restart, as when the scan screen closes.
		ActivityController<PrintDataActivity> c = Robolectric.buildActivity(PrintDataActivity.class, openTask(home(), 0)).setup();
		PrintDataActivity p = c.get();
		// The order is left empty so that the scan supplies it.
		fill(p, "", "3", "2");
		p.findViewById(R.id.imageButton1).performClick();
		CaptureActivityPortrait scan = nextScreen(CaptureActivityPortrait.class);
		type(scan, R.id.shuru_et, "YZ0001");
		scan.findViewById(R.id.ensure).performClick();
		// After the lifecycle cycle, the scanned YZ0001 must be in the order field.
		c.pause().stop().restart().start().resume();
		assertEquals("YZ0001", text(p, R.id.text1d));
		p.findViewById(R.id.text44).performLongClick();
		// The three dialog picks 3, 1, 1 on the address field give the label's 广东省深圳市南山区 line.
		for (int i : new int[] { 3, 1, 1 })
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		// Print count 2 gives two pages whose barcodes read order-total-index: YZ0001-2-1 and
		// YZ0001-2-2.
		List<List<String>> labels = print(p, R.id.send, 2);
		assertEquals("barcode:YZ0001-2-1", labels.get(0).get(0));
		assertEquals("barcode:YZ0001-2-2", labels.get(1).get(0));
		// text:CU:KH- shows the customer code still holds what fill typed before the order was
		// scanned.
		assertTrue(labels.get(1).containsAll(List.of("text:CU:KH-", "text:杭州示范超市", "text:文一路88号", "text:3件", "text:广东省深圳市南山区")));
		p.findViewById(R.id.save).performClick();
		assertEquals("该任务保存成功", ShadowToast.getTextOfLatestToast());
		// The saved task keeps the scanned order, the receiver picked in fill, and shipper 101 of
		// group 0.
		assertEquals("YZ0001 杭州示范超市 吴九 101 YD202612150001", task(0).getString("YuDan") + " " + task(0).getString("ReceName") + " "
				+ task(0).getString("Receiver") + " " + task(0).getString("SHIPP") + " " + task(0).getString("BackNumID"));
	}

	@Test
	public void printSettingsShapeTheNextPrint() {
		pairPrinter();
		UiDriverLocation home = home();
		openRegistration(home).finish();
		tapCell(home, R.id.driver_gridview, "打印设置");
		UiJianLiSettingActivity s = nextScreen(UiJianLiSettingActivity.class);
		s.findViewById(R.id.editText1).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海示范食品有限公司", text(s, R.id.editText1));
		// Toggling checkBox2 and checkBox6 and saving drops the receiver address and the customer
		// code from labels, as the checks below show.
		s.findViewById(R.id.checkBox2).performClick();
		s.findViewById(R.id.checkBox6).performClick();
		s.findViewById(R.id.button1).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		PrintDataActivity p = openRegistration(home);
		fill(p, "YZ0002", "3", "1");
		List<String> label = print(p, R.id.send, 1).get(0);
		assertFalse(label.contains("text:收货地址:") || label.contains("text:CU:KH-YZ0002"));
		assertTrue(label.containsAll(List.of("text:收货名称:", "text:货物件数:", "text:浙江省杭州市西湖区")));
		// Toggling the remaining four boxes leaves nothing to print, which saving refuses with
		// 请至少选择一项.
		for (int id : new int[] { R.id.checkBox1, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5 })
			s.findViewById(id).performClick();
		s.findViewById(R.id.button1).performClick();
		assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportUploadsTodaysTasksAndReopensOneForEditing() throws Exception {
		UiDriverLocation home = home();
		for (String order : new String[] { "YZ0001", "YZ0002", "YZ0003" })
			saveTask(home, order);
		tapCell(home, R.id.driver_gridview, "提货上报");
		UiJianLiTaskTableActivity table = nextScreen(UiJianLiTaskTableActivity.class);
		ListView wei = rows(table, R.id.fragment_home_wei);
		// Three saves today give three rows in the not-yet-uploaded list.
		assertEquals(3, wei.getAdapter().getCount());
		// Only row 1, YZ0002, is selected before the result button uploads.
		wei.getAdapter().getView(1, null, wei).findViewById(R.id.select).performClick();
		((View) wei.getParent()).findViewById(R.id.result).performClick();
		waitForToast("上传成功");
		// After the upload the home screen starts, and the table is opened again; both are queued
		// starts.
		nextScreen(UiDriverLocation.class);
		table = nextScreen(UiJianLiTaskTableActivity.class);
		ListView yi = rows(table, R.id.fragment_letter_yi);
		assertEquals("YZ0002 已上传", row(yi, 0, R.id.yuzhi1) + " " + row(yi, 0, R.id.biaozhi));
		JSONObject q = new JSONObject().put("ActionType", "GetAppReportInfo").put("ReservationCode", "YD202612150001");
		// Queries the report service directly with the app's own AsyncTaskLL call, keyed by the
		// reservation code; the last entry of the reply is the one just uploaded.
		String reports = new AsyncTaskLL(table).getImage("http://member.logistics.example:8012/WayBill", q);
		org.json.JSONArray got = new JSONObject(reports).getJSONArray("AppReportInfo");
		JSONObject last = got.getJSONObject(got.length() - 1);
		assertEquals("YZ0002 KH-YZ0002 0", last.getString("BackCode") + " " + last.getString("OrderCode") + " " + last.getInt("ChangeFlag"));
		wei = rows(table, R.id.fragment_home_wei);
		// With YZ0002 gone to the uploaded list, YZ0003 is now row 1 of today's list, and clicking
		// it reopens its record.
		assertEquals("YZ0003", row(wei, 1, R.id.yuzhi1));
		wei.performItemClick(null, 1, 1);
		PrintDataActivity p = nextScreen(PrintDataActivity.class);
		assertEquals("YZ0003", text(p, R.id.text1d));
		type(p, R.id.text22, "5");
		p.findViewById(R.id.save).performClick();
		assertEquals("该任务保存成功", ShadowToast.getTextOfLatestToast());
		// The uploaded task is marked TAG true in the file, and the edit of YZ0003 updated its
		// count to 5 in place at index 2.
		assertEquals("YZ0002 true YZ0003 5", task(1).getString("YuDan") + " " + task(1).getBoolean("TAG") + " "
				+ task(2).getString("YuDan") + " " + task(2).getString("GoodsCount"));
	}

	@Test
	public void gpsFixesAreGeocodedAndUploadedInPairs() {
		home();
		// Takes the service-start intent that login queued and builds the service from it.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The property gives each fix as lat, lon, province, city, district.
		System.setProperty("baidu.location", "31.2047,121.5908,上海市,上海市,浦东新区");
		ServiceController<GetJianLiLocationService> service = Robolectric.buildService(GetJianLiLocationService.class, start).create();
		// Existing points are counted so that only the points this test causes are checked.
		int seeded = BackendStandIn.table("gpsPoints").size();
		MySharedPreference prefs = new MySharedPreference(RuntimeEnvironment.getApplication());
		// The first fix is geocoded into Address but uploads no point yet, as the size check below
		// confirms.
		waitUntil(() -> prefs.find("Address").equals("上海市浦东新区张江路1号"));
		assertEquals("31.2047 121.5908 " + seeded, prefs.find("LAT") + " " + prefs.find("LON") + " " + BackendStandIn.table("gpsPoints").size());
		System.setProperty("baidu.location", "30.2741,120.1551,浙江省,杭州市,西湖区");
		// Advancing the looper by 30 minutes lets the next fix come in; with it, two points are
		// uploaded together.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		waitUntil(() -> BackendStandIn.table("gpsPoints").size() == seeded + 2);
		assertEquals("浙江省杭州市西湖区文一路88号", prefs.find("Address"));
		com.alibaba.fastjson.JSONObject second = BackendStandIn.table("gpsPoints").getJSONObject(seeded + 1);
		// The second point of the pair carries the newer fix, its city and a gpsCount of 2.
		assertEquals("100001 30.2741 杭州市 2", second.getString("driverPhone") + " " + second.getString("lat") + " "
				+ second.getString("city") + " " + second.getString("gpsCount"));
		// Once the service is destroyed, later fixes are ignored: LAT keeps 30.2741 and no
		// receiver for ACTIONN remains.
		service.destroy();
		System.setProperty("baidu.location", "31.2047,121.5908,上海市,上海市,浦东新区");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		assertEquals("30.2741", prefs.find("LAT"));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("ACTIONN")));
	}

	@Test
	public void printerScreensOpenedWithBluetoothOffListThePrinterOnceItIsTurnedOn() {
		List<Activity> screens = new ArrayList<Activity>();
		for (Class<? extends Activity> c : List.of(LANYAActivity.class, UiDriverPrinter.class)) {
			// With Bluetooth off and nothing bonded, each screen asks for Bluetooth to be enabled
			// instead of finishing.
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
			Activity s = open(c);
			assertFalse(s.isFinishing());
			// Pairing and then answering that request with RESULT_OK makes the screen list the
			// bonded device.
			pairPrinter();
			shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
			screens.add(s);
		}
		// The device list shows the address under text2; the printer list shows the name.
		assertEquals("00:11:22:33:44:55", row((ListView) screens.get(0).findViewById(R.id.listView1), 0, android.R.id.text2));
		assertEquals("QR-386A", row((ListView) screens.get(1).findViewById(R.id.lvInfo), 0, R.id.textView1));
	}

	@Test
	public void anUploadLeavesTheRestListedAndTodaysUploadedRowsOpenTheirOwnRecords() throws Exception {
		UiDriverLocation home = home();
		for (String order : new String[] { "YZ0001", "YZ0002", "YZ0003" })
			saveTask(home, order);
		tapCell(home, R.id.driver_gridview, "提货上报");
		ListView wei = rows(nextScreen(UiJianLiTaskTableActivity.class), R.id.fragment_home_wei);
		// Rows 0 and 2 are selected and uploaded, leaving YZ0002 as the only row of today's list.
		for (int i : new int[] { 0, 2 })
			wei.getAdapter().getView(i, null, wei).findViewById(R.id.select).performClick();
		((View) wei.getParent()).findViewById(R.id.result).performClick();
		waitForToast("上传成功");
		assertEquals("1 YZ0002", wei.getAdapter().getCount() + " " + row(wei, 0, R.id.yuzhi1));
		nextScreen(UiDriverLocation.class);
		rows(nextScreen(UiJianLiTaskTableActivity.class), R.id.fragment_letter_yi).performItemClick(null, 1, 1);
		PrintDataActivity p = nextScreen(PrintDataActivity.class);
		type(p, R.id.text22, "5");
		p.findViewById(R.id.save).performClick();
		// Editing a row from today's uploaded list writes back to that task's own entry at index
		// 2.
		assertEquals("YZ0003 5", task(2).getString("YuDan") + " " + task(2).getString("GoodsCount"));
	}

	@Test
	public void plusAndPercentSignsInATaskAndANewReceiverAreKept() throws Exception {
		UiDriverLocation home = home();
		PrintDataActivity p = openRegistration(home);
		fill(p, "YZ0001", "3", "2");
		// The receiver name and remark carry + and %, which must survive saving and loading.
		type(p, R.id.text11, "A+B 100%");
		type(p, R.id.remark1, "1+1");
		p.findViewById(R.id.send).performClick();
		// With no printer chosen, send only shows a toast; the save after it still succeeds.
		waitForToast("没有选择打印机");
		p.findViewById(R.id.save).performClick();
		p.finish();
		saveTask(home, "YZ0002");
		assertEquals("A+B 100% 1+1 YZ0002", task(0).getString("ReceName") + " " + task(0).getString("Remark") + " " + task(1).getString("YuDan"));
		// The typed receiver name becomes the first autocomplete item on the next registration.
		assertEquals("A+B 100%", ((AutoCompleteTextView) openRegistration(home).findViewById(R.id.text11)).getAdapter().getItem(0));
	}

	@Test
	public void printerScreensListThePairedPrinterAndPrintFromIt() {
		pairPrinter();
		UiDriverPrinter printers = open(UiDriverPrinter.class);
		ListView l = (ListView) printers.findViewById(R.id.lvInfo);
		assertEquals("QR-386A", row(l, 0, R.id.textView1));
		// Clicking the printer opens a registration carrying its address.
		l.performItemClick(null, 0, 0);
		PrintDataActivity p = nextScreen(PrintDataActivity.class);
		assertEquals("00:11:22:33:44:55", p.getIntent().getStringExtra("address"));
		String[] typed = { "YZ0009", "杭州示范超市", "浙江省杭州市西湖区", "文一路88号", "2", "1", "1", "1" };
		int[] ids = { R.id.text1d, R.id.text11, R.id.text44, R.id.text55, R.id.text22, R.id.text33, R.id.text25, R.id.text33t };
		for (int k = 0; k < ids.length; k++)
			type(p, ids[k], typed[k]);
		int before = zpSDK.printedPages().size();
		p.findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, zpSDK.printedPages().size()); // the label waits and prints off the UI thread
		waitUntil(() -> p.findViewById(R.id.send).isEnabled());
		assertEquals("barcode:YZ0009-1-1", zpSDK.printedPages().get(before).get(0));
		LANYAActivity lan = open(LANYAActivity.class);
		ListView d = (ListView) lan.findViewById(R.id.listView1);
		assertEquals("00:11:22:33:44:55", row(d, 0, android.R.id.text2));
		// On the device screen, button3 opens the printer off the UI thread behind a dialog, and
		// one page has been printed once the dialog closes.
		lan.findViewById(R.id.button3).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the printer is opened off the UI thread
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(before + 1, zpSDK.printedPages().size());
		// After the device row is chosen, button3 prints the barcode 12345678.
		d.performItemClick(d.getAdapter().getView(0, null, d), 0, 0);
		assertEquals("barcode:12345678", print(lan, R.id.button3, 1).get(0).get(0));
	}

	@Test
	public void registrationRefusesIncompleteOrRepeatedTasksAndAMissingPrinter() {
		PrintDataActivity p = openRegistration(home());
		p.findViewById(R.id.send).performClick();
		assertEquals("预制单号不能为空", ShadowToast.getTextOfLatestToast());
		fill(p, "YZ0001", "3", "0");
		p.findViewById(R.id.save).performClick();
		assertEquals("货物数量不得为0", ShadowToast.getTextOfLatestToast());
		type(p, R.id.text33, "2");
		// text77 holds the count already printed; printing 2 with 2 already printed is refused.
		type(p, R.id.text77, "2");
		p.findViewById(R.id.save).performClick();
		assertEquals("要打印数量必须大于已打数量,请修改数据", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.send).performClick();
		waitForToast("没有选择打印机");
		p.findViewById(R.id.save).performClick();
		assertEquals("该任务保存成功", ShadowToast.getTextOfLatestToast());
		// A second save of the same task is refused as already saved.
		p.findViewById(R.id.save).performClick();
		assertEquals("该任务已保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyRowsKeepTheirOwnFieldsWhenATodaysTaskSharesOne() throws Exception {
		UiDriverLocation home = home();
		for (String order : new String[] { "YZ0001", "YZ0002", "YZ0003" })
			saveTask(home, order);
		JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get(TASKS)), StandardCharsets.UTF_8));
		// Backdates the first two tasks by two days so that they become history, and gives the
		// second of them 5 goods, while today's YZ0003 keeps 3.
		for (int i = 0; i < 2; i++)
			file.getJSONArray("Info").getJSONObject(i).put("SaveTime", LocalDate.now().minusDays(2) + " 09");
		file.getJSONArray("Info").getJSONObject(1).put("GoodsCount", "5");
		Files.write(Paths.get(TASKS), file.toString().getBytes(StandardCharsets.UTF_8));
		tapCell(home, R.id.driver_gridview, "提货上报");
		// The opened history row must show YZ0002 with its own 5, not a field from today's task.
		rows(nextScreen(UiJianLiTaskTableActivity.class), R.id.fragment_letter).performItemClick(null, 1, 1);
		PrintDataActivity p = nextScreen(PrintDataActivity.class);
		assertEquals("YZ0002 5", text(p, R.id.text1d) + " " + text(p, R.id.text22));
	}

	@Test
	public void olderTasksAreReadOnlyHistoryAndTheOldReportScreenEditsTheSameFile() throws Exception {
		UiDriverLocation home = home();
		saveTask(home, "YZ0001");
		String old = LocalDate.now().minusDays(2) + " 09";
		// Rewrites every SaveTime to two days ago, making the only task history.
		Files.write(Paths.get(TASKS), new String(Files.readAllBytes(Paths.get(TASKS)), StandardCharsets.UTF_8)
				.replaceAll("\"SaveTime\":\"[^\"]*\"", "\"SaveTime\":\"" + old + "\"").getBytes(StandardCharsets.UTF_8));
		tapCell(home, R.id.driver_gridview, "提货上报");
		UiJianLiTaskTableActivity table = nextScreen(UiJianLiTaskTableActivity.class);
		// With no task from today, the not-yet-uploaded list gets no adapter.
		assertEquals(null, rows(table, R.id.fragment_home_wei).getAdapter());
		ListView history = rows(table, R.id.fragment_letter);
		assertEquals("共有1条历史任务 " + old, button(history) + " " + row(history, 0, R.id.textView1));
		history.performItemClick(null, 1, 1);
		PrintDataActivity p = nextScreen(PrintDataActivity.class);
		assertEquals("YZ0001", text(p, R.id.text1d));
		p.findViewById(R.id.save).performClick();
		assertEquals("历史任务不能再次保存", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.send).performClick();
		assertEquals("历史任务不能打印", ShadowToast.getTextOfLatestToast());
		// UiJianLiTaskActivity lists the same file, and a task opened from it can be saved again,
		// updating the entry at index 0 in place.
		UiJianLiTaskActivity report = open(UiJianLiTaskActivity.class);
		ListView l = (ListView) report.findViewById(R.id.listView);
		l.getAdapter().getView(0, null, l).performClick();
		p = nextScreen(PrintDataActivity.class);
		type(p, R.id.text22, "4");
		p.findViewById(R.id.save).performClick();
		assertEquals("该任务保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("YZ0001 4", task(0).getString("YuDan") + " " + task(0).getString("GoodsCount"));
	}
}
