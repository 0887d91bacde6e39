/*
 * Drives a member's own-record screens under Robolectric. Each test starts at the home grid, opens
 * a publish, modify or "my" list screen, fills its fields, taps ensure, and then checks the next
 * list screen's rows as pipe-joined text. The static helpers follow the popup and list conventions
 * of MemberMarketTest: place and select wait for lists the screen loads in the background, rows
 * flattens the list adapter, and tapRow and menu reach the row popup. Failure tests first add
 * servlet paths to BackendStandIn.down so those requests fail, and several steps clear the set
 * once the failure has been checked.
 */
package com.lanrarel.logistics;

import static com.lanrarel.logistics.MemberMarketTest.chosen;
import static com.lanrarel.logistics.MemberMarketTest.confirm;
import static com.lanrarel.logistics.MemberMarketTest.home;
import static com.lanrarel.logistics.MemberMarketTest.pick;
import static com.lanrarel.logistics.MemberMarketTest.popup;
import static com.lanrarel.logistics.MemberMarketTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import backend.BackendStandIn;
import com.lanrarel.logistics.ui.UiGoodsModify;
import com.lanrarel.logistics.ui.UiGoodsOwner;
import com.lanrarel.logistics.ui.UiMyDrivers;
import com.lanrarel.logistics.ui.UiMyGoods;
import com.lanrarel.logistics.ui.UiMyVehSources;
import com.lanrarel.logistics.ui.UiMyVehs;
import com.lanrarel.logistics.ui.UiPublish;
import com.lanrarel.logistics.ui.UiPublishGoods;
import com.lanrarel.logistics.ui.UiPublishVeh;
import com.lanrarel.logistics.ui.UiVehModify;
import com.lanrarel.logistics.ui.UiVehOwner;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A member's own records: publishing goods and vehicle sources, and listing, changing and deleting goods, sources, vehicles and drivers. */
public class MemberRecordsTest extends AppTest {
	/**
	 * Picks the province in the place list behind label, then waits for city and then district to
	 * be chosen, because each level's list only arrives after the level above. Example:
	 * place(form, R.id.address_finish, "北京市", "北京市", "朝阳区") leaves the field reading 北京市北京市朝阳区.
	 */
	static void place(Activity a, int label, String province, String city, String district) {
		pick(a, label, province);
		waitUntil(() -> chosen(city));
		waitUntil(() -> chosen(district));
	}

