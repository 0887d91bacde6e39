/*
 * Runs the driver account against BackendStandIn and CameraStandIn: the home grid, position,
 * loading and store entry scans, scan query, receipt photos, orders and the photo screens. The
 * helpers at the end share the steps. query opens a scan screen and looks up a code, scan puts a
 * CODE 128 picture before the camera and taps 扫描, typeCode enters a code by hand, answer hands a
 * finished screen's result back to its caller, and confirm taps 确定. Failures are produced by
 * emptying the ConnectivityManager shadow's active network or by adding an endpoint path to
 * BackendStandIn.down.
 */
package com.lanrarel.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import backend.BackendStandIn;
import camera.CameraStandIn;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.lanrarel.logistics.selector.UiPicShowActivity;
import com.lanrarel.logistics.selector.modelselector.PhotoModel;
import com.lanrarel.logistics.service.GetLocationService;
import com.lanrarel.logistics.tiaoma.HomePageActivity;
import com.lanrarel.logistics.tiaoma.OrderFormActivity;
import com.lanrarel.logistics.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.logistics.ui.DownLoadActivity;
import com.lanrarel.logistics.ui.MyErweimaActivity;
import com.lanrarel.logistics.ui.UiDriverExceptionRegistration;
import com.lanrarel.logistics.ui.UiDriverLocation;
import com.lanrarel.logistics.ui.UiDriverLocationMap;
import com.lanrarel.logistics.ui.UiDriverQianDanActivity;
import com.lanrarel.logistics.ui.UiDriverQiandanPhotoActivity;
import com.lanrarel.logistics.ui.UiDriverSearchRequestActivity;
import com.lanrarel.logistics.ui.UiDriverTiaoMaWeiActivity;
import com.lanrarel.logistics.ui.UiDriver_EnterGoods;
import com.lanrarel.logistics.ui.UiDriver_EnterShop;
import com.lanrarel.logistics.ui.UiGasoLineDeatilActivity;
import com.lanrarel.logistics.ui.UiPersonalInfoActivity;
import com.lanrarel.logistics.ui.UiTestActivity;
import com.lanrarel.logistics.ui.cs.UseCameraActivity;
import com.lanrarel.logistics.ui.drivermission.UiDriver_ZhuMission;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The driver's jobs from the driver login: home grid, position, scans, scan query, receipts, orders, photo screens. */
public class DriverTest extends AppTest {
	/**
	 * The login name, which the tests also expect to see on the home screen and in stored scan
	 * rows.
	 */
	private static final String DRIVER = "13900000002";

