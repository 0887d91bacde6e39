/*
 * Runs the customer service account (200001) end to end against BackendStandIn. Each test logs in,
 * taps a cell of the home grid and then works the request, switch, task and detail screens through
 * taps, typed text and dialog clicks. It then checks screen text, toasts, the cache files under
 * /sdcard and rows in the backend tables. The static helpers share one pattern: act on a view,
 * idle the main looper, and use waitUntil to wait for results posted back by worker threads. The
 * sdcard and clean hooks delete the three cache folders before and after every test, so no test
 * sees the shippers cached by another.
 */
package com.lanrarel.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import backend.BackendStandIn;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrarel.logistics.ui.UiDriverLocation;
import com.lanrarel.logistics.ui.cs.UiCustomDetailActivity;
import com.lanrarel.logistics.ui.cs.UiCustomRequestActivity;
import com.lanrarel.logistics.ui.cs.UiCustomSwitchActivity;
import com.lanrarel.logistics.ui.cs.UiCustomTaskActivity;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** Customer service (200001): shipper and warehouse caches, booking queries, transfers to waybills, waybill queries and cancelling. */
public class CustomerServiceTest extends AppTest {
	/**
	 * The folders under /sdcard that hold the app's shipper, receiver and warehouse caches; clean
	 * empties and removes each of them.
	 */
	static final String[] CACHES = { "logistics_client", "logistics_client_client", "logistics_store" };
	/**
	 * The day every booking query uses: the tests expect the backend's seeded bookings and
	 * waybills to be found on the day before the test runs.
	 */
	static final LocalDate BOOKED = LocalDate.now().minusDays(1); // the seed's bookings and waybills are of its 2026-12-15

