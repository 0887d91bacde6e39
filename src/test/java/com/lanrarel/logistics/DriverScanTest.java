package com.lanrarel.logistics;

import static com.lanrarel.logistics.DriverTest.DRIVER;
import static com.lanrarel.logistics.DriverTest.answer;
import static com.lanrarel.logistics.DriverTest.confirm;
import static com.lanrarel.logistics.DriverTest.list;
import static com.lanrarel.logistics.DriverTest.picture;
import static com.lanrarel.logistics.DriverTest.restart;
import static com.lanrarel.logistics.DriverTest.row;
import static com.lanrarel.logistics.DriverTest.stored;
import static com.lanrarel.logistics.DriverTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;
import camera.CameraStandIn;
import com.alibaba.fastjson.JSONObject;
import com.lanrarel.logistics.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.logistics.ui.UiDriverLocation;
import com.lanrarel.logistics.ui.UiDriverSearchRequestActivity;
import com.lanrarel.logistics.ui.UiDriverTiaoMaWeiActivity;
import com.lanrarel.logistics.ui.UiDriver_EnterGoods;
import com.lanrarel.logistics.ui.UiDriver_EnterShop;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Loading and store-entry scans and the scan query, with the camera seeing barcode pictures. */
public class DriverScanTest extends AppTest {
	@Test
	public void loadingScanThenStoreEntryScanAreStored() throws Exception {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		UiDriver_EnterShop shop = query(home, "装货扫描", "KH1001");
		tapRow(shop, R.id.gomepage_lv, 0);
		UiDriver_EnterGoods goods = nextScreen(UiDriver_EnterGoods.class);
		waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫0件"));
		goods.findViewById(R.id.tiaoma_iv).performClick();
		CaptureActivityPortrait scanner = nextScreen(CaptureActivityPortrait.class);
		scan(scanner, "261215000201001");
		assertEquals("扫描成功，已扫描1条", ShadowToast.getTextOfLatestToast());
		scanner.findViewById(R.id.finishBtn).performClick();
		answer(goods, scanner);
		waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫1件"));
		goods.findViewById(R.id.weiSaoMiao).performClick();
		UiDriverTiaoMaWeiActivity wei = nextScreen(UiDriverTiaoMaWeiActivity.class);
		assertEquals(1, list(wei, R.id.list).getAdapter().getCount());
		assertEquals("261215000201002", list(wei, R.id.list).getAdapter().getItem(0));
		typeCode(goods, "261215000201002");
		waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫2件"));
		goods.findViewById(R.id.shangChuan2).performClick();
		confirm();
		waitForToast("上传成功，新增2件");

		UiDriver_EnterShop shop2 = query(home, "装货扫描", "KH1002");
		tapRow(shop2, R.id.gomepage_lv, 0);
		UiDriver_EnterGoods batch = nextScreen(UiDriver_EnterGoods.class);
		waitUntil(() -> text(batch, R.id.count).equals("共有2件,已扫0件"));
		batch.findViewById(R.id.piLiang).performClick();
		ShadowToast.reset();
		confirm();
		waitForToast("上传成功，新增2件");

		UiDriver_EnterShop entry = query(home, "进店扫描", "KH1001");
		assertEquals("已进行装货扫描", state(entry));
		tapRow(entry, R.id.gomepage_lv, 0);
		UiDriver_EnterGoods store = nextScreen(UiDriver_EnterGoods.class);
		assertEquals("进店条码扫描", text(store, R.id.topbar_title));
		waitUntil(() -> text(store, R.id.count).equals("共有2件,已扫0件"));
		typeCode(store, "261215000201001");
		store.findViewById(R.id.shangChuan2).performClick();
		confirm();
		waitForToast("上传成功，新增1件");
		assertEquals("已进行进店扫描", state(query(home, "进店扫描", "KH1001")));
		assertEquals(5, stored("scans").size());
		JSONObject last = stored("scans").getJSONObject(4);
		assertEquals("8 261215000201001 4 13900000002 李四", last.getString("ScaneType") + " " + last.getString("ScaneNumber") + " "
				+ last.getString("BarID") + " " + last.getString("UpPhone") + " " + last.getString("UpUserName"));
	}