	@Test
	public void homeGridSettingsQrCodeUpdateAndBack() {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		assertEquals("Hi，李四", text(home, R.id.topbar_title));
		assertEquals("示范车队", text(home, R.id.name));
		assertEquals(DRIVER, text(home, R.id.uPhone));
		// Pairs of the cell text and the title the opened screen must show, which is why the loop
		// steps by 2.
		String[] cellAndTitle = { "我的位置", "我的位置", "我的任务", "我的任务", "装货扫描", "装货扫描", "进店扫描", "进店扫描",
				"签单上传", "回单上传", "扫描查询", "扫描查询" };
		for (int i = 0; i < cellAndTitle.length; i += 2) {
			tapCell(home, R.id.driver_gridview, cellAndTitle[i]);
			// opened() opens whatever screen was started, without checking its class, so only the
			// title is checked here.
			assertEquals(cellAndTitle[i + 1], text(opened(), R.id.topbar_title));
		}
		tapCell(home, R.id.driver_gridview, "提货任务");
		assertEquals("暂不提供此项服务", ShadowToast.getTextOfLatestToast());
		// The unsupported cell must toast and start no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		home.findViewById(R.id.topImage).performClick();
		UiPersonalInfoActivity settings = nextScreen(UiPersonalInfoActivity.class);
		assertEquals("李四", text(settings, R.id.et1));
		settings.findViewById(R.id.im2).performClick();
		MyErweimaActivity qr = nextScreen(MyErweimaActivity.class);
		waitUntil(() -> ((ImageView) qr.findViewById(R.id.imageView1)).getDrawable() != null);
		// The QR picture, read back with ZXing, must encode the user's id.
		assertEquals("U-0002", decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageView1)).getDrawable()).getBitmap()));
		home.findViewById(R.id.upDataMain).performClick();
		assertEquals("http://pre.im/xm6g", nextScreen(DownLoadActivity.class).getIntent().getStringExtra("URL"));
		// The back key on home is expected to ask for confirmation, and home must be finishing
		// once 确定 is tapped.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm();
		assertTrue(home.isFinishing());
	}

	@Test
	public void myPositionComesFromTheLocationServiceAndAFailedFixIsToldOf() {
		// The fix is passed as comma-separated latitude, longitude and place names in a system
		// property that the location code is expected to read.
		System.setProperty("baidu.location", "31.2047,121.5908,上海市,上海市,浦东新区");
		try {
			UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
			// Logging in must start GetLocationService. Robolectric does not run started services,
			// so the test creates the service itself.
			assertEquals(GetLocationService.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
			Robolectric.buildService(GetLocationService.class).create();
			// Waits until the backend holds a GPS point for this driver.
			waitUntil(() -> BackendStandIn.table("gpsPoints").stream().anyMatch(p -> DRIVER.equals(((JSONObject) p).getString("driverPhone"))));
			tapCell(home, R.id.driver_gridview, "我的位置");
			assertEquals("纬度：31.2047\n经度：121.5908\n地址：上海市浦东新区张江路1号",
					text(nextScreen(UiDriverLocationMap.class), R.id.locationText));
			// With the property cleared, the next service start is expected to fail to get a fix
			// and to toast.
			System.clearProperty("baidu.location");
			Robolectric.buildService(GetLocationService.class).create();
			waitForToast("定位失败，请重新操作");
			tapCell(home, R.id.driver_gridview, "我的位置");
			assertEquals("你的定位失败，暂不提供位置服务", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			// Clearing the property again in finally keeps a failed assertion from leaving it set
			// for later tests in the same JVM.
			System.clearProperty("baidu.location");
		}
	}

	@Test
	public void loadingScanThenStoreEntryScanAreStored() throws Exception {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		UiDriver_EnterShop shop = query(home, "装货扫描", "KH1001");
		tapRow(shop, R.id.gomepage_lv, 0);
		UiDriver_EnterGoods goods = nextScreen(UiDriver_EnterGoods.class);
		// The goods screen loads its barcodes from the backend, so the count is polled rather than
		// read once.
		waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫0件"));
		goods.findViewById(R.id.tiaoma_iv).performClick();
		CaptureActivityPortrait scanner = nextScreen(CaptureActivityPortrait.class);
		scan(scanner, "261215000201001");
		assertEquals("扫描成功，已扫描1条", ShadowToast.getTextOfLatestToast());
		scanner.findViewById(R.id.finishBtn).performClick();
		// finishBtn must finish the scanner, and answer then hands its result to the goods screen.
		answer(goods, scanner);
		waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫1件"));
		goods.findViewById(R.id.weiSaoMiao).performClick();
		UiDriverTiaoMaWeiActivity wei = nextScreen(UiDriverTiaoMaWeiActivity.class);
		assertEquals(1, list(wei, R.id.list).getAdapter().getCount());
		// The unscanned list shows the one barcode not yet scanned.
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
		// Without the reset, the latest toast would still hold the same text from the first upload
		// and waitForToast would pass at once.
		ShadowToast.reset();
		confirm();
		waitForToast("上传成功，新增2件");

		UiDriver_EnterShop entry = query(home, "进店扫描", "KH1001");
		// The slip scanned while loading now reports that state on the store entry screen.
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
		// Five rows: 2 from the single upload, 2 from the batch and 1 from the store entry scan.
		assertEquals(5, BackendStandIn.table("scans").size());
		JSONObject last = BackendStandIn.table("scans").getJSONObject(4);
		assertEquals("8 261215000201001 4 13900000002 李四", last.getString("ScaneType") + " " + last.getString("ScaneNumber") + " "
				+ last.getString("BarID") + " " + last.getString("UpPhone") + " " + last.getString("UpUserName"));
	}

	@Test
	public void deletedScanLeavesTheCameraPathInStepAndUnsentScansComeBackAfterAClose() throws Exception {
		// The camera path writes under external storage, so a mounted /sdcard is set up for this
		// test.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
			UiDriver_EnterShop shop = query(home, "装货扫描", "KH1001");
			tapRow(shop, R.id.gomepage_lv, 0);
			UiDriver_EnterGoods goods = nextScreen(UiDriver_EnterGoods.class);
			waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫0件"));
			typeCode(goods, "261215000201001");
			typeCode(goods, "261215000201002");
			waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫2件"));
			// Deletes the scan in row 0, so the same code can be scanned again.
			row(goods, R.id.gomepage_lv, 0).findViewById(R.id.imageButton1).performClick();
			goods.findViewById(R.id.tiaoma_iv).performClick();
			CaptureActivityPortrait scanner = nextScreen(CaptureActivityPortrait.class);
			scan(scanner, "261215000201001");
			scanner.findViewById(R.id.finishBtn).performClick();
			answer(goods, scanner);
			waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫2件"));

			// Reopening the slip from the shop list is expected to bring back both unsent scans.
			tapRow(shop, R.id.gomepage_lv, 0);
			UiDriver_EnterGoods reopened = nextScreen(UiDriver_EnterGoods.class);
			waitUntil(() -> text(reopened, R.id.count).equals("共有2件,已扫2件"));
			reopened.findViewById(R.id.shangChuan2).performClick();
			confirm();
			waitForToast("上传成功，新增2件");
			JSONArray scans = BackendStandIn.table("scans");
			// Code 001 was deleted and scanned again, so it is expected to be stored after 002.
			assertEquals("261215000201002 261215000201001", scans.getJSONObject(0).getString("ScaneNumber") + " "
					+ scans.getJSONObject(1).getString("ScaneNumber"));
			assertTrue(scans.getJSONObject(0).getString("ScaneTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		} finally {
			// The folder is removed in finally so files from the camera path do not reach later
			// tests.
			File dir = new File("/sdcard/Driverlogistics");
			File[] left = dir.listFiles();
			if (left != null) for (File f : left) f.delete();
			dir.delete();
		}
	}

	@Test
	public void offlineQueryAndFailedBatchUploadsLeaveNothingBehind() {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after each offline step.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tapCell(home, R.id.driver_gridview, "装货扫描");
		UiDriver_EnterShop shop = nextScreen(UiDriver_EnterShop.class);
		type(shop, R.id.shuru_et, "KH1002");
		shop.findViewById(R.id.chaxun_ib).performClick();
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		shop.findViewById(R.id.chaxun_ib).performClick();
		waitUntil(() -> list(shop, R.id.gomepage_lv).getAdapter() != null);
		for (int n = 0; n < 2; n++) { // a batch fails on the server, then one fails offline: a single scan sends itself alone
			UiDriver_EnterShop slip = n == 0 ? shop : query(home, "装货扫描", "KH1001");
			tapRow(slip, R.id.gomepage_lv, 0);
			UiDriver_EnterGoods goods = nextScreen(UiDriver_EnterGoods.class);
			waitUntil(() -> text(goods, R.id.count).equals("共有2件,已扫0件"));
			// Round 0 makes the scan upload endpoint fail on the server; round 1 drops the network
			// instead.
			if (n == 0) BackendStandIn.down.add("/UpStoreScane");
			else shadowOf(cm).setActiveNetworkInfo(null);
			ShadowToast.reset();
			goods.findViewById(R.id.piLiang).performClick();
			confirm();
			waitForToast(n == 0 ? "服务器异常，请稍候重试" : "请检查网络连接");
			// Both causes of failure are lifted before the single-scan upload that must succeed.
			BackendStandIn.down.clear();
			shadowOf(cm).setActiveNetworkInfo(online);
			typeCode(goods, n == 0 ? "261215000202001" : "261215000201001");
			goods.findViewById(R.id.shangChuan2).performClick();
			confirm();
			waitForToast("上传成功，新增1件");
		}
		// Only the two single uploads are stored; the failed batches must store nothing.
		assertEquals(2, BackendStandIn.table("scans").size());
	}

	@Test
	public void scanQueryShowsTheSlipsStateAndBarcodes() throws Exception {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		tapCell(home, R.id.driver_gridview, "扫描查询");
		UiDriverSearchRequestActivity search = nextScreen(UiDriverSearchRequestActivity.class);
		search.findViewById(R.id.saoMiao).performClick();
		scan(nextScreen(CaptureActivityPortrait.class), "KH1001");
		// The search screen is expected to take the scanned code when it comes back to the front.
		restart(search);
		assertEquals("KH1001", text(search, R.id.shuru_et));
		search.findViewById(R.id.chaxun_ib).performClick();
		waitUntil(() -> list(search, R.id.gomepage_lv).getAdapter() != null);
		// The row shows the waybill and booking codes on one line, and the upload state and
		// barcodes below.
		assertEquals("托运单号：2612150002  客户单号：KH1001", line(search, 0, android.R.id.text1));
		assertEquals("没有货物上传，共2件\n261215000201001\n261215000201002", line(search, 0, android.R.id.text2));
	}

	@Test
	public void receiptIsFoundAndTwoPhotosAreUploaded() throws Exception {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		tapCell(home, R.id.driver_gridview, "签单上传");
		UiDriverQianDanActivity query = nextScreen(UiDriverQianDanActivity.class);
		type(query, R.id.shuru_et, "KH9999");
		query.findViewById(R.id.chaxun_ib).performClick();
		waitForToast("该送货单号不存在");
		type(query, R.id.shuru_et, "KH1001");
		query.findViewById(R.id.chaxun_ib).performClick();
		waitUntil(() -> list(query, R.id.gomepage_lv).getAdapter() != null);
		tapRow(query, R.id.gomepage_lv, 0);
		OrderFormActivity order = nextScreen(OrderFormActivity.class);
		assertTrue(text(order, R.id.orderText).startsWith("托运单号：2612150002\n客户单号：KH1001"));
		order.findViewById(R.id.photoBtn).performClick();
		UiDriverQiandanPhotoActivity photos = nextScreen(UiDriverQiandanPhotoActivity.class);
		// Every shutter tap of the loop gets the same frame.
		CameraStandIn.setFrame(picture("receipt.png", "KH1001"));
		for (int i = 0; i < 2; i++) {
			photos.findViewById(R.id.tiaoma_iv).performClick();
			UseCameraActivity camera = nextScreen(UseCameraActivity.class);
			camera.findViewById(R.id.paiZhao).performClick();
			answer(photos, camera);
		}
		checkAll(photos, R.id.gridView1, 2);
		photos.findViewById(R.id.xzzp).performClick();
		waitForToast("照片上传成功");
		JSONArray stored = BackendStandIn.table("receiptPhotos");
		assertEquals(2, stored.size());
		// The second photo is stored with index 2 and uploader phone_name.
		assertEquals("2612150002 KH1001 2 13900000002_李四", stored.getJSONObject(1).getString("WayBillCode") + " "
				+ stored.getJSONObject(1).getString("OrderCode") + " " + stored.getJSONObject(1).getString("Index") + " "
				+ stored.getJSONObject(1).getString("Uploader"));
		// The query endpoint now fails, so the earlier list stays and row 0 still opens the first
		// booking's order.
		BackendStandIn.down.add("/UpLoadOrderInfo/query");
		type(query, R.id.shuru_et, "KH1002");
		query.findViewById(R.id.chaxun_ib).performClick();
		waitForToast("网络异常，获取数据失败");
		tapRow(query, R.id.gomepage_lv, 0);
		assertTrue(text(nextScreen(OrderFormActivity.class), R.id.orderText).startsWith("托运单号：2612150002\n客户单号：KH1001"));
	}

	@Test
	public void myOrderOpensExceptionRegistrationThatReturnsHome() {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		tapCell(home, R.id.driver_gridview, "我的任务");
		UiDriver_ZhuMission orders = nextScreen(UiDriver_ZhuMission.class);
		waitUntil(() -> list(orders, R.id.list).getAdapter() != null);
		assertEquals(1, list(orders, R.id.list).getAdapter().getCount());
		assertEquals("电子元件", ((TextView) row(orders, R.id.list, 0).findViewById(android.R.id.text2)).getText().toString());
		tapRow(orders, R.id.list, 0);
		UiDriverExceptionRegistration reg = nextScreen(UiDriverExceptionRegistration.class);
		type(reg, R.id.ExceptionPlace, "苏州市虎丘区示范路8号");
		type(reg, R.id.Remark, "货物受潮 & 外箱破损");
		reg.findViewById(R.id.add).performClick();
		waitForToast("登记成功");
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UiDriverLocation.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		JSONObject e = BackendStandIn.table("exceptions").getJSONObject(0);
		assertEquals("B-0001 G-0001 苏州市虎丘区示范路8号 货物受潮 & 外箱破损", e.getString("BargainRecordGUID") + " " + e.getString("GoodsSourceInfoGUID")
				+ " " + e.getString("UnusalPlace") + " " + e.getString("Remarks"));
	}

	@Test
	public void photoScreensStartedWithTheirExtras() throws Exception {
		ArrayList<PhotoModel> two = new ArrayList<PhotoModel>(
				Arrays.asList(new PhotoModel(picture("a.png", "A")), new PhotoModel(picture("b.png", "B"))));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("tag", "B");
		HomePageActivity page = open(HomePageActivity.class, i);
		type(page, R.id.shuru_et, "KH1001");
		for (int n = 1; n <= 3; n++) {
			page.findViewById(R.id.chaxun_ib).performClick();
			// Each tap is expected to start a camera intent with EXTRA_OUTPUT. The test writes a
			// JPEG to that path and returns RESULT_OK, as a camera app would.
			Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
			ImageIO.write(ImageIO.read(new File(picture("shot.png", "C"))), "jpg",
					new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
			if (n == 2) { // the second photo alone is sent while the server is down
				waitUntil(() -> page.findViewById(R.id.shangChuan2).getVisibility() == View.VISIBLE
						&& list(page, R.id.gridView1).getAdapter().getCount() == 2);
				((CheckBox) row(page, R.id.gridView1, 1).findViewById(R.id.checkBox1)).performClick();
				BackendStandIn.down.add("/TaskBack");
				page.findViewById(R.id.shangChuan2).performClick();
				waitForToast("服务器异常，请稍后重试");
				BackendStandIn.down.clear();
			}
		}
		checkAll(page, R.id.gridView1, 3);
		page.findViewById(R.id.shangChuan2).performClick();
		waitForToast("上传成功，共3张");

		File notAPicture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.jpg");
		Files.write(notAPicture.toPath(), "text".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a file that is no picture decodes to null
		ArrayList<PhotoModel> three = new ArrayList<PhotoModel>(two);
		three.add(new PhotoModel(notAPicture.getPath()));
		i = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("tag", "A").putExtra("photo", three);
		// The grid shows all three entries, including the file that decodes to no picture.
		assertEquals(3, list(open(HomePageActivity.class, i), R.id.gridView1).getAdapter().getCount());
		i = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("tag", "A").putExtra("photo", two);
		HomePageActivity chosen = open(HomePageActivity.class, i);
		assertEquals(2, list(chosen, R.id.gridView1).getAdapter().getCount());
		chosen.findViewById(R.id.shangChuan2).performClick();
		waitForToast("上传成功，共2张");

		i = new Intent(RuntimeEnvironment.getApplication(), UiPicShowActivity.class).putExtra("photos", two);
		UiPicShowActivity show = open(UiPicShowActivity.class, i);
		assertEquals(two.get(0).getOriginalPath() + two.get(1).getOriginalPath(), text(show, R.id.textView1));
		show.findViewById(R.id.button1).performClick();
		// Seven rows are expected: three, then two, then two images.
		waitUntil(() -> BackendStandIn.table("taskImages").size() == 7);
		assertEquals("KH1001_01.jpg", BackendStandIn.table("taskImages").getJSONObject(6).getString("ImageName"));

		i = new Intent(RuntimeEnvironment.getApplication(), UiTestActivity.class).putExtra("photo", three);
		UiTestActivity test = open(UiTestActivity.class, i);
		assertEquals("KH1001_01.jpg", ((TextView) row(test, R.id.gvInfo, 1).findViewById(R.id.itemText)).getText().toString());
		assertEquals(3, list(test, R.id.gvInfo).getAdapter().getCount());

		i = new Intent(RuntimeEnvironment.getApplication(), UiGasoLineDeatilActivity.class).putExtra("tag", "A")
				.putExtra("i1", new String[] { "中石化一站", "中石油二站" }).putExtra("i2", new String[] { "", "021-1234" })
				.putExtra("i3", new String[] { "300", "800" }).putExtra("i4", new String[] { "张江路1号", "人民路20号" });
		UiGasoLineDeatilActivity gas = open(UiGasoLineDeatilActivity.class, i);
		assertEquals("加油站详细信息", text(gas, R.id.topbar_title));
		// An empty phone number is shown as fixed text.
		assertEquals("联系电话未提供", ((TextView) row(gas, R.id.lv, 0).findViewById(R.id.textView4)).getText().toString());
		tapRow(gas, R.id.lv, 1);
		// Tapping row 1 sets result code 100 and returns the position as the string "1".
		assertEquals(100, shadowOf(gas).getResultCode());
		assertEquals("1", shadowOf(gas).getResultIntent().getStringExtra("position"));
	}

	@Test
	public void emptyFieldsAreRefused() {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		tapCell(home, R.id.driver_gridview, "签单上传");
		UiDriverQianDanActivity query = nextScreen(UiDriverQianDanActivity.class);
		query.findViewById(R.id.chaxun_ib).performClick();
		assertEquals("请输入客户单号或托运单号", ShadowToast.getTextOfLatestToast());
		Intent photo = new Intent(RuntimeEnvironment.getApplication(), UiDriverQiandanPhotoActivity.class);
		open(UiDriverQiandanPhotoActivity.class, photo).findViewById(R.id.xzzp).performClick();
		assertEquals("请选择你要上传的照片", ShadowToast.getTextOfLatestToast());
		Intent reg = new Intent(RuntimeEnvironment.getApplication(), UiDriverExceptionRegistration.class);
		UiDriverExceptionRegistration form = open(UiDriverExceptionRegistration.class, reg);
		type(form, R.id.ExceptionPlace, "苏州");
		form.findViewById(R.id.add).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
		// The incomplete form must store no exception row.
		assertEquals(0, BackendStandIn.table("exceptions").size());
	}

	@Test
	public void scansRefuseRepeatsWrongLengthsForeignCodesAndOutOfOrderSteps() throws Exception {
		UiDriverLocation home = loginAs(DRIVER, UiDriverLocation.class);
		UiDriver_EnterShop shop = query(home, "进店扫描", "KH1002");
		tapRow(shop, R.id.gomepage_lv, 0);
		// A store entry scan before a loading scan is refused and opens no screen.
		assertEquals("请先进行装货扫描", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		shop.findViewById(R.id.chaxun_ib).performClick();
		// Querying the same code again is refused as already scanned.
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
		// The length check comes before the existence check, and a repeated code is refused on its
		// second entry.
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
		// A null frame means the camera sees no barcode.
		CameraStandIn.setFrame(null);
		scanner.findViewById(R.id.saoMiao).performClick();
		assertEquals("未扫描到条码，请重试", ShadowToast.getTextOfLatestToast());
		// None of the refused steps may store a scan.
		assertEquals(0, BackendStandIn.table("scans").size());
	}

	// ---- helpers ----

	/** Taps a scan cell of the home grid, types a waybill code and waits for the slips found. */
	private static UiDriver_EnterShop query(UiDriverLocation home, String cell, String code) {
		tapCell(home, R.id.driver_gridview, cell);
		UiDriver_EnterShop shop = nextScreen(UiDriver_EnterShop.class);
		type(shop, R.id.shuru_et, code);
		shop.findViewById(R.id.chaxun_ib).performClick();
		// Waits for the list adapter, which the screen sets once the lookup returns.
		waitUntil(() -> list(shop, R.id.gomepage_lv).getAdapter() != null);
		return shop;
	}

	private static String state(UiDriver_EnterShop shop) {
		// Reads the state text of the first slip found.
		return ((TextView) row(shop, R.id.gomepage_lv, 0).findViewById(R.id.textView4)).getText().toString();
	}

	/** The camera sees a barcode of code; the scanner's 扫描 is tapped. */
	private static void scan(CaptureActivityPortrait scanner, String code) throws Exception {
		// The file is named after the code, so scanning the same code again overwrites the same
		// picture.
		CameraStandIn.setFrame(picture(code + ".png", code));
		scanner.findViewById(R.id.saoMiao).performClick();
	}

	/** 手动输入: types a barcode and taps 确定. */
	private static void typeCode(UiDriver_EnterGoods goods, String code) {
		// shouDongBtn switches the screen to manual entry before the code is typed and sent.
		goods.findViewById(R.id.shouDongBtn).performClick();
		type(goods, R.id.shuru_et, code);
		goods.findViewById(R.id.chaxun_ib).performClick();
	}

	private static String line(UiDriverSearchRequestActivity a, int i, int id) {
		return ((TextView) row(a, R.id.gomepage_lv, i).findViewById(id)).getText().toString();
	}


	/** Opens whatever screen the app started last. */
	private static Activity opened() {
		// getNextStartedActivity consumes the intent, so a later call sees only screens started
		// after this one.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result a screen started for a result finished with back to the screen that started it. */
	private static void answer(Activity caller, Activity screen) {
		// The screen must have finished itself. Its result code and data go to the caller's
		// onActivityResult, with the screen's own intent standing for the request.
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The caller comes back to the front after a screen it started with startActivity finished. */
	private static void restart(Activity a) {
		// Instrumentation calls onRestart, followed by onStart, as when a screen comes back after
		// the one above it finishes.
		new Instrumentation().callActivityOnRestart(a);
	}

	private static AdapterView<?> list(Activity a, int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	/** Row i of a list as the list shows it. */
	private static View row(Activity a, int id, int i) {
		// Builds a fresh row from the adapter with no recycled view, so it shows the adapter's
		// current data, and clicks on its views reach the listeners the adapter set.
		return list(a, id).getAdapter().getView(i, null, (ViewGroup) list(a, id));
	}

	private static void tapRow(Activity a, int id, int i) {
		// The position also serves as the item id.
		list(a, id).performItemClick(row(a, id, i), i, i);
	}

	/** Ticks the check box of each of the n pictures of a photo grid. */
	private static void checkAll(Activity a, int gridId, int n) {
		// Waits until the grid holds exactly n pictures, since photos are added once their results
		// arrive.
		waitUntil(() -> list(a, gridId).getAdapter() != null && list(a, gridId).getAdapter().getCount() == n);
		for (int i = 0; i < n; i++)
			((CheckBox) row(a, gridId, i).findViewById(R.id.checkBox1)).performClick();
	}

	/** Taps 确定 on the confirmation dialog showing. */
	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails when no dialog is showing, instead of tapping a stale one.
		assertTrue(d.isShowing());
		click(d.getWindow().getDecorView(), "确定");
	}

	private static boolean click(View v, String label) {
		// performClick returns false for a button with no listener, and the search then goes on to
		// later buttons.
		if (v instanceof Button && label.equals(((Button) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), label))
					return true;
		return false;
	}

	/** A PNG picture of text as a CODE 128 barcode, the file name under the test's storage; its path. */
	private static String picture(String name, String text) throws Exception {
		// Encodes the text as a 400 by 160 CODE 128 matrix, each true module painted black and the
		// rest white.
		BitMatrix m = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 400, 160);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		// Creates the app's external files folder when it is missing, before the picture is
		// written.
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
		return f.getPath();
	}

	private static String decode(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		try {
			// Reads the ARGB pixels as luminance and binarizes them for the reader; any read
			// failure becomes an AssertionError.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))))
					.getText();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