	/** The code reads literal /sdcard paths and writes under the external storage directory: make them one place. */
	@Before
	public void sdcard() {
		// clean runs first as well, so files left behind by an aborted run cannot give the test a
		// cache it did not build.
		clean();
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void clean() {
		for (String d : CACHES) {
			// listFiles returns null when a folder is missing, which lets clean run on an already
			// clean state. File.delete on a missing or non-empty folder only returns false.
			File[] files = new File("/sdcard", d).listFiles();
			if (files != null) for (File f : files) f.delete();
			new File("/sdcard", d).delete();
		}
		// Removes /sdcard itself, which succeeds only when nothing else is left in it.
		new File("/sdcard").delete();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in as customer service and opens a grid cell; with caches, taps 更新客户 and 更新仓库 first. */
	static UiCustomRequestActivity csScreen(String cell, boolean caches) {
		// Even the customer service account is expected to land on UiDriverLocation, whose grid
		// holds the cells these tests tap.
		tapCell(loginAs("200001", UiDriverLocation.class), R.id.driver_gridview, cell);
		UiCustomRequestActivity req = nextScreen(UiCustomRequestActivity.class);
		// Without caches the shipper field has no suggestions to pick from, so most tests ask for
		// them here.
		if (caches) updateCaches(req);
		return req;
	}

	static void updateCaches(UiCustomRequestActivity req) {
		req.findViewById(R.id.upClient).performClick();
		// Waits for the shipper cache file before tapping the next button, so the two downloads do
		// not overlap.
		waitUntil(() -> new File("/sdcard/logistics_client/1.txt").exists());
		req.findViewById(R.id.upStore).performClick();
		waitUntil(() -> new File("/sdcard/logistics_store/logistics_store.txt").exists());
	}

	/** Types into an autocomplete field and taps the first suggestion. */
	static void pick(Activity a, int id, String typed) {
		AutoCompleteTextView v = a.findViewById(id);
		// The field is focused and the looper idled after the text is set, so the filter's result
		// is delivered before the drop-down is shown.
		v.requestFocus();
		v.setText(typed);
		idle();
		v.showDropDown();
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		// Robolectric gives the popup's list no layout, so it is measured here to create the rows
		// that item 0 refers to.
		layout(popup.getListView());
		popup.performItemClick(0);
	}

	static void layout(View v) {
		// The list is laid out exactly 480 wide and 4000 tall, tall enough for every row the tests
		// read to exist as a child, so getChildAt(position) finds it.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	/** Taps the given items of the chooser dialogs as they open one after another. */
	static void choose(int... items) {
		for (int i : items) {
			// Each click goes to the newest alert dialog, so choose(1, 0, 0) taps item 1, then
			// item 0 of the dialog that tap opened, then item 0 of the next one.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			idle();
		}
	}

	static void pickDate(Activity a, int id, LocalDate d) {
		a.findViewById(id).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, hence getMonthValue() - 1.
		dp.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void select(Activity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	/** Picks the booking day and the shipper typed, taps 查询 and waits for the list. */
	static ListView query(UiCustomRequestActivity req, LocalDate day, String shipper) {
		pickDate(req, R.id.etRegTime, day);
		pick(req, R.id.etClientName, shipper);
		ListView lv = req.findViewById(R.id.lvInfo);
		// The old adapter is cleared first so waitUntil can tell a fresh result from the previous
		// query's list.
		lv.setAdapter(null);
		req.findViewById(R.id.btnRequest).performClick();
		waitUntil(() -> lv.getAdapter() != null);
		layout(lv);
		return lv;
	}

	static String row(ListView lv, int position, int id) {
		// Reads the laid-out child at position. This matches the adapter position because layout
		// leaves the list scrolled to the top.
		return ((TextView) lv.getChildAt(position).findViewById(id)).getText().toString();
	}

	static UiCustomSwitchActivity openRow(ListView lv, int position) {
		lv.performItemClick(lv.getChildAt(position), position, position);
		return nextScreen(UiCustomSwitchActivity.class);
	}

	static String submit(UiCustomSwitchActivity sw) {
		// The dialog shown before the tap is kept, so waitUntil waits for a new dialog instead of
		// matching the old one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		sw.findViewById(R.id.subBtn).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Fails with the dialog's text as the message when the app did not report success.
		assertTrue(msg, msg.startsWith("转单成功,请记下托运单号:\n"));
		// Returns everything after the first newline, the waybill number the dialog shows.
		return msg.substring(msg.indexOf('\n') + 1);
	}

	static void tap(Dialog d, String buttonText) {
		View b = find(d.getWindow().getDecorView(), buttonText);
		b.performClick();
		idle();
	}

	static View find(View v, String text) {
		// Searches depth-first in child order, returns the first Button whose text matches, and
		// returns null when none does.
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void updatesShippersAndWarehousesAndOffersThem() throws Exception {
		UiDriverLocation home = loginAs("200001", UiDriverLocation.class);
		tapCell(home, R.id.driver_gridview, "客服转单");
		UiCustomRequestActivity req = nextScreen(UiCustomRequestActivity.class);
		// With no shipper cache yet, opening the screen is expected to toast at once, before any
		// waiting.
		assertEquals("请更新托运方资料", ShadowToast.getTextOfLatestToast());
		updateCaches(req);
		// The warehouse cache is read as UTF-8 text and must contain a warehouse name served by
		// the backend.
		assertTrue(new String(Files.readAllBytes(Paths.get("/sdcard/logistics_store/logistics_store.txt")), "UTF-8").contains("浦东中转仓"));
		req.finish();
		tapCell(home, R.id.driver_gridview, "转单查询");
		req = nextScreen(UiCustomRequestActivity.class);
		pick(req, R.id.etClientName, "化工");
		assertEquals("苏州示范化工有限公司", text(req, R.id.etClientName));
		// A long click on the shipper field is expected to open a chooser of cached shippers, and
		// item 0 replaces the picked name.
		req.findViewById(R.id.etClientName).performLongClick();
		choose(0);
		assertEquals("上海示范食品有限公司", text(req, R.id.etClientName));
	}

	@Test
	public void queriesBookingOrders() {
		UiCustomRequestActivity req = csScreen("客服转单", true);
		ListView lv = query(req, BOOKED, "食品");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("YD202612150001", row(lv, 0, R.id.textView55t));
		assertEquals("反馈2条信息", row(lv, 0, R.id.textView4));
		// After number2 is tapped, the same query is expected to return one booking instead of
		// two.
		req.findViewById(R.id.number2).performClick();
		lv = query(req, BOOKED, "食品");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("YD202612150004", row(lv, 0, R.id.textView55t));
	}

	@Test
	public void transfersOneOrder() {
		UiCustomRequestActivity req = csScreen("客服转单", true);
		ListView lv = query(req, BOOKED, "食品");
		UiCustomSwitchActivity sw = openRow(lv, 0);
		assertEquals("杭州示范超市", text(sw, R.id.consignee));
		// upDate must write the receiver cache named after the shipper's id before the consignee
		// field can offer a receiver.
		sw.findViewById(R.id.upDate).performClick();
		waitUntil(() -> new File("/sdcard/logistics_client_client/101.txt").exists());
		pick(sw, R.id.consignee, "南京");
		assertEquals("13500000008", text(sw, R.id.tel));
		select(sw, R.id.shipment_time, 2); // 冷链普货
		select(sw, R.id.etJieSuan, 1); // 到付
		select(sw, R.id.etPaisong, 1); // 直送
		sw.findViewById(R.id.consignee).performLongClick();
		choose(1);
		assertEquals("南京示范商行", text(sw, R.id.consignee));
		sw.findViewById(R.id.consignee_linkman).performLongClick();
		// Item 1, then item 0 and item 0 again are tapped in three chained dialogs. The field then
		// holds the joined area text.
		choose(1, 0, 0);
		assertEquals("上海市浦东新区", text(sw, R.id.consignee_linkman));
		sw.findViewById(R.id.consignee_phone).performLongClick();
		choose(0);
		assertEquals("浦东中转仓", text(sw, R.id.consignee_phone));
		LocalDate d = LocalDate.now().plusDays(2);
		pickDate(sw, R.id.shipping_address, d);
		// Confirming the date is expected to open a time picker straight away, and the field then
		// shows the date and time as yyyy-MM-dd HH:mm:ss.
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(9, 30);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(d + " 09:30:00", text(sw, R.id.shipping_address));
		type(sw, R.id.etLow, "2");
		type(sw, R.id.etHight, "8");
		type(sw, R.id.etCash, "300");
		String code = submit(sw);
		// The waybill number in the success dialog is expected to be 10 characters long.
		assertEquals(10, code.length());
		req.findViewById(R.id.number2).performClick();
		lv = query(req, BOOKED, "食品");
		// After the transfer, the number2 query still lists the two bookings in the same order.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("YD202612150001", row(lv, 0, R.id.textView55t));
	}

	@Test
	public void transfersCollectedReportsMerged() {
		UiCustomSwitchActivity sw = openRow(query(csScreen("客服转单", true), BOOKED, "食品"), 0);
		sw.findViewById(R.id.imageButton1).performClick();
		UiCustomTaskActivity task = nextScreen(UiCustomTaskActivity.class);
		ListView lv = task.findViewById(R.id.taskInfo);
		layout(lv);
		// The task screen is expected to list two collected reports for the booking.
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("南京示范商行", row(lv, 1, R.id.receName1));
		((CheckBox) lv.getChildAt(0).findViewById(R.id.select)).setChecked(true);
		((CheckBox) lv.getChildAt(1).findViewById(R.id.select)).setChecked(true);
		task.findViewById(R.id.button1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The two reports differ in area or address, so merging asks first; the positive button
		// accepts.
		assertEquals("收货区域或地址不同,是否合并转单？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		sw = nextScreen(UiCustomSwitchActivity.class);
		// The merged form is expected to carry the sums of the two reports' count, weight and
		// volume.
		assertEquals("8", text(sw, R.id.count));
		assertEquals("80", text(sw, R.id.weight));
		assertEquals("2", text(sw, R.id.vol));
		assertEquals("杭州示范超市", text(sw, R.id.consignee));
		submit(sw);
		sw.findViewById(R.id.imageButton1).performClick();
		lv = nextScreen(UiCustomTaskActivity.class).findViewById(R.id.taskInfo);
		layout(lv);
		// Reopening the task list after the submit shows both reports marked as transferred.
		assertEquals("已转单", row(lv, 0, R.id.textView14));
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.textView14).getVisibility());
	}

	@Test
	public void queriesWaybillAndOpensItReadOnly() {
		UiCustomRequestActivity req = csScreen("转单查询", true);
		// The booking code and waybill code narrow the waybill query down to one row.
		type(req, R.id.etCarNum, "YD202612150004");
		type(req, R.id.etConsign, "2612150002");
		ListView lv = query(req, BOOKED, "食品");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("2612150002", row(lv, 0, R.id.textView11));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		UiCustomDetailActivity detail = nextScreen(UiCustomDetailActivity.class);
		assertEquals("2612150002", text(detail, R.id.waycode_number));
		assertEquals("杭州示范超市", text(detail, R.id.consignee));
		assertEquals("4", text(detail, R.id.count));
		// The detail screen is read-only, so its consignee field is disabled.
		assertFalse(detail.findViewById(R.id.consignee).isEnabled());
	}

	@Test
	public void cancelsWaybillAndRerunsTheQuery() {
		ListView lv = query(csScreen("转单查询", true), BOOKED, "食品");
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		UiCustomDetailActivity detail = nextScreen(UiCustomDetailActivity.class);
		detail.findViewById(R.id.cancelBtn).performClick();
		tap(ShadowDialog.getLatestDialog(), "确定");
		waitForToast("作废成功");
		// After a cancel, the app is expected to reopen the query screen with the same shipper and
		// date and to rerun the query by itself, which now finds nothing.
		UiCustomRequestActivity again = nextScreen(UiCustomRequestActivity.class);
		ListView relv = again.findViewById(R.id.lvInfo);
		waitUntil(() -> relv.getAdapter() != null);
		assertEquals(0, relv.getAdapter().getCount());
		assertEquals("上海示范食品有限公司", text(again, R.id.etClientName));
		assertEquals(BOOKED.toString(), text(again, R.id.etRegTime));
	}

	@Test
	public void restoredWaybillQueryOfflineStillGoesBack() {
		ListView lv = query(csScreen("转单查询", true), BOOKED, "食品");
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		nextScreen(UiCustomDetailActivity.class).findViewById(R.id.cancelBtn).performClick();
		tap(ShadowDialog.getLatestDialog(), "确定");
		waitForToast("作废成功");
		// An active network of null makes ConnectivityManager report no connection to the screen
		// that opens next.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		UiCustomRequestActivity again = nextScreen(UiCustomRequestActivity.class);
		// The reopened screen's rerun query is refused for lack of a network, yet menuBtn must
		// still finish the screen.
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.menuBtn).performClick();
		assertTrue(again.isFinishing());
	}

	/**
	 * The toast is checked right after the click without waiting, so each refusal must come from
	 * checks made on the main thread.
	 */
	static void refused(Activity a, int buttonId, String toast) {
		a.findViewById(buttonId).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void waybillQueryNeedsShipperAndTenDaysAtMost() {
		UiCustomRequestActivity req = csScreen("转单查询", true);
		refused(req, R.id.btnRequest, "客户名称不能为空");
		pick(req, R.id.etClientName, "食品");
		pickDate(req, R.id.etRegTime, LocalDate.now().minusDays(11));
		// A day 11 days back is refused and no list is set. Exactly 10 days back is accepted and
		// finds one waybill.
		refused(req, R.id.btnRequest, "只提供10天内的查询");
		assertEquals(null, ((ListView) req.findViewById(R.id.lvInfo)).getAdapter());
		assertEquals(1, query(req, LocalDate.now().minusDays(10), "食品").getAdapter().getCount());
	}

	@Test
	public void transferChecksItsFields() {
		UiCustomSwitchActivity sw = openRow(query(csScreen("客服转单", true), BOOKED, "食品"), 0);
		// Each refusal is cured before the next tap, so each toast tests a single rule in the
		// order the screen checks them.
		type(sw, R.id.consignee, "");
		refused(sw, R.id.subBtn, "收货方名称不能为空");
		type(sw, R.id.consignee, "杭州示范超市");
		select(sw, R.id.etJieSuan, 1); // 到付
		refused(sw, R.id.subBtn, "付款金额大于0");
		type(sw, R.id.etCash, "100");
		select(sw, R.id.shipment_time, 2); // 冷链普货
		refused(sw, R.id.subBtn, "最低温度不能为空");
		type(sw, R.id.etLow, "8");
		type(sw, R.id.etHight, "2");
		refused(sw, R.id.subBtn, "高温必须大于低温");
		type(sw, R.id.etHight, "12");
		type(sw, R.id.count, "0");
		refused(sw, R.id.subBtn, "货物数量必须大于0");
		// None of the refused taps may leave a confirmation dialog showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void warehousesWithoutReceiverCacheAndRefreshedReceiversKeepTheirIds() {
		UiCustomSwitchActivity sw = openRow(query(csScreen("客服转单", true), BOOKED, "食品"), 0);
		sw.findViewById(R.id.consignee_phone).performLongClick(); // no receivers cached for this shipper yet
		choose(0);
		assertEquals("浦东中转仓", text(sw, R.id.consignee_phone));
		File cache = new File("/sdcard/logistics_client_client/101.txt");
		// The receiver cache is deleted and downloaded twice. The chooser must still list exactly
		// two receivers, and the one picked must keep its id in the saved waybill.
		for (int i = 0; i < 2; i++) {
			cache.delete();
			sw.findViewById(R.id.upDate).performClick();
			waitUntil(cache::exists);
		}
		sw.findViewById(R.id.consignee).performLongClick();
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		choose(1);
		assertEquals("南京示范商行", text(sw, R.id.consignee));
		submit(sw);
		JSONArray waybills = BackendStandIn.table("waybills");
		// The waybill added last must carry the receiver id 302.
		assertEquals("302", waybills.getJSONObject(waybills.size() - 1).getString("ReceivingID"));
	}

	@Test
	public void receiptDateFollowsArrivalAndSubmitChecksPickupAndWeight() {
		JSONObject booking = BackendStandIn.table("bookings").getJSONObject(1); // 自提, 到付
		LocalDate arrival = LocalDate.now().plusDays(40);
		// The backend table is changed in place before the query, so the app reads the new arrival
		// time and weight.
		booking.put("ArrivalTime", arrival + " 18:00:00");
		booking.put("GoodsGrossWeight", "150.");
		UiCustomSwitchActivity sw = openRow(query(csScreen("客服转单", true), BOOKED, "食品"), 1);
		// The receipt date is expected to fall 15 days after the arrival day, at the same time of
		// day.
		String receipt = arrival.plusDays(15) + " 18:00:00";
		assertEquals(receipt, text(sw, R.id.receiving_space));
		select(sw, R.id.etPaisong, 0); // 配送: the receipt date is worked out again
		assertEquals(receipt, text(sw, R.id.receiving_space));
		select(sw, R.id.etPaisong, 2);
		type(sw, R.id.etCash, "100");
		type(sw, R.id.consignee, "杭州仓");
		type(sw, R.id.consignee_linkman, "浙江省杭州市西湖区");
		type(sw, R.id.address, "文三路50号");
		// A pickup warehouse name that matches none is refused.
		refused(sw, R.id.subBtn, "请选择正确的自提仓库");
		type(sw, R.id.consignee, "杭州自提仓"); // typed, not picked from the list
		type(sw, R.id.recePer, "周八");
		// The weight text from the backend, trailing point included, reaches the field unchanged.
		assertEquals("150.", text(sw, R.id.weight));
		submit(sw);
		JSONArray waybills = BackendStandIn.table("waybills");
		// Even a typed warehouse name must be resolved to warehouse id 502 in the saved waybill.
		assertEquals("502", waybills.getJSONObject(waybills.size() - 1).getString("TransitWarehouse"));
	}

	@Test
	public void mergesDecimalWeightsAndVolumes() {
		// Reports 2 and 3 are edited so the merged sums involve decimals: the weight must come to
		// 80.5 and the volume to 1.25.
		JSONObject a = BackendStandIn.table("appReports").getJSONObject(2), b = BackendStandIn.table("appReports").getJSONObject(3);
		a.put("TotaWeight", "50.5");
		b.put("TotalVol", "0.25");
		UiCustomSwitchActivity sw = openRow(query(csScreen("客服转单", true), BOOKED, "食品"), 0);
		for (int round = 0; round < 2; round++) { // areas differ (it asks first), then the same area and address
			sw.findViewById(R.id.imageButton1).performClick();
			UiCustomTaskActivity task = nextScreen(UiCustomTaskActivity.class);
			ListView lv = task.findViewById(R.id.taskInfo);
			layout(lv);
			((CheckBox) lv.getChildAt(0).findViewById(R.id.select)).setChecked(true);
			((CheckBox) lv.getChildAt(1).findViewById(R.id.select)).setChecked(true);
			task.findViewById(R.id.button1).performClick();
			// Only the first round, while the areas differ, shows the question dialog.
			if (round == 0) ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			sw = nextScreen(UiCustomSwitchActivity.class);
			assertEquals("80.5", text(sw, R.id.weight));
			assertEquals("1.25", text(sw, R.id.vol));
			// Copying a's area and address into b makes the second round merge without asking.
			b.put("ReceivingRegion", a.getString("ReceivingRegion"));
			b.put("ReceivingAddress", a.getString("ReceivingAddress"));
		}
	}
}