	/** Selects item in a spinner of the screen or of its latest popup, once its list is loaded. */
	@SuppressWarnings("unchecked")
	static void select(View root, int id, String item) {
		Spinner s = (Spinner) root.findViewById(id);
		// The spinner has no adapter until its items have loaded, and getPosition on a missing
		// adapter would throw, so this waits first.
		waitUntil(() -> s.getAdapter() != null);
		// For an item not in the list, getPosition gives -1, and the assertion below then catches
		// the wrong selection.
		s.setSelection(((ArrayAdapter<String>) s.getAdapter()).getPosition(item));
		// Runs pending main-looper work so the selection has been handled before it is read back.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(item, s.getSelectedItem());
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Builds one line per adapter item from texts, whose output the expected strings show as
	 * pipe-separated fields; two rows give "a|b|\nc|d|\n". A list with no adapter yet gives "", so
	 * callers wait for an adapter before treating "" as an empty list.
	 */
	static String rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)
			sb.append(texts(l.getAdapter().getView(i, null, l))).append('\n');
		return sb.toString();
	}

	/** Taps the list row that shows text. */
	static void tapRow(Activity a, String text) {
		ListView l = (ListView) a.findViewById(R.id.list);
		// Waits until some row shows text, then idles so the list has laid out its child views
		// before one is looked up.
		waitUntil(() -> rows(a).contains(text));
		shadowOf(Looper.getMainLooper()).idle();
		// Line i of the joined text is adapter position i, because rows writes exactly one line
		// per item.
		String[] rows = rows(a).split("\n");
		for (int i = 0; i < rows.length; i++)
			if (rows[i].contains(text)) {
				// getChildAt counts only visible children, so the adapter position is shifted by
				// the first visible position; position 3 with first visible 1 is child 2.
				l.performItemClick(l.getChildAt(i - l.getFirstVisiblePosition()), i, i);
				// Only the first matching row is tapped.
				return;
			}
	}

	/** Taps 修改 or 删除 in the row menu. */
	static void menu(int button) {
		// Reads the latest popup, so this must come right after a tapRow that opened the row menu.
		popup().getContentView().findViewById(button).performClick();
	}

	/**
	 * Taps 车源方 on the home grid, then the entry button on the owner screen, and returns the screen
	 * expected to start next, typed as screen.
	 */
	static <T extends Activity> T vehOwner(int entry, Class<T> screen) {
		tapCell(home(), R.id.gridview, "车源方");
		nextScreen(UiVehOwner.class).findViewById(entry).performClick();
		return nextScreen(screen);
	}

	@Test
	public void publishGoodsIsListedInMyGoods() {
		tapCell(home(), R.id.gridview, "信息发布");
		nextScreen(UiPublish.class).findViewById(R.id.publishGoods).performClick();
		UiPublishGoods form = nextScreen(UiPublishGoods.class);
		type(form, R.id.GoodsName, "钢材");
		place(form, R.id.address_start, "江苏省", "苏州市", "虎丘区");
		place(form, R.id.address_finish, "北京市", "北京市", "朝阳区");
		assertEquals("北京市北京市朝阳区", text(form, R.id.address_finish));
		// select takes a View, so the spinners are found under the form window's decor view.
		View f = form.getWindow().getDecorView();
		select(f, R.id.GoodsTypeNo, "大件设备");
		select(f, R.id.VehTypeNo, "平板车");
		select(f, R.id.CargoTypeNo, "零担");
		select(f, R.id.OpScopeNo, "跨省");
		// ids and typed are paired by index: GoodsWeight gets 12, Contacts 陈工, Phone 13711112222,
		// and so on through VehLength 13. The row checks below show them back as 12吨, 8立方米, 30件,
		// 期望运费:5000元 and 13米.
		int[] ids = { R.id.GoodsWeight, R.id.Contacts, R.id.Phone, R.id.GoodsVolume, R.id.GoodsAccount, R.id.ExpectedFreight, R.id.VehAccount, R.id.TransRequirement,
				R.id.Publisher, R.id.ValidPeriod, R.id.VehLength };
		String[] typed = "12 陈工 13711112222 8 30 5000 1 篷布 示范物流 5 13".split(" ");
		for (int i = 0; i < ids.length; i++)
			type(form, ids[i], typed[i]);
		form.findViewById(R.id.ensure).performClick();
		// A good save shows 操作成功 and then opens the member's goods list.
		waitForToast("操作成功");
		UiMyGoods mine = nextScreen(UiMyGoods.class);
		waitUntil(() -> rows(mine).contains("钢材"));
		// startsWith fixes both that the new record is the first row and the leading field order:
		// start place, end place, name, weight, contact, phone.
		assertTrue(rows(mine).startsWith("江苏省苏州市虎丘区|北京市北京市朝阳区|钢材|12吨|陈工|13711112222|"));
		assertTrue(rows(mine).contains("大件设备|8立方米|30件|所需车辆:1辆|平板车|13米|期望运费:5000元|运输要求:篷布|跨省|"));
	}

	@Test
	public void publishVehicleSourceIsListedInMySources() {
		UiPublishVeh form = vehOwner(R.id.publishVeh, UiPublishVeh.class);
		place(form, R.id.address_start, "上海市", "上海市", "徐汇区");
		place(form, R.id.address_finish, "江苏省", "南京市", "玄武区");
		View f = form.getWindow().getDecorView();
		// Driver and vehicle are chosen from the member's own records. The row below shows the
		// vehicle's 9.6米 and 厢式货车 and the driver's phone, none of which is typed on this form.
		select(f, R.id.Driver_widget, "李四");
		select(f, R.id.Vehicle_widget, "沪A12345");
		select(f, R.id.CargoType, "零担");
		type(form, R.id.VehLocation, "徐汇区漕河泾");
		form.findViewById(R.id.ensure).performClick();
		waitForToast("操作成功");
		UiMyVehSources mine = nextScreen(UiMyVehSources.class);
		waitUntil(() -> rows(mine).contains("徐汇区漕河泾"));
		assertTrue(rows(mine).startsWith("上海市上海市徐汇区|江苏省南京市玄武区|沪A12345|9.6米|厢式货车|零担|李四|13900000002|徐汇区漕河泾|"));
	}

	@Test
	public void myGoodsModifyPrefilledThenDelete() {
		tapCell(home(), R.id.gridview, "货源方");
		nextScreen(UiGoodsOwner.class).findViewById(R.id.myGoods).performClick();
		UiMyGoods mine = nextScreen(UiMyGoods.class);
		// 冷冻食品 is an existing goods record of this member; its row menu leads to the modify form.
		tapRow(mine, "冷冻食品");
		menu(R.id.Modify);
		UiGoodsModify modify = nextScreen(UiGoodsModify.class);
		assertEquals("冷冻食品", text(modify, R.id.GoodsName));
		assertEquals("全程冷链", text(modify, R.id.TransRequirement));
		assertEquals("上海市上海市浦东新区", text(modify, R.id.address_start));
		// The vehicle-type spinner is set to the stored value only after its list arrives, so this
		// waits for it.
		waitUntil(() -> "冷藏车".equals(((Spinner) modify.findViewById(R.id.VehTypeNo)).getSelectedItem()));
		assertEquals("冷藏货物", ((Spinner) modify.findViewById(R.id.GoodsTypeNo)).getSelectedItem());
		type(modify, R.id.GoodsName, "速冻水饺");
		type(modify, R.id.ExpectedFreight, "2000");
		modify.findViewById(R.id.ensure).performClick();
		waitForToast("操作成功");
		UiMyGoods changed = nextScreen(UiMyGoods.class);
		waitUntil(() -> rows(changed).contains("速冻水饺"));
		assertTrue(rows(changed).startsWith("上海市上海市浦东新区|江苏省南京市玄武区|速冻水饺|"));
		// Fields left alone keep their stored values (25立方米, 400件, 冷藏车), while the freight now
		// reads the edited 2000元.
		assertTrue(rows(changed).contains("冷藏货物|25立方米|400件|所需车辆:1辆|冷藏车|9.6米|期望运费:2000元|"));
		tapRow(changed, "速冻水饺");
		menu(R.id.Delete);
		confirm("确定删除该条信息吗？");
		waitForToast("操作成功");
		UiMyGoods after = nextScreen(UiMyGoods.class);
		// An empty rows string only means "no records" once the adapter exists, hence the wait.
		waitUntil(() -> ((ListView) after.findViewById(R.id.list)).getAdapter() != null);
		assertEquals("", rows(after));
	}

	/** With the start-up lists not loaded: a place tap gives the network message and no list; a failed save keeps the form. */
	static void failedLoadAndSave(Activity form) {
		// Keeps the current popup so that assertSame can show the tap opened no new one.
		PopupWindow before = popup();
		form.findViewById(R.id.address_start).performClick();
		waitForToast("请检查网络连接");
		assertSame(before, popup());
		form.findViewById(R.id.ensure).performClick();
		waitForToast("操作失败");
		// The form is not finishing, so it stays open for another try after the failed save.
		assertFalse(form.isFinishing());
		// Clears every failing path, including those the caller set, so the steps that follow load
		// normally.
		BackendStandIn.down.clear();
	}

	/** Runs the main looper for a second, so that the replies of requests made so far are handled. */
	static void settle() {
		// Waits on wall-clock time rather than on a condition, because the checks after it assert
		// that nothing happened.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** A failed district, then city request opens no list; nor does a city reply after the user left with back. */
	static void failedPlaces(Activity form) {
		// With district lists failing, the start place still gets its city 苏州市 chosen.
		BackendStandIn.down.add("/servlet/getCountryName");
		pick(form, R.id.address_start, "江苏省");
		waitUntil(() -> chosen("苏州市"));
		// Then, with city lists failing, the end place's province pick must leave no list popup
		// showing.
		BackendStandIn.down.add("/servlet/getCityName");
		pick(form, R.id.address_finish, "北京市");
		settle();
		assertFalse(popup().isShowing());
		BackendStandIn.down.clear();
		// With the backend restored, this pick starts a city request, and back is pressed before
		// its reply is handled; that reply must not bring the popup back.
		pick(form, R.id.address_finish, "北京市");
		form.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		settle();
		assertFalse(popup().isShowing());
	}

	@Test
	public void publishGoodsAfterFailedRequests() {
		// Both paths stay failing until failedLoadAndSave clears them.
		BackendStandIn.down.addAll(Arrays.asList("/servlet/getGoodsTypeName", "/servlet/saveGoodsInfo"));
		tapCell(home(), R.id.gridview, "信息发布");
		nextScreen(UiPublish.class).findViewById(R.id.publishGoods).performClick();
		failedLoadAndSave(nextScreen(UiPublishGoods.class));
		// A freshly opened form, now with a working backend, is used for the place-list failures.
		failedPlaces(open(UiPublishGoods.class));
	}

	@Test
	public void modifyGoodsAfterFailedRequests() {
		BackendStandIn.down.addAll(Arrays.asList("/servlet/getGoodsTypeName", "/servlet/updateGoodsInfo"));
		tapCell(home(), R.id.gridview, "货源方");
		nextScreen(UiGoodsOwner.class).findViewById(R.id.myGoods).performClick();
		tapRow(nextScreen(UiMyGoods.class), "冷冻食品");
		menu(R.id.Modify);
		UiGoodsModify modify = nextScreen(UiGoodsModify.class);
		failedLoadAndSave(modify);
		// Reopening with the first form's intent gives the new form the same record to edit.
		failedPlaces(open(UiGoodsModify.class, modify.getIntent()));
	}

	@Test
	public void myVehicleSourcesModifyThenDelete() {
		UiMyVehSources mine = vehOwner(R.id.myVehSources, UiMyVehSources.class);
		tapRow(mine, "沪A12345");
		menu(R.id.Modify);
		UiVehModify modify = nextScreen(UiVehModify.class);
		assertEquals("李四", text(modify, R.id.Contacts));
		assertEquals("13900000002", text(modify, R.id.Phone));
		type(modify, R.id.Contacts, "王师傅");
		place(modify, R.id.address_finish, "北京市", "北京市", "朝阳区");
		modify.findViewById(R.id.ensure).performClick();
		waitForToast("操作成功");
		UiMyVehSources changed = nextScreen(UiMyVehSources.class);
		waitUntil(() -> rows(changed).contains("王师傅"));
		// Only the end place was changed; the start place stays 上海市上海市浦东新区.
		assertTrue(rows(changed).startsWith("上海市上海市浦东新区|北京市北京市朝阳区|沪A12345|"));
		tapRow(changed, "王师傅");
		menu(R.id.Delete);
		confirm("确定删除该条信息吗？");
		waitForToast("操作成功");
		UiMyVehSources after = nextScreen(UiMyVehSources.class);
		waitUntil(() -> ((ListView) after.findViewById(R.id.list)).getAdapter() != null);
		assertEquals("", rows(after));
	}

	@Test
	public void myVehiclesAddModifyDelete() {
		UiMyVehs mine = vehOwner(R.id.myVehs, UiMyVehs.class);
		waitUntil(() -> rows(mine).contains("沪A12345|厢式货车|9.6米|10吨|整车|"));
		// addeverything opens the add form as a popup, not a new screen, so its fields are reached
		// through the popup's content view.
		mine.findViewById(R.id.addeverything).performClick();
		View form = popup().getContentView();
		assertEquals("添加车辆", ((android.widget.TextView) form.findViewById(R.id.topbar_title)).getText().toString());
		type(form, R.id.VehLicenseNo, "沪C88888");
		select(form, R.id.VehTypeNo, "冷藏车");
		type(form, R.id.OverallDimension, "7.6");
		type(form, R.id.VehWeight, "8");
		select(form, R.id.CargoTypeNo, "零担");
		form.findViewById(R.id.ensure).performClick();
		waitForToast("操作成功");
		UiMyVehs added = nextScreen(UiMyVehs.class);
		waitUntil(() -> rows(added).contains("沪C88888|冷藏车|7.6米|8吨|零担|"));
		tapRow(added, "沪C88888");
		menu(R.id.Modify);
		View edit = popup().getContentView();
		assertEquals("沪C88888", ((EditText) edit.findViewById(R.id.VehLicenseNo)).getText().toString());
		// Idles so the edit popup's spinners are set to the record's values before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("冷藏车", ((Spinner) edit.findViewById(R.id.VehTypeNo)).getSelectedItem());
		assertEquals("零担", ((Spinner) edit.findViewById(R.id.CargoTypeNo)).getSelectedItem());
		type(edit, R.id.VehWeight, "9");
		edit.findViewById(R.id.ensure).performClick();
		waitForToast("操作成功");
		UiMyVehs changed = nextScreen(UiMyVehs.class);
		waitUntil(() -> rows(changed).contains("沪C88888|冷藏车|7.6米|9吨|零担|"));
		tapRow(changed, "沪C88888");
		menu(R.id.Delete);
		confirm("确定删除该条信息吗？");
		waitForToast("操作成功");
		UiMyVehs after = nextScreen(UiMyVehs.class);
		// The delete starts the one UiMyVehs just taken, and no other activity start is queued
		// after it.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitUntil(() -> rows(after).contains("沪A12345"));
		assertFalse(rows(after).contains("沪C88888"));
	}

	@Test
	public void myDriversMenuToggleAddModifyDelete() {
		UiMyDrivers mine = vehOwner(R.id.myDrivers, UiMyDrivers.class);
		// A second tap on the same row closes the row menu that the first tap opened.
		tapRow(mine, "李四");
		PopupWindow rowMenu = popup();
		assertTrue(rowMenu.isShowing());
		tapRow(mine, "李四");
		assertFalse(rowMenu.isShowing());
		mine.findViewById(R.id.addeverything).performClick();
		View form = popup().getContentView();
		type(form, R.id.DriverName, "钱师傅");
		type(form, R.id.DriverIDCardNo, "310101199002023456");
		type(form, R.id.DriverPhone, "13955556666");
		form.findViewById(R.id.ensure).performClick();
		waitForToast("操作成功");
		UiMyDrivers added = nextScreen(UiMyDrivers.class);
		waitUntil(() -> rows(added).contains("钱师傅|310101199002023456|13955556666|"));
		tapRow(added, "钱师傅");
		menu(R.id.Modify);
		View edit = popup().getContentView();
		assertEquals("13955556666", ((EditText) edit.findViewById(R.id.DriverPhone)).getText().toString());
		type(edit, R.id.DriverPhone, "13977778888");
		edit.findViewById(R.id.ensure).performClick();
		waitForToast("操作成功");
		UiMyDrivers changed = nextScreen(UiMyDrivers.class);
		waitUntil(() -> rows(changed).contains("钱师傅|310101199002023456|13977778888|"));
		tapRow(changed, "钱师傅");
		menu(R.id.Delete);
		confirm("确定删除该条信息吗？");
		waitForToast("操作成功");
		UiMyDrivers after = nextScreen(UiMyDrivers.class);
		waitUntil(() -> rows(after).contains("李四"));
		assertFalse(rows(after).contains("钱师傅"));
	}

	/** Taps view and expects the network toast with no list or form popping up. */
	static void tapOffline(View view) {
		// Resets toasts so the assertion sees only this tap's toast. The check does not wait, so
		// the toast must appear during performClick itself.
		ShadowToast.reset();
		PopupWindow before = popup();
		view.performClick();
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertSame(before, popup());
	}

	/** A failed province/city list shows the network toast and no popup, where a stale list would pop up. */
	static void listDown(Activity a, String path, String province, String city) {
		ShadowToast.reset();
		// With city null, the city request itself fails. With a city given, the city list loads
		// and that city is chosen before the district request fails.
		BackendStandIn.down.add(path);
		pick(a, R.id.address_finish, province);
		if (city != null)
			waitUntil(() -> chosen(city));
		waitForToast("请检查网络连接");
		assertFalse(popup().isShowing());
		BackendStandIn.down.clear();
	}

	@Test
	public void publishVehicleSourceWithLoadOrSaveDown() {
		// Drivers fail to load as the form opens, so the form shows the network toast at once, and
		// both the place field and ensure then refuse with it.
		BackendStandIn.down.add("/servlet/getDrivers");
		UiPublishVeh form = vehOwner(R.id.publishVeh, UiPublishVeh.class);
		waitForToast("请检查网络连接");
		tapOffline(form.findViewById(R.id.address_start));
		tapOffline(form.findViewById(R.id.ensure));
		// Swaps the failures: the next form loads its drivers, but its save fails.
		BackendStandIn.down.add("/servlet/saveVehicleInfo");
		BackendStandIn.down.remove("/servlet/getDrivers");
		UiPublishVeh again = open(UiPublishVeh.class);
		select(again.getWindow().getDecorView(), R.id.Vehicle_widget, "沪A12345");
		again.findViewById(R.id.ensure).performClick();
		waitForToast("操作失败");
		// Even after a failed save, the form moves on to the sources list.
		nextScreen(UiMyVehSources.class);
	}

	@Test
	public void publishVehicleSourceAfterFailedCityAndDistrictLists() {
		UiPublishVeh form = vehOwner(R.id.publishVeh, UiPublishVeh.class);
		place(form, R.id.address_start, "上海市", "上海市", "徐汇区");
		listDown(form, "/servlet/getCityName", "江苏省", null);
		listDown(form, "/servlet/getCountryName", "江苏省", "南京市");
		select(form.getWindow().getDecorView(), R.id.Vehicle_widget, "沪A12345");
		form.findViewById(R.id.ensure).performClick();
		waitForToast("操作成功");
		UiMyVehSources mine = nextScreen(UiMyVehSources.class);
		waitUntil(() -> rows(mine).contains("徐汇区"));
		// The end place keeps 江苏省南京市 with no district, because its district list failed after the
		// city was chosen.
		assertTrue(rows(mine).startsWith("上海市上海市徐汇区|江苏省南京市|沪A12345|"));
	}

	@Test
	public void myVehicleSourceModifyAfterFailedCityAndDistrictLists() {
		UiMyVehSources mine = vehOwner(R.id.myVehSources, UiMyVehSources.class);
		tapRow(mine, "沪A12345");
		menu(R.id.Modify);
		UiVehModify modify = nextScreen(UiVehModify.class);
		place(modify, R.id.address_start, "北京市", "北京市", "朝阳区");
		listDown(modify, "/servlet/getCityName", "江苏省", null);
		listDown(modify, "/servlet/getCountryName", "江苏省", "苏州市");
		modify.findViewById(R.id.ensure).performClick();
		waitForToast("操作成功");
		UiMyVehSources changed = nextScreen(UiMyVehSources.class);
		waitUntil(() -> rows(changed).contains("朝阳区"));
		assertTrue(rows(changed).startsWith("北京市北京市朝阳区|江苏省苏州市|沪A12345|"));
	}

	@Test
	public void myVehicleSourceModifyWithProvincesOrUpdateDown() {
		// The province list fails as the modify form opens.
		BackendStandIn.down.add("/servlet/getProvinceName");
		UiMyVehSources mine = vehOwner(R.id.myVehSources, UiMyVehSources.class);
		tapRow(mine, "沪A12345");
		menu(R.id.Modify);
		UiVehModify modify = nextScreen(UiVehModify.class);
		waitForToast("请检查网络连接");
		tapOffline(modify.findViewById(R.id.address_start));
		BackendStandIn.down.add("/servlet/updateVehicleInfo");
		modify.findViewById(R.id.ensure).performClick();
		waitForToast("操作失败");
		nextScreen(UiMyVehSources.class);
	}

	@Test
	public void myVehiclesAddWithTypesDown() {
		// With vehicle types failing, the add button gives the network toast in place of the add
		// popup. The wait first makes sure the list screen has finished loading.
		BackendStandIn.down.add("/servlet/getVehTypeName");
		UiMyVehs mine = vehOwner(R.id.myVehs, UiMyVehs.class);
		waitUntil(() -> ((ListView) mine.findViewById(R.id.list)).getAdapter() != null);
		tapOffline(mine.findViewById(R.id.addeverything));
	}
}
