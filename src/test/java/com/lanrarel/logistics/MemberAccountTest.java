/*
 * Drives the member-side screens end to end under Robolectric: each test logs in, moves through
 * screens reached with nextScreen or open, and checks texts, toasts, dialogs, popups and started
 * intents. The helpers here wait for list adapters, render single rows, open a row's popup and
 * pick from its spinners, and read the next started intent; home() and pick() come from
 * MemberMarketTest. Failures are provoked by adding a servlet path to BackendStandIn.down and
 * clearing it again later in the same test, so the order of steps inside each test matters.
 */
package com.lanrarel.logistics;

import static com.lanrarel.logistics.MemberMarketTest.home;
import static com.lanrarel.logistics.MemberMarketTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import backend.BackendStandIn;
import billing.BillingStandIn;
import com.lanrarel.logistics.ui.SignDealRegister;
import com.lanrarel.logistics.ui.UiDealRegistration;
import com.lanrarel.logistics.ui.UiEvaluateGoodsOwner;
import com.lanrarel.logistics.ui.UiEvaluateVehOwner;
import com.lanrarel.logistics.ui.UiEvaluation;
import com.lanrarel.logistics.ui.UiGoodsOwner;
import com.lanrarel.logistics.ui.UiIDCardIdentity;
import com.lanrarel.logistics.ui.UiInsurance;
import com.lanrarel.logistics.ui.UiLanrarelGoods;
import com.lanrarel.logistics.ui.UiLanrarelPrice;
import com.lanrarel.logistics.ui.UiLogisticsNews;
import com.lanrarel.logistics.ui.UiMainActivity;
import com.lanrarel.logistics.ui.UiPersonalInfo;
import com.lanrarel.logistics.ui.UiRecharge;
import com.lanrarel.logistics.ui.UiRechargeBill;
import com.lanrarel.logistics.ui.UiSearchLanrarelGoods;
import com.lanrarel.logistics.ui.UiTabClass;
import com.lanrarel.logistics.ui.UiWasteBill;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Member side: personal center, top-up, deals, ratings, company goods and quotes, ID check, web pages. */
public class MemberAccountTest extends AppTest {
	/**
	 * Lists are filled only after their data request returns, so this blocks until the adapter is
	 * set; callers can then read rows without racing the load.
	 */
	static ListView loaded(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Builds the row view fresh from the adapter with no recycled view, so it also works for rows
	 * that are not laid out; position is an adapter index and id names a TextView inside the row.
	 */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Taps a list row (its popup anchors on the row) and gives the popup's content. */
	static View popupOf(ListView list, int position) {
		// performItemClick needs the laid-out child, which exists only once layout has caught up
		// with the adapter.
		waitUntil(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
		// Idling the main looper lets the click's posted work show the popup before the latest
		// popup is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Picks the item at position of a spinner in a popup, as a person does before tapping ensure. */
	static void choose(View popup, int spinner, int position) {
		((Spinner) popup.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses volume down, then Back: whether the screen was finishing after each. */
	static String keysClose(Activity a) {
		// Volume down is sent first to show that a key other than Back leaves the screen open;
		// both web screens tested expect "false true".
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		boolean afterVolume = a.isFinishing();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return afterVolume + " " + a.isFinishing();
	}

	/**
	 * Takes the next intent the application started that no earlier call has read, or null when
	 * there is none; tests use null to prove that no screen opened.
	 */
	static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void personalCenterShowsTheMemberAndOpensItsLists() {
		loginAs("member01", UiTabClass.class);
		UiPersonalInfo me = open(UiPersonalInfo.class);
		// Member details arrive asynchronously, so the test waits for the name line before
		// asserting the ID, user name and balance lines.
		waitUntil(() -> text(me, R.id.name).equals("姓名：张三"));
		assertEquals("身份证号：110101199001011234", text(me, R.id.IdCardNo));
		assertEquals("用户名：member01", text(me, R.id.UserName));
		assertEquals("余额：100.0元", text(me, R.id.Balance));
		me.findViewById(R.id.bill).performClick();
		assertEquals("消费记录", text(nextScreen(UiWasteBill.class), R.id.topbar_title));
		me.findViewById(R.id.recharge).performClick();
		nextScreen(UiRechargeBill.class);
		me.findViewById(R.id.dial).performClick();
		Intent call = nextIntent();
		// Dialing starts an ACTION_CALL intent with a tel: URI directly, compared here as action
		// and data joined by a space.
		assertEquals(Intent.ACTION_CALL + " tel:02100000000", call.getAction() + " " + call.getData());
		// The menu button returns to the tab screen and finishes this one; a second instance then
		// checks that Back takes the same path.
		me.findViewById(R.id.menuBtn).performClick();
		nextScreen(UiTabClass.class);
		assertTrue(me.isFinishing());
		UiPersonalInfo again = open(UiPersonalInfo.class);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		nextScreen(UiTabClass.class);
	}

	@Test
	public void topUpKeepsTheBalanceWhileUnpaid() {
		// The member starts with 100.0; while BillingStandIn reports unpaid, confirming 50 shows
		// the unpaid toast, keeps the balance and adds no recharge-bill row.
		tapCell(home(), R.id.gridview, "充值");
		UiRecharge topUp = nextScreen(UiRecharge.class);
		assertEquals("余额：100.0元", text(topUp, R.id.Balance));
		type(topUp, R.id.amount, "50");
		topUp.findViewById(R.id.ensure).performClick();
		assertEquals("支付未完成，余额未变", ShadowToast.getTextOfLatestToast());
		assertEquals("余额：100.0元", text(topUp, R.id.Balance));
		assertEquals(0, loaded(open(UiRechargeBill.class), R.id.orderList).getAdapter().getCount());
		// Paid mode is a static switch, so the finally block resets it even when an assertion
		// fails, leaving later tests on the unpaid path.
		BillingStandIn.setPaidForTest(true);
		try {
			topUp.findViewById(R.id.ensure).performClick();
			// 100.0 plus the 50 typed earlier gives 150.0, and the newest recharge row, the
			// adapter's last, shows the amount 50.0.
			assertEquals("余额：150.0元", text(topUp, R.id.Balance));
			ListView bill = loaded(open(UiRechargeBill.class), R.id.orderList);
			assertEquals("50.0元", row(bill, bill.getAdapter().getCount() - 1, R.id.DriverIDCardNo));
		} finally {
			BillingStandIn.setPaidForTest(false);
		}
	}

	@Test
	public void dealIsRegisteredAndListed() {
		tapCell(home(), R.id.gridview, "货源方");
		UiGoodsOwner owner = nextScreen(UiGoodsOwner.class);
		owner.findViewById(R.id.dealRegistration).performClick();
		UiDealRegistration deals = nextScreen(UiDealRegistration.class);
		// The deal list starts with one existing deal, read from its plate and contact fields.
		ListView list = loaded(deals, R.id.list);
		assertEquals("苏E67890 孙七", row(list, 0, R.id.VehLicenseNo) + " " + row(list, 0, R.id.LoadContact));
		// Confirm opens the sign form, whose goods spinner starts on an existing goods item.
		deals.findViewById(R.id.confirm).performClick();
		SignDealRegister form = nextScreen(SignDealRegister.class);
		assertEquals("冷冻食品", ((Spinner) form.findViewById(R.id.GoodsName)).getSelectedItem());
		type(form, R.id.DriverName, "李四");
		type(form, R.id.DriverPhone, "13900000002");
		type(form, R.id.VehLicenseNo, "沪A12345");
		type(form, R.id.BargainAmount, "2100");
		type(form, R.id.LoadAddress, "上海市浦东新区张江路1号3#楼");
		type(form, R.id.VehVolume, "45");
		type(form, R.id.VehWeight, "10");
		// With the save servlet listed as down, the form shows the failure toast, starts nothing
		// and keeps what was typed, so the retry below needs no retyping.
		BackendStandIn.down.add("/servlet/saveBargainRecord");
		form.findViewById(R.id.ensure).performClick();
		waitForToast("登记失败");
		assertNull(nextIntent());
		assertEquals("李四", text(form, R.id.DriverName));
		BackendStandIn.down.clear();
		// Once down is cleared the same form saves; success starts a new SignDealRegister and
		// finishes the old one.
		form.findViewById(R.id.ensure).performClick();
		waitForToast("登记成功");
		nextScreen(SignDealRegister.class);
		assertTrue(form.isFinishing());
		owner.findViewById(R.id.dealRegistration).performClick();
		// The fresh list now holds two deals with the new one first, showing the typed plate,
		// driver, price 2100 and weight 10.
		list = loaded(nextScreen(UiDealRegistration.class), R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("沪A12345 李四 成交价格：2100元 10吨", row(list, 0, R.id.VehLicenseNo) + " " + row(list, 0, R.id.LoadContact) + " "
				+ row(list, 0, R.id.BargainAmount) + " " + row(list, 0, R.id.VehWeight));
	}

	@Test
	public void goodsOwnerIsRated() {
		home().findViewById(R.id.MyTask).performClick();
		nextScreen(UiEvaluation.class).findViewById(R.id.evaluateGoodsOwner).performClick();
		ListView list = loaded(nextScreen(UiEvaluateGoodsOwner.class), R.id.list);
		assertEquals("电子元件 李四", row(list, 0, R.id.GoodsName) + " " + row(list, 0, R.id.DriverName));
		// Tapping a row opens a rating popup anchored on it; option 1 of the IsTrue spinner is
		// picked before ensure as a user would, and the second attempt, with the save servlet
		// down, shows the failure toast.
		View rating = popupOf(list, 0);
		choose(rating, R.id.IsTrue, 1);
		rating.findViewById(R.id.ensure).performClick();
		waitForToast("评价成功");
		BackendStandIn.down.add("/servlet/saveGoodsEvaluated");
		popupOf(list, 0).findViewById(R.id.ensure).performClick();
		waitForToast("评价失败");
	}

	@Test
	public void vehicleOwnerIsRated() {
		home().findViewById(R.id.MyTask).performClick();
		nextScreen(UiEvaluation.class).findViewById(R.id.evaluateVehOwner).performClick();
		ListView list = loaded(nextScreen(UiEvaluateVehOwner.class), R.id.list);
		assertEquals("成交车辆：苏E67890 签收人：无 签收状态：无",
				row(list, 0, R.id.VehLicenseNo) + " " + row(list, 0, R.id.Signer) + " " + row(list, 0, R.id.SignStatus));
		// Same flow as the goods-owner rating, using option 2 of the attitude spinner and making
		// the vehicle-evaluation servlet fail on the second try.
		View rating = popupOf(list, 0);
		choose(rating, R.id.IsAttitude, 2);
		rating.findViewById(R.id.ensure).performClick();
		waitForToast("评价成功");
		BackendStandIn.down.add("/servlet/saveVehicleEvaluated");
		popupOf(list, 0).findViewById(R.id.ensure).performClick();
		waitForToast("评价失败");
	}

	@Test
	public void companyGoodsAreQuotedAndTheQuoteIsListed() {
		UiMainActivity home = home();
		tapCell(home, R.id.gridview, "货源报价");
		UiSearchLanrarelGoods search = nextScreen(UiSearchLanrarelGoods.class);
		// With start place and goods type set as filters, exactly one company goods row matches.
		pick(search, R.id.address_start_province, "上海市");
		pick(search, R.id.address_start_city, "上海市");
		pick(search, R.id.address_start_district, "浦东新区");
		pick(search, R.id.GoodsType, "冷藏货物");
		search.findViewById(R.id.ensure).performClick();
		ListView goods = loaded(nextScreen(UiLanrarelGoods.class), R.id.orderList);
		assertEquals(1, goods.getAdapter().getCount());
		assertEquals("医药用品", row(goods, 0, R.id.GoodsName));
		// The bid and tip fields of the quote popup are filled directly; the second quote on the
		// same row fails because the quote servlet is listed as down.
		View quote = popupOf(goods, 0);
		((TextView) quote.findViewById(R.id.Bid_Eidt)).setText("3000");
		((TextView) quote.findViewById(R.id.tips)).setText("可冷藏");
		quote.findViewById(R.id.ensure).performClick();
		waitForToast("报价成功");
		BackendStandIn.down.add("/servlet/saveTradingQuote");
		popupOf(goods, 0).findViewById(R.id.ensure).performClick();
		waitForToast("报价失败");
		tapCell(home, R.id.gridview, "价格查询");
		// The price query shows as its first row the 3000 quote saved by the first, successful
		// attempt.
		ListView prices = loaded(nextScreen(UiLanrarelPrice.class), R.id.orderList);
		assertEquals("医药用品 3000元", row(prices, 0, R.id.GoodsName) + " " + row(prices, 0, R.id.QuotePrice));
	}

	@Test
	public void idCardCheckIsChargedAndAnswered() {
		tapCell(home(), R.id.gridview, "身份验证");
		UiIDCardIdentity check = nextScreen(UiIDCardIdentity.class);
		type(check, R.id.name, "张三");
		type(check, R.id.IdCardNo, "110101199001011234");
		check.findViewById(R.id.ensure).performClick();
		// The check first asks whether to go on with a charged service; accepting sends the
		// request and the answer comes as a new dialog, hence the wait until the latest dialog
		// changes.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本服务为收费项目，是否继续？", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		assertEquals("您所查询的身份证号与姓名匹配成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		BackendStandIn.down.add("/servlet/Idcard");
		// Running AsyncTask work inline makes the failing request finish during the click, so
		// after idling, the latest dialog still being the prompt means no answer dialog was shown.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		check.findViewById(R.id.ensure).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
		// Only the first, answered check is charged: 100.0 minus 5.0 leaves 95.0, and the spending
		// bill holds exactly one 5.0 row for it.
		assertEquals("余额：95.0元", text(open(UiPersonalInfo.class), R.id.Balance));
		ListView bill = (ListView) open(UiWasteBill.class).findViewById(R.id.orderList);
		waitUntil(() -> bill.getAdapter().getCount() == 1);
		assertEquals("身份验证 5.0元", row(bill, 0, R.id.DriverName) + " " + row(bill, 0, R.id.DriverIDCardNo));
	}

	@Test
	public void logisticsNewsLoadsItsPage() {
		home().findViewById(R.id.LogisticsNews).performClick();
		UiLogisticsNews news = nextScreen(UiLogisticsNews.class);
		// The news screen loads a fixed page into its WebView; keysClose then shows that volume
		// down does not close it but Back does.
		assertEquals("http://www.logistics-news.example/news_list.jsp?tid=7", shadowOf((WebView) news.findViewById(R.id.WebView)).getLastLoadedUrl());
		assertEquals("false true", keysClose(news));
	}

	@Test
	public void insuranceLoadsThePageTheCodeNames() {
		tapCell(home(), R.id.gridview, "在线投保");
		UiInsurance insurance = nextScreen(UiInsurance.class);
		// The insurance WebView's last loaded URL is expected to be the empty string.
		assertEquals("", shadowOf((WebView) insurance.findViewById(R.id.WebView)).getLastLoadedUrl());
		assertEquals("false true", keysClose(insurance));
	}

	@Test
	public void emptyOrWrongFieldsAreRefused() {
		UiMainActivity home = home();
		tapCell(home, R.id.gridview, "充值");
		UiRecharge topUp = nextScreen(UiRecharge.class);
		// An empty amount is refused with a toast before any billing call.
		topUp.findViewById(R.id.ensure).performClick();
		assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
		tapCell(home, R.id.gridview, "身份验证");
		UiIDCardIdentity check = nextScreen(UiIDCardIdentity.class);
		type(check, R.id.name, "张三");
		// With the ID number left empty, the latest toast text is expected to be empty and no
		// dialog appears, so the check stops before asking to pay.
		check.findViewById(R.id.ensure).performClick();
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tapCell(home, R.id.gridview, "货源方");
		nextScreen(UiGoodsOwner.class).findViewById(R.id.dealRegistration).performClick();
		UiDealRegistration deals = nextScreen(UiDealRegistration.class);
		loaded(deals, R.id.list);
		deals.findViewById(R.id.confirm).performClick();
		SignDealRegister form = nextScreen(SignDealRegister.class);
		type(form, R.id.DriverName, "李四");
		// Only the driver name is filled, so the form refuses with the empty-data toast and starts
		// no screen.
		form.findViewById(R.id.ensure).performClick();
		assertEquals("所有数据不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(nextIntent());
	}

	@Test
	public void dealsThatFailToLoadOpenNoFormAndNoGoodsAreRefused() {
		UiMainActivity home = home();
		tapCell(home, R.id.gridview, "货源方");
		UiGoodsOwner owner = nextScreen(UiGoodsOwner.class);
		// With the goods servlet down the deal list gets no data; the inline executor and the
		// looper idle let that failure settle before confirm is tapped, which then shows the
		// network toast and opens no form.
		BackendStandIn.down.add("/servlet/getGoodsAll");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		owner.findViewById(R.id.dealRegistration).performClick();
		UiDealRegistration deals = nextScreen(UiDealRegistration.class);
		shadowOf(Looper.getMainLooper()).idle();
		deals.findViewById(R.id.confirm).performClick();
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertNull(nextIntent());
		BackendStandIn.down.clear();
		// With the goods table emptied the form does open, but even with every typed field set to
		// 1 it is refused as having empty data.
		BackendStandIn.table("goods").clear();
		owner.findViewById(R.id.dealRegistration).performClick();
		deals = nextScreen(UiDealRegistration.class);
		loaded(deals, R.id.list);
		deals.findViewById(R.id.confirm).performClick();
		SignDealRegister form = nextScreen(SignDealRegister.class);
		for (int id : new int[] { R.id.DriverName, R.id.DriverPhone, R.id.VehLicenseNo, R.id.BargainAmount, R.id.LoadAddress, R.id.VehVolume, R.id.VehWeight })
			type(form, id, "1");
		form.findViewById(R.id.ensure).performClick();
		assertEquals("所有数据不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedRequestsShowTheirFailure() {
		UiMainActivity home = home();
		tapCell(home, R.id.gridview, "身份验证");
		UiIDCardIdentity check = nextScreen(UiIDCardIdentity.class);
		// A name that does not match the ID number gets an answer dialog with an empty message,
		// yet the balance still drops from 100.0 to 95.0.
		type(check, R.id.name, "王五");
		type(check, R.id.IdCardNo, "110101199001011234");
		check.findViewById(R.id.ensure).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(95.0, BaseApp.AccountAmount, 0);
		tapCell(home, R.id.gridview, "货源报价");
		// Searching with no filter lists two company goods, and a non-numeric bid is refused with
		// the quote failure toast.
		nextScreen(UiSearchLanrarelGoods.class).findViewById(R.id.ensure).performClick();
		ListView goods = loaded(nextScreen(UiLanrarelGoods.class), R.id.orderList);
		assertEquals(2, goods.getAdapter().getCount());
		View quote = popupOf(goods, 0);
		((TextView) quote.findViewById(R.id.Bid_Eidt)).setText("三千");
		quote.findViewById(R.id.ensure).performClick();
		waitForToast("报价失败");
	}
}
