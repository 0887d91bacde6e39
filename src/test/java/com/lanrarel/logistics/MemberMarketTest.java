/*
 * Exercises the member home screen and the three search forms for goods, vehicle sources and
 * company goods, followed by their result lists, detail screens and the paid call and location
 * services. The helpers reach tab content that Robolectric does not start, pick items from the
 * list popups the forms open, collect views by class, flatten XListView rows into text, confirm
 * dialogs by message and name the next started screen; MemberAccountTest reuses home() and pick().
 * Charges show up as balance toasts and serviceRecords rows, and failures are provoked through
 * BackendStandIn.down, so each test relies on the order of its own steps.
 */
package com.lanrarel.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import backend.BackendStandIn;
import com.lanrarel.logistics.ui.UiGoodDetail;
import com.lanrarel.logistics.ui.UiGoodResult;
import com.lanrarel.logistics.ui.UiGoodsOwner;
import com.lanrarel.logistics.ui.UiMainActivity;
import com.lanrarel.logistics.ui.UiPersonalInfo;
import com.lanrarel.logistics.ui.UiPublish;
import com.lanrarel.logistics.ui.UiSearchForGoods;
import com.lanrarel.logistics.ui.UiSearchForVehSource;
import com.lanrarel.logistics.ui.UiSearchLanrarelGoods;
import com.lanrarel.logistics.ui.UiTabClass;
import com.lanrarel.logistics.ui.UiVehOwner;
import com.lanrarel.logistics.ui.UiVehSourceDetail;
import com.lanrarel.logistics.ui.UiVehSourceResult;
import com.lanrarel.logistics.ui.custom.XListView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Member home screen, searching goods and vehicle sources, their details and the paid services. */
public class MemberMarketTest extends AppTest {
	/**
	 * The three search forms that share place and type labels, iterated by the tests that check
	 * each form the same way.
	 */
	static final List<Class<? extends Activity>> SEARCHES = Arrays.asList(UiSearchForGoods.class, UiSearchForVehSource.class, UiSearchLanrarelGoods.class);

	/** Logs in as member01 and gives the home tab. */
	static UiMainActivity home() {
		return tab(loginAs("member01", UiTabClass.class), UiMainActivity.class);
	}

