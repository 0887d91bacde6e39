/*
 * Drives the login screen and the screens behind it through the AppTest helpers, one account type
 * or failure case per test. Member, driver and supervisor accounts each land on a different home
 * screen. Several tests log in, reopen UiLogin and read back which fields were restored, to check
 * the save-password box. Toasts are read through ShadowToast, and new activities through the
 * application shadow.
 */
package com.lanrarel.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import backend.BackendStandIn;
import com.lanrarel.logistics.ui.UiDriverLocation;
import com.lanrarel.logistics.ui.UiJianLiSettingActivity;
import com.lanrarel.logistics.ui.UiLogin;
import com.lanrarel.logistics.ui.UiPersonalInfoActivity;
import com.lanrarel.logistics.ui.UiTabClass;
import com.lanrarel.logistics.util.MySharedPreference;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Version check, logging in for each account type, remembered password, and changing the password. */
public class LoginTest extends AppTest {
	@Test
	public void memberReachesTabs() {
		loginAs("member01", UiTabClass.class);
		// A successful member login also leaves the member's GUID in the static BaseApp.MembGUID.
		assertEquals("M-0001", BaseApp.MembGUID);
	}

	@Test
	public void driverReachesDriverMenuAndRemembersPassword() {
		UiDriverLocation home = loginAs("13900000002", UiDriverLocation.class);
		// The JIAN extra tells account kinds apart on the shared driver screen: "B" for this
		// driver, "A" for the supervisor further down.
		assertEquals("B", home.getIntent().getStringExtra("JIAN"));
		assertEquals("Hi，李四", text(home, R.id.topbar_title));
		// Reopening the login screen shows what was saved; the box starts ticked here, so both
		// fields come back.
		UiLogin again = open(UiLogin.class);
		assertEquals("13900000002", text(again, R.id.cardNumAuto));
		assertEquals("123456", text(again, R.id.passwordET));
		assertEquals(true, ((CheckBox) again.findViewById(R.id.savePasswordCB)).isChecked());
	}

	@Test
	public void memberLoginRemembersThePasswordOnlyWhenTicked() {
		UiLogin login = open(UiLogin.class);
		((CheckBox) login.findViewById(R.id.savePasswordCB)).setChecked(false);
		type(login, R.id.cardNumAuto, "member01");
		type(login, R.id.passwordET, "123456");
		login.findViewById(R.id.login).performClick();
		nextScreen(UiTabClass.class);
		UiLogin again = open(UiLogin.class);
		// Joining with a space makes the result read "member01 " only when the password field came
		// back empty.
		assertEquals("member01 ", text(again, R.id.cardNumAuto) + " " + text(again, R.id.passwordET));
		((CheckBox) again.findViewById(R.id.savePasswordCB)).setChecked(true);
		type(again, R.id.passwordET, "123456");
		again.findViewById(R.id.login).performClick();
		nextScreen(UiTabClass.class);
		assertEquals("123456", text(open(UiLogin.class), R.id.passwordET));
	}

	@Test
	public void untickedDriverStoresNoPasswordAndIsToldOfAFailedChange() {
		UiLogin login = open(UiLogin.class);
		((CheckBox) login.findViewById(R.id.savePasswordCB)).setChecked(false);
		type(login, R.id.cardNumAuto, "13900000002");
		type(login, R.id.passwordET, "123456");
		login.findViewById(R.id.login).performClick();
		UiDriverLocation home = nextScreen(UiDriverLocation.class);
		UiPersonalInfoActivity settings = null;
		// Two changes in a row, each starting from the password the previous change set.
		for (String[] change : new String[][] { { "123456", "654321" }, { "654321", "111111" } }) {
			home.findViewById(R.id.topImage).performClick();
			settings = nextScreen(UiPersonalInfoActivity.class);
			type(settings, R.id.yuanmima, change[0]);
			type(settings, R.id.xianmima, change[1]);
			settings.findViewById(R.id.button1).performClick();
			waitForToast("密码修改成功");
			// Clearing the toast keeps the first round's success message from satisfying the
			// second round's wait.
			ShadowToast.reset();
		}
		// Once "/Login" is added to BackendStandIn.down, this test expects the change request to
		// end in the server-error toast. The second settings screen is still open and is reused.
		BackendStandIn.down.add("/Login");
		type(settings, R.id.yuanmima, "111111");
		type(settings, R.id.xianmima, "222222");
		settings.findViewById(R.id.button1).performClick();
		waitForToast("服务器异常，请重试");
		// The concatenation equals "" only if both the PWD entry and the userInfo PASSWORD entry
		// are empty, so the unticked login stored neither.
		assertEquals("", new MySharedPreference(home).find("PWD") + home.getSharedPreferences("userInfo", 0).getString("PASSWORD", ""));
	}

	@Test
	public void supervisorOfCurrentVersionRunsItsFunctions() {
		UiDriverLocation home = loginAs("100001", UiDriverLocation.class);
		assertEquals("A", home.getIntent().getStringExtra("JIAN"));
		tapCell(home, R.id.driver_gridview, "打印设置");
		assertEquals(UiJianLiSettingActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderAppIsAskedToUpdate() {
		UiLogin login = typeLogin("100001", "123456");
		UiDriverLocation home = nextScreen(UiDriverLocation.class);
		// Reopening the menu with LocalCode set to "1" is what the test treats as an older app, so
		// the print-settings cell must refuse with an update toast and start nothing.
		home.getIntent().putExtra("LocalCode", "1");
		home = open(UiDriverLocation.class, home.getIntent());
		tapCell(home, R.id.driver_gridview, "打印设置");
		assertEquals("请更新最新版", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() {
		typeLogin("member01", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		typeLogin("member01", "wrong");
		// The wrong-password reply arrives later than the empty-field toast, so the wait lasts
		// until a different toast text shows up.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !"用户名或密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void driverChangesPasswordTwiceAndLogsInWithIt() {
		UiDriverLocation home = loginAs("13900000002", UiDriverLocation.class);
		for (String[] change : new String[][] { { "123456", "654321" }, { "654321", "111111" } }) {
			// Resetting before each round means the wait below can only see this round's toast.
			ShadowToast.reset();
			home.findViewById(R.id.topImage).performClick();
			UiPersonalInfoActivity settings = nextScreen(UiPersonalInfoActivity.class);
			type(settings, R.id.yuanmima, change[0]);
			type(settings, R.id.xianmima, change[1]);
			settings.findViewById(R.id.button1).performClick();
			waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertNotEquals("原始密码输入错误", ShadowToast.getTextOfLatestToast());
		}
		// Logging in with the last new password shows the second change took effect.
		typeLogin("13900000002", "111111");
		nextScreen(UiDriverLocation.class);
	}
}
