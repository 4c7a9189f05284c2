package com.draritix.paoqian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.ui.LoginActivity;
import com.draritix.paoqian.ui.MainActivity;
import com.draritix.paoqian.ui.R;
import com.draritix.paoqian.ui.SplashActivity;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.Host;

/** Each test gets the stand-in server with fresh data and a location fix near the demo shops. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;
	protected Context app;

	@Before
	public void startServer() throws Exception {
		// Each test loads fresh data from backend.json, so one test's check-ins do not leak into
		// the next.
		server = new BackendServer(new File("stubs/data/backend.json"), 0).start().useAsProxy();
		app = RuntimeEnvironment.getApplication();
		// A phone that the user touches is in touch mode, where the spinners take no focus.
		((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// A new phone: no position is known before the app asks for one.
		UserInfo.getInstance().setLatitude(0);
		UserInfo.getInstance().setLongitude(0);
		// Simulated after the reset to 0, so any non-zero position in UserInfo came from the
		// location manager.
		moveTo(39.9147, 116.4040);
	}

	protected void moveTo(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Uses the current time so that requestLocation picks this fix as the newest last-known
		// one.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits until check holds, failing after 10 seconds. */
	protected static void await(String what, Callable<Boolean> check) throws Exception {
		// Anything other than TRUE, null included, counts as a timeout.
		if (!Boolean.TRUE.equals(Host.idleUntil(10000, check))) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	protected static void awaitToast(final String text) throws Exception {
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Activity next(Activity from) throws Exception {
		// The same ten-second limit that await uses.
		Activity next = Host.next(from, 10000);
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return next;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Opens the menu's row at position and returns the screen it starts. */
	protected static Activity open(MainActivity menu, int position) throws Exception {
		((android.widget.ListView) menu.findViewById(R.id.main_list)).performItemClick(null, position, position);
		return next(menu);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns false when no listener is attached, so an unwired button fails the
		// test here.
		if (!v.performClick()) {
			throw new AssertionError("nothing handles the click");
		}
	}

	/** Starts the app, logs in and returns the menu. */
	protected MainActivity login(String user, String password) throws Exception {
		// The splash screen must start the login screen. The menu appears only after the server
		// accepts the login.
		LoginActivity login = (LoginActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		type(login, R.id.login_edit, user);
		type(login, R.id.login_password, password);
		click(login, R.id.login);
		return (MainActivity) next(login);
	}
}
