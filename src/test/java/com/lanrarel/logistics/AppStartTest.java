/*
 * Tests the start of the app from its launcher intent. The test builds UiSplash with the intent
 * the package manager reports and advances the main looper's clock by 1.5 seconds. It then expects
 * UiLogin as the next started screen and the splash to be finishing. Screen names and the classes
 * of the login fields are printed to standard output.
 */
package com.lanrarel.logistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.lanrarel.logistics.ui.UiLogin;
import com.lanrarel.logistics.ui.UiSplash;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its host does (the README's start command): the manifest's launcher, then the screens it opens. */
public class AppStartTest extends AppTest {
	@Test
	public void launcherShowsSplashThenLogin() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup drives the activity through create, start and resume until it is visible, as a
		// launch would.
		Activity splash = Robolectric.buildActivity(UiSplash.class, launch).setup().get();
		System.out.println("screen: " + splash.getClass().getSimpleName());
		// The launch intent must name UiSplash, so the manifest's launcher entry is checked as
		// well.
		assertEquals(UiSplash.class.getName(), launch.getComponent().getClassName());
		// Advancing the clock runs the messages the splash posted with delays of up to 1.5
		// seconds. The test expects the login screen to be started within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// nextScreen polls for up to 15 seconds for a started intent and fails if the intent names
		// a class other than UiLogin.
		UiLogin login = nextScreen(UiLogin.class);
		System.out.println("screen: " + login.getClass().getSimpleName() + " [" + text(login, R.id.company) + "] fields: 用户名 "
				+ login.findViewById(R.id.cardNumAuto).getClass().getSimpleName() + ", 密码 "
				+ login.findViewById(R.id.passwordET).getClass().getSimpleName());
		// The splash must have finished itself after starting the login screen.
		assertEquals(true, splash.isFinishing());
	}
}
