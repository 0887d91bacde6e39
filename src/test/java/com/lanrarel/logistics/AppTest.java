package com.lanrarel.logistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendStandIn;
import com.lanrarel.logistics.ui.UiLogin;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app in Robolectric against the backend stand-in, as a person would: screens open from intents the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void startBackend() {
		BackendStandIn.start();
	}

	/** Runs the main looper until cond holds: replies of the app's worker threads are posted to it. */
	protected static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the app to start an Activity and opens it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T nextScreen(Class<T> expected) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (!next[0].getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("opened " + next[0].getComponent().getClassName() + ", expected " + expected.getName());
		return open(expected, next[0]);
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Types a user name and password into the login screen and taps 登录. */
	protected static UiLogin typeLogin(String user, String password) {
		UiLogin login = open(UiLogin.class);
		type(login, R.id.cardNumAuto, user);
		type(login, R.id.passwordET, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	/** Logs in with the seed password and opens the screen the app starts for that account. */
	protected static <T extends Activity> T loginAs(String user, Class<T> home) {
		typeLogin(user, "123456");
		return nextScreen(home);
	}

	/** Taps the grid cell whose SimpleAdapter text is cellText. */
	protected static void tapCell(Activity a, int gridId, String cellText) {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(gridId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (cellText.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("itemText"))) {
				grid.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no cell " + cellText);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