	/** Opens the current tab's screen (Robolectric's TabHost keeps the tab intents without starting them). */
	static <T extends Activity> T tab(UiTabClass tabs, Class<T> cls) {
		// Reads the intent behind the current tab from the shadow, checks that it targets cls so a
		// wrong tab fails at once, and starts that screen with open.
		ShadowTabHost host = Shadow.extract(tabs.getTabHost());
		Intent i = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getCurrentTabSpec())).getContentAsIntent();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(cls, i);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps item in the showing list popup; false when there is none with it. */
	static boolean chosen(String item) {
		// Looks for the first ListView in the latest popup only when a popup is showing and holds
		// one; otherwise list stays null and the loop is skipped. Rows are maps, and the first
		// whose values contain item is clicked, returning performItemClick's result.
		ListView list = popup() == null || !popup().isShowing() || all(popup().getContentView(), ListView.class, new ArrayList<View>()).isEmpty() ? null
				: (ListView) find(popup().getContentView(), ListView.class);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
			if (((Map<?, ?>) list.getAdapter().getItem(i)).containsValue(item))
				return list.performItemClick(null, i, i);
		return false;
	}

	/** Taps a place/type label and picks item from its list popup, once the screen has loaded that list. */
	static void pick(Activity a, int label, String item) {
		// Retries until the pick succeeds: a tap before the label's data has arrived either throws
		// NullPointerException or opens no new popup, and a popup that lacks the item is dismissed
		// so the next attempt starts from a closed state.
		waitUntil(() -> {
			PopupWindow shown = popup();
			try {
				a.findViewById(label).performClick();
			} catch (NullPointerException notLoadedYet) {
				return false;
			}
			if (popup() == shown) // not loaded yet: the tap opened no list
				return false;
			if (chosen(item))
				return true;
			popup().dismiss();
			return false;
		});
	}

	/** The views of class cls under v, in layout order. */
	static List<View> all(View v, Class<?> cls, List<View> out) {
		// Depth-first with each parent before its children, so find returns the outermost match
		// first; out gathers the matches and is returned.
		if (cls.isInstance(v))
			out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			all(((ViewGroup) v).getChildAt(i), cls, out);
		return out;
	}

	static View find(View v, Class<?> cls) {
		// Throws IndexOutOfBoundsException when no view of cls exists under v.
		return all(v, cls, new ArrayList<View>()).get(0);
	}

	/** The rows of an XListView result screen once loaded, each a row's texts joined by "|". */
	static String rows(Activity a) {
		XListView l = (XListView) a.findViewById(R.id.orderList);
		StringBuilder sb = new StringBuilder();
		// Skips the adapter's first and last positions as header and footer, so a count of 4
		// renders positions 1 and 2, and a count of 2 gives the empty string.
		for (int i = 0; i < l.getAdapter().getCount() - 2; i++)
			sb.append(texts(l.getAdapter().getView(i + 1, null, l))).append('\n');
		return sb.toString();
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		for (View t : all(v, TextView.class, new ArrayList<View>()))
			sb.append(((TextView) t).getText()).append('|');
		return sb.toString();
	}

	static void confirm(String message) {
		// Waits for a showing dialog whose message equals message exactly, presses its positive
		// button, then idles the main looper so posted work runs before the caller goes on.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String nextAction() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Gives the short class name, such as .ui.UiEvaluation, for explicit intents, action and
		// data for implicit ones such as calls, and null when nothing was started.
		return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
	}

	/** Taps each entry of a menu screen, then its back button; gives the screens they opened. */
	static String entries(Activity menu) {
		StringBuilder sb = new StringBuilder();
		// Every Button in the window except menuBtn is tapped in layout order and the screen it
		// started is recorded; menuBtn is tapped last and must finish the menu.
		for (View b : all(menu.getWindow().getDecorView(), Button.class, new ArrayList<View>()))
			if (b.getId() != R.id.menuBtn) {
				b.performClick();
				sb.append(nextAction()).append(' ');
			}
		menu.findViewById(R.id.menuBtn).performClick();
		assertTrue(menu.isFinishing());
		return sb.toString();
	}

	@Test
	public void homeTabsButtonsGridAndExit() {
		UiTabClass tabs = loginAs("member01", UiTabClass.class);
		((RadioButton) tabs.findViewById(R.id.radio_person_info)).setChecked(true);
		UiPersonalInfo personal = tab(tabs, UiPersonalInfo.class);
		waitUntil(() -> text(personal, R.id.name).equals("姓名：张三"));
		assertEquals("余额：100.0元", text(personal, R.id.Balance));
		((RadioButton) tabs.findViewById(R.id.radio_home)).setChecked(true);
		UiMainActivity home = tab(tabs, UiMainActivity.class);
		StringBuilder opened = new StringBuilder();
		// Four home buttons and eight grid cells are tapped in turn, each appending the screen it
		// started; one assertion fixes both their order and their targets.
		for (int id : new int[] { R.id.search_veh, R.id.search_good, R.id.LogisticsNews, R.id.MyTask }) {
			home.findViewById(id).performClick();
			opened.append(nextAction()).append(' ');
		}
		for (String cell : "车源方 货源方 信息发布 身份验证 货源报价 价格查询 在线投保 充值".split(" ")) {
			tapCell(home, R.id.gridview, cell);
			opened.append(nextAction()).append(' ');
		}
		assertEquals(".ui.UiSearchForVehSource .ui.UiSearchForGoods .ui.UiLogisticsNews .ui.UiEvaluation .ui.UiVehOwner .ui.UiGoodsOwner .ui.UiPublish "
				+ ".ui.UiIDCardIdentity .ui.UiSearchLanrarelGoods .ui.UiLanrarelPrice .ui.UiInsurance .ui.UiRecharge ", opened.toString());
		assertEquals(".ui.UiPublishVeh .ui.UiMyVehSources .ui.UiMyVehs .ui.UiMyDrivers ", entries(open(UiVehOwner.class)));
		assertEquals(".ui.UiPublishGoods .ui.UiMyGoods .ui.UiDealRegistration ", entries(open(UiGoodsOwner.class)));
		assertEquals(".ui.UiPublishGoods .ui.UiPublishVeh ", entries(open(UiPublish.class)));
		// Back on home asks to exit, and confirming finishes both home and the personal screen
		// opened earlier.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm("确定要退出程序吗？");
		assertTrue(home.isFinishing() && personal.isFinishing());
	}

	@Test
	public void searchGoodsSwapRefreshMoreAndDetails() {
		home().findViewById(R.id.search_good).performClick();
		UiSearchForGoods search = nextScreen(UiSearchForGoods.class);
		pick(search, R.id.address_start_province, "江苏省");
		pick(search, R.id.address_start_city, "南京市");
		pick(search, R.id.address_start_district, "玄武区");
		pick(search, R.id.address_finish_province, "上海市");
		pick(search, R.id.address_finish_city, "上海市");
		pick(search, R.id.address_finish_district, "浦东新区");
		pick(search, R.id.GoodsType, "冷藏货物");
		pick(search, R.id.VehType, "冷藏车");
		// Flip swaps start and finish when both sides are set, so the start province now shows the
		// former finish province and the other way round.
		search.findViewById(R.id.flip).performClick();
		assertEquals("上海市", text(search, R.id.address_start_province));
		assertEquals("玄武区", text(search, R.id.address_finish_district));
		search.findViewById(R.id.ensure).performClick();
		UiGoodResult result = nextScreen(UiGoodResult.class);
		waitUntil(() -> rows(result).contains("冷冻食品"));
		assertEquals(1, rows(result).split("\n").length);
		XListView list = (XListView) result.findViewById(R.id.orderList);
		// A touch moving down from y 10 to 300 pulls the header to refresh; the wait holds until
		// the header shows an update time and the row is back.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
		waitUntil(() -> texts(list).contains("最后更新：2") && rows(result).contains("冷冻食品"));
		// Tapping the footer, the adapter's last view, loads more; the wait ends once no loading
		// text remains, and the single row must be unchanged.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitUntil(() -> !texts(list).contains("正在"));
		assertEquals(1, rows(result).split("\n").length);
		// Position 1 is the first data row, after the header at 0.
		list.performItemClick(null, 1, 0);
		UiGoodDetail detail = nextScreen(UiGoodDetail.class);
		assertEquals("冷冻食品冷藏货物", text(detail, R.id.GoodsInfo));
		// The detail screen shows the phone number masked.
		assertEquals("138********", text(detail, R.id.Phone));
	}

	@Test
	public void searchVehicleSourcesSwapTwiceAndDetails() {
		home().findViewById(R.id.search_veh).performClick();
		UiSearchForVehSource search = nextScreen(UiSearchForVehSource.class);
		pick(search, R.id.address_start_province, "江苏省");
		pick(search, R.id.address_start_city, "苏州市");
		pick(search, R.id.address_start_district, "虎丘区");
		pick(search, R.id.address_finish_province, "北京市");
		pick(search, R.id.address_finish_city, "北京市");
		pick(search, R.id.address_finish_district, "海淀区");
		pick(search, R.id.VehType, "平板车");
		type(search, R.id.VehLength, "12");
		type(search, R.id.VehWeight, "20");
		// Two flips cancel out, leaving the picked start and finish as they were.
		search.findViewById(R.id.flip).performClick();
		search.findViewById(R.id.flip).performClick();
		assertEquals("江苏省", text(search, R.id.address_start_province));
		assertEquals("海淀区", text(search, R.id.address_finish_district));
		search.findViewById(R.id.ensure).performClick();
		UiVehSourceResult result = nextScreen(UiVehSourceResult.class);
		waitUntil(() -> rows(result).contains("苏E67890"));
		assertEquals(1, rows(result).split("\n").length);
		((XListView) result.findViewById(R.id.orderList)).performItemClick(null, 1, 0);
		UiVehSourceDetail detail = nextScreen(UiVehSourceDetail.class);
		assertEquals("江苏省苏州市虎丘区", text(detail, R.id.StartPlace));
		// Typed length 12 and weight 20 still match a source of 30 t and 13 m, consistent with the
		// limits acting as minimums.
		assertEquals("30吨  13米", text(detail, R.id.Specifications));
	}

	@Test
	public void paidCallAndPaidLocation() {
		UiMainActivity home = home();
		home.findViewById(R.id.search_good).performClick();
		nextScreen(UiSearchForGoods.class).findViewById(R.id.ensure).performClick();
		UiGoodResult goods = nextScreen(UiGoodResult.class);
		waitUntil(() -> rows(goods).contains("服装"));
		// With no filters the second row is a clothing item, opened at adapter position 2.
		assertTrue(rows(goods).split("\n")[1].startsWith("上海市上海市徐汇区|北京市北京市朝阳区|服装|"));
		((XListView) goods.findViewById(R.id.orderList)).performItemClick(null, 2, 0);
		UiGoodDetail good = nextScreen(UiGoodDetail.class);
		good.findViewById(R.id.dial).performClick();
		// Confirming the paid call shows the new balance, 100.0 minus 1.0 giving 99.0, and then
		// starts the call intent.
		confirm("此功能为收费项目，确定使用吗？");
		waitForToast("您的余额为99.0元");
		assertEquals("android.intent.action.CALL tel:13600000006", nextAction());

		home.findViewById(R.id.search_veh).performClick();
		nextScreen(UiSearchForVehSource.class).findViewById(R.id.ensure).performClick();
		UiVehSourceResult sources = nextScreen(UiVehSourceResult.class);
		waitUntil(() -> rows(sources).contains("苏E67890"));
		((XListView) sources.findViewById(R.id.orderList)).performItemClick(null, 1, 0);
		UiVehSourceDetail source = nextScreen(UiVehSourceDetail.class);
		source.findViewById(R.id.location).performClick();
		// The location prompt has its own wording, and the answer comes as a dialog naming the
		// place; the later call takes the balance from 99.0 to 96.0, so location and call cost 3.0
		// together.
		confirm("此功能为收费项，确定使用吗？");
		waitUntil(() -> "上海市徐汇区".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		source.findViewById(R.id.dial).performClick();
		confirm("此功能为收费项目元，确定使用吗？");
		waitForToast("您的余额为96.0元");
		assertEquals("android.intent.action.CALL tel:13900000005", nextAction());
	}

	@Test
	public void swapNeedsBothSidesAndSearchedWeightIsAMinimum() {
		UiMainActivity home = home();
		home.findViewById(R.id.search_good).performClick();
		UiSearchForGoods goods = nextScreen(UiSearchForGoods.class);
		pick(goods, R.id.address_finish_province, "上海市");
		// Only the finish province is set, so flip leaves both sides as they were.
		goods.findViewById(R.id.flip).performClick();
		assertEquals("", text(goods, R.id.address_start_province));
		assertEquals("上海市", text(goods, R.id.address_finish_province));
		home.findViewById(R.id.search_veh).performClick();
		UiSearchForVehSource veh = nextScreen(UiSearchForVehSource.class);
		// A minimum weight of 31 matches no source, leaving only header and footer; waiting for
		// the update time in the header shows that the search finished before rows is read.
		type(veh, R.id.VehWeight, "31");
		veh.findViewById(R.id.ensure).performClick();
		UiVehSourceResult none = nextScreen(UiVehSourceResult.class);
		waitUntil(() -> texts(none.findViewById(R.id.orderList)).contains("最后更新"));
		assertEquals("", rows(none));
	}

	@Test
	public void cancelledCallAndMissingLocationAreNotCharged() {
		home().findViewById(R.id.search_veh).performClick();
		UiSearchForVehSource search = nextScreen(UiSearchForVehSource.class);
		pick(search, R.id.VehType, "厢式货车");
		search.findViewById(R.id.ensure).performClick();
		UiVehSourceResult result = nextScreen(UiVehSourceResult.class);
		// Filtering by one vehicle type puts a known source first.
		waitUntil(() -> rows(result).startsWith("上海市上海市浦东新区|江苏省苏州市虎丘区|沪A12345|"));
		((XListView) result.findViewById(R.id.orderList)).performItemClick(null, 1, 0);
		UiVehSourceDetail detail = nextScreen(UiVehSourceDetail.class);
		detail.findViewById(R.id.location).performClick();
		confirm("此功能为收费项，确定使用吗？");
		// For a source without a position the paid location still answers, with a no-location
		// message.
		waitUntil(() -> "暂无该车辆的位置信息".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		detail.findViewById(R.id.dial).performClick();
		// Cancelling the charge prompt starts no call; the later confirmed call leaves 99.0, so
		// neither the cancelled call nor the missing location was charged.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, nextAction());
		detail.findViewById(R.id.dial).performClick();
		confirm("此功能为收费项目元，确定使用吗？");
		waitForToast("您的余额为99.0元");
		assertEquals("android.intent.action.CALL tel:13900000002", nextAction());
	}

	@Test
	public void searchFormsOpenNoListThatIsNotLoaded() {
		// With the province servlet down, each place or type label a form has only shows the
		// network toast; the toast is reset before each tap so each assertion sees its own, and no
		// popup is ever created.
		BackendStandIn.down.add("/servlet/getProvinceName");
		for (Class<? extends Activity> c : SEARCHES) {
			Activity a = open(c);
			for (int id : new int[] { R.id.address_start_province, R.id.address_start_city, R.id.address_finish_district, R.id.VehType, R.id.GoodsType })
				if (a.findViewById(id) != null) {
					ShadowToast.reset();
					a.findViewById(id).performClick();
					assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
				}
		}
		assertEquals(null, popup());
	}

	@Test
	public void searchFormsOfferEachSideItsOwnPlacesAndANewProvinceDropsTheOldCity() {
		for (Class<? extends Activity> c : SEARCHES) {
			// down is cleared at the start of each round because the previous round listed the
			// city servlet.
			BackendStandIn.down.clear();
			Activity a = open(c);
			pick(a, R.id.address_start_province, "江苏省");
			pick(a, R.id.address_finish_province, "上海市");
			pick(a, R.id.address_finish_city, "上海市");
			pick(a, R.id.address_finish_district, "浦东新区");
			// Start city and district are picked after the finish side is complete, which checks
			// that each side keeps its own lists.
			pick(a, R.id.address_start_city, "南京市");
			pick(a, R.id.address_start_district, "玄武区");
			// After flip the start side holds the former finish places, so its district list
			// offers the districts of that city.
			a.findViewById(R.id.flip).performClick();
			pick(a, R.id.address_start_district, "徐汇区");
			BackendStandIn.down.add("/servlet/getCityName");
			// A new finish province clears its city and district; with the city servlet down,
			// tapping city shows the network toast, no list is showing and both fields stay empty.
			pick(a, R.id.address_finish_province, "北京市");
			ShadowToast.reset();
			a.findViewById(R.id.address_finish_city).performClick();
			assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
			assertTrue(!popup().isShowing() && (text(a, R.id.address_finish_city) + text(a, R.id.address_finish_district)).isEmpty());
			// The started intent carries place codes as extras: the flipped start codes, only a
			// province code at the destination, and empty strings, not null, for the cleared city
			// and district.
			a.findViewById(R.id.ensure).performClick();
			Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			String codes = "";
			for (String k : "StartPlacePNo StartPlaceCiNo StartPlaceCoNo DestinationPNo DestinationCiNo DestinationCoNo".split(" "))
				codes += sent.getStringExtra(k) + " ";
			assertEquals("31 3101 310104 11   ", codes);
		}
	}

	@Test
	public void locationReplyAfterLeavingOpensNoDialog() {
		home().findViewById(R.id.search_veh).performClick();
		nextScreen(UiSearchForVehSource.class).findViewById(R.id.ensure).performClick();
		UiVehSourceResult sources = nextScreen(UiVehSourceResult.class);
		waitUntil(() -> rows(sources).contains("苏E67890"));
		((XListView) sources.findViewById(R.id.orderList)).performItemClick(null, 1, 0);
		UiVehSourceDetail source = nextScreen(UiVehSourceDetail.class);
		source.findViewById(R.id.location).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The serviceRecords count before confirming shows later when the charge has been
		// recorded.
		int charged = BackendStandIn.table("serviceRecords").size();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Leaving the detail screen right after confirming makes the reply arrive after the screen
		// is gone; the test waits for the charge row and 500 ms more, and expects the latest
		// dialog still to be the prompt.
		source.findViewById(R.id.menuBtn).performClick();
		waitUntil(() -> BackendStandIn.table("serviceRecords").size() > charged);
		long replied = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > replied);
		assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
	}
}