	@Test
	public void scanQueryShowsTheSlipsStateAndBarcodes() throws Exception {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		tapCell(home, R.id.driver_gridview, "扫描查询");
		UiDriverSearchRequestActivity search = nextScreen(UiDriverSearchRequestActivity.class);
		search.findViewById(R.id.saoMiao).performClick();
		scan(nextScreen(CaptureActivityPortrait.class), "KH1001");
		restart(search);
		assertEquals("KH1001", text(search, R.id.shuru_et));
		search.findViewById(R.id.chaxun_ib).performClick();
		waitUntil(() -> list(search, R.id.gomepage_lv).getAdapter() != null);
		assertEquals("托运单号：2612150002  客户单号：KH1001", line(search, 0, android.R.id.text1));
		assertEquals("没有货物上传，共2件\n261215000201001\n261215000201002", line(search, 0, android.R.id.text2));
	}

	@Test
	public void scansRefuseRepeatsWrongLengthsForeignCodesAndOutOfOrderSteps() throws Exception {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		UiDriver_EnterShop shop = query(home, "进店扫描", "KH1002");
		tapRow(shop, R.id.gomepage_lv, 0);
		assertEquals("请先进行装货扫描", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shop.findViewById(R.id.chaxun_ib).performClick();
		assertEquals("此单号已扫描", ShadowToast.getTextOfLatestToast());
		type(shop, R.id.shuru_et, "KH 1");
		shop.findViewById(R.id.chaxun_ib).performClick();
		assertEquals("你输入的单号含有空格，请重新输入", ShadowToast.getTextOfLatestToast());
		type(shop, R.id.shuru_et, "KH9999");
		shop.findViewById(R.id.chaxun_ib).performClick();
		waitForToast("没有获取到回单信息");

		UiDriver_EnterShop load = query(home, "装货扫描", "KH1001");
		tapRow(load, R.id.gomepage_lv, 0);
		UiDriver_EnterGoods goods = nextScreen(UiDriver_EnterGoods.class);
		waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫0件"));
		goods.findViewById(R.id.shangChuan2).performClick();
		assertEquals("目前没有货物信息", ShadowToast.getTextOfLatestToast());
		typeCode(goods, "12345");
		assertEquals("此条形码的位数不符合", ShadowToast.getTextOfLatestToast());
		typeCode(goods, "261215000299999");
		assertEquals("该条码不存在", ShadowToast.getTextOfLatestToast());
		typeCode(goods, "261215000201001");
		typeCode(goods, "261215000201001");
		assertEquals("该条码号已添加", ShadowToast.getTextOfLatestToast());
		goods.findViewById(R.id.piLiang).performClick();
		assertEquals("已添加货物信息,请上传", ShadowToast.getTextOfLatestToast());
		goods.findViewById(R.id.tiaoma_iv).performClick();
		CaptureActivityPortrait scanner = nextScreen(CaptureActivityPortrait.class);
		scan(scanner, "261215000201001");
		assertEquals("重复扫描，该条码号已添加", ShadowToast.getTextOfLatestToast());
		scan(scanner, "KH1001");
		assertEquals("此条形码的位数不符合", ShadowToast.getTextOfLatestToast());
		scan(scanner, "261215000202001");
		assertEquals("该条码不存在", ShadowToast.getTextOfLatestToast());
		CameraStandIn.setFrame(null);
		scanner.findViewById(R.id.saoMiao).performClick();
		assertEquals("未扫描到条码，请重试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, stored("scans").size());
	}

	/** Taps a scan cell of the home grid, types a waybill code and waits for the slips found. */
	private static UiDriver_EnterShop query(UiDriverLocation home, String cell, String code) {
		tapCell(home, R.id.driver_gridview, cell);
		UiDriver_EnterShop shop = nextScreen(UiDriver_EnterShop.class);
		type(shop, R.id.shuru_et, code);
		shop.findViewById(R.id.chaxun_ib).performClick();
		waitUntil(() -> list(shop, R.id.gomepage_lv).getAdapter() != null);
		return shop;
	}

	private static String state(UiDriver_EnterShop shop) {
		return ((TextView) row(shop, R.id.gomepage_lv, 0).findViewById(R.id.textView4)).getText().toString();
	}

	/** The camera sees a barcode of code; the scanner's 扫描 is tapped. */
	private static void scan(CaptureActivityPortrait scanner, String code) throws Exception {
		CameraStandIn.setFrame(picture(code + ".png", code));
		scanner.findViewById(R.id.saoMiao).performClick();
	}

	/** 手动输入: types a barcode and taps 确定. */
	private static void typeCode(UiDriver_EnterGoods goods, String code) {
		goods.findViewById(R.id.shouDongBtn).performClick();
		type(goods, R.id.shuru_et, code);
		goods.findViewById(R.id.chaxun_ib).performClick();
	}

	private static String line(UiDriverSearchRequestActivity a, int i, int id) {
		return ((TextView) row(a, R.id.gomepage_lv, i).findViewById(id)).getText().toString();
	}
}
