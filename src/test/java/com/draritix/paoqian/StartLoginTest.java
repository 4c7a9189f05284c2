/*
 * Covers the start and the account screens: the splash with its network check and its update
 * offer, login with empty, wrong and right input, auto login and account switching, registration,
 * and the rows of the main menu. awaitDialog finds the dialog on show by its message text, and
 * ShopsTest uses it too. offerAnUpdate replaces the running server with one whose data carries a
 * higher version number.
 */
package com.draritix.paoqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.draritix.android.session.UserInfo;
import com.draritix.android.share.MySharePreference;
import com.draritix.paoqian.ui.BaseActivity;
import com.draritix.paoqian.ui.GridMapActivity;
import com.draritix.paoqian.ui.GuidActivity;
import com.draritix.paoqian.ui.LoginActivity;
import com.draritix.paoqian.ui.MainActivity;
import com.draritix.paoqian.ui.MeSignActivity;
import com.draritix.paoqian.ui.MyAccountActivity;
import com.draritix.paoqian.ui.MyQRCodeActivity;
import com.draritix.paoqian.ui.NearBusinessActivity;
import com.draritix.paoqian.ui.NearSignActivity;
import com.draritix.paoqian.ui.R;
import com.draritix.paoqian.ui.RegisterActivity;
import com.draritix.paoqian.ui.SearchBusinessActivity;
import com.draritix.paoqian.ui.SplashActivity;
import com.draritix.paoqian.utils.Constants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

public class StartLoginTest extends AppTestBase {

	/** The showing dialog whose message is message. */
	static AlertDialog awaitDialog(final String message) throws Exception {
		// The latest dialog is read again on every check, so a dialog that replaces another while
		// waiting is followed. Its message must match exactly.
		await("dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing() && message.equals(message((AlertDialog) ShadowDialog.getLatestDialog())));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		TextView view = (TextView) dialog.findViewById(android.R.id.message);
		// null when the dialog has no standard message view, so such a dialog never matches.
		return view == null ? null : view.getText().toString();
	}

	@Test
	public void startGoesToLoginWithCategoriesFilled() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(next(splash) instanceof LoginActivity);
		// Once the splash has moved on, the tables hold the categories, led by 全部. Its id is -1,
		// and the ids line up with the names.
		assertEquals(Arrays.asList("全部", "餐饮", "购物", "娱乐"), Arrays.asList(Constants.typename));
		assertEquals(-1, Constants.typeid[0]);
		assertEquals(3, Constants.typeid[3]);
	}

	@Test
	public void offlineStartShowsTheNetworkDialog() throws Exception {
		// With no active network the splash must stop at the dialog and start nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		awaitDialog(app.getString(R.string.no_available_network_msg));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** A server that offers version 2. */
	private void offerAnUpdate() throws Exception {
		server.stop();
		File data = File.createTempFile("backend", ".json");
		String json = new String(Files.readAllBytes(new File("stubs/data/backend.json").toPath()), StandardCharsets.UTF_8);
		// The replace needs this exact text, with one space after the colon; otherwise the copy
		// keeps the data's own version number.
		Files.write(data.toPath(), json.replace("\"versioncode\": 1", "\"versioncode\": 2").getBytes(StandardCharsets.UTF_8));
		// The two-argument constructor: a 20 ms latency and, with port 0, a free port.
		server = new BackendServer(data, 0).start().useAsProxy();
	}

	@Test
	public void updateIsOfferedAndAnUnsignedDownloadGoesOnToLogin() throws Exception {
		offerAnUpdate();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		awaitDialog("跑签 1.0").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(next(splash) instanceof LoginActivity);
		// The server answers the update path with a few plain bytes, which is enough for a
		// non-empty file to land on external storage.
		assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "paoqian.apk").length() > 0);
	}

	@Test
	public void aDeclinedOrFailedUpdateGoesOnToLogin() throws Exception {
		offerAnUpdate();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		awaitDialog("跑签 1.0").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(next(splash) instanceof LoginActivity);

		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog offer = awaitDialog("跑签 1.0");
		// The server is stopped between the offer and its acceptance, so the download itself
		// fails.
		server.stop();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(next(splash) instanceof LoginActivity);
		// After the failure no dialog is left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loginRightWrongAndEmpty() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login);
		awaitToast(app.getString(R.string.username_is_not_null));

		type(login, R.id.login_edit, "demo@example.com");
		type(login, R.id.login_password, "wrong");
		click(login, R.id.login);
		awaitToast(app.getString(R.string.login_failed));
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.login_password, "123456");
		click(login, R.id.login);
		assertTrue(next(login) instanceof MainActivity);
		// uid and phone come from the userid and telphone of the login reply.
		assertEquals(1, UserInfo.getInstance().getUid());
		assertEquals("13800000001", UserInfo.getInstance().getPhone());
	}

	@Test
	public void autoLoginLogsInWithoutATapUnlessTheAccountIsSwitched() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_edit, "li@example.com");
		type(login, R.id.login_password, "654321");
		((android.widget.CheckBox) login.findViewById(R.id.auto_login)).setChecked(true);
		click(login, R.id.login);
		MainActivity menu = (MainActivity) next(login);
		// Ticking auto login keeps the username in the shared preferences.
		assertEquals("li@example.com", MySharePreference.getPreference(app, "username", ""));

		// Clearing the uid drops the session, so the next arrival at the menu has to come from the
		// saved login alone.
		UserInfo.getInstance().setUid(0);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(next(again) instanceof MainActivity);
		assertEquals(2, UserInfo.getInstance().getUid());

		ListView rows = (ListView) menu.findViewById(R.id.main_list);
		// Row 7, the eighth and last, switches the account: it finishes the menu and opens the
		// login screen.
		rows.performItemClick(null, 7, 7);
		LoginActivity switched = (LoginActivity) next(menu);
		assertTrue(menu.isFinishing());
		// After a switch the login screen must not move on by itself within 1500 ms.
		assertNull(standin.Host.next(switched, 1500));
	}

	/** The register screen filled in, with password abcdef and the given confirmation. */
	private static RegisterActivity registerForm(String email, String confirm) {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.email, email);
		type(reg, R.id.password, "abcdef");
		type(reg, R.id.cpassword, confirm);
		type(reg, R.id.nickname, "新人");
		type(reg, R.id.phone, "13900000000");
		return reg;
	}

	@Test
	public void registerSucceedsRefusesDifferentPasswordsAndATakenEmail() throws Exception {
		RegisterActivity reg = registerForm("new@example.com", "abcdeg");
		click(reg, R.id.treaty);
		// This form passes through the treaty dialog; the second form ticks agree directly.
		awaitDialog(app.getString(R.string.paoqian_treaty)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(reg, R.id.reg_submit);
		awaitToast(app.getString(R.string.regist_pass_incorrect));

		type(reg, R.id.cpassword, "abcdef");
		click(reg, R.id.reg_submit);
		awaitDialog("恭喜您，注册成功！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(reg.isFinishing());
		// The server appended the new user to its data, so the account can log in at once.
		assertTrue(login("new@example.com", "abcdef") != null);

		RegisterActivity again = registerForm("demo@example.com", "abcdef");
		((android.widget.CheckBox) again.findViewById(R.id.agree)).setChecked(true);
		click(again, R.id.reg_submit);
		// The server compares emails case-insensitively against its users and refuses with this
		// message.
		awaitToast("该邮箱已被注册");
		assertFalse(again.isFinishing());
	}

	@Test
	public void eachMenuRowOpensItsScreenAndHelpOpensTheGuide() throws Exception {
		MainActivity menu = login("demo@example.com", "123456");
		ListView rows = (ListView) menu.findViewById(R.id.main_list);
		Class<?>[] screens = { MeSignActivity.class, MyAccountActivity.class, SearchBusinessActivity.class,
				NearBusinessActivity.class, NearSignActivity.class, MyQRCodeActivity.class, GridMapActivity.class };
		// 8 rows: the 7 screens below plus the switch-account row.
		assertEquals(8, rows.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			rows.performItemClick(null, i, i);
			// getNextStartedActivity takes each intent off the queue, so each pass sees only the
			// intent its own click started.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(menu).clickMenuItem(BaseActivity.MENU_HELP);
		Activity guide = next(menu);
		assertTrue(guide instanceof GuidActivity);
		click(guide, R.id.startBtn);
		assertTrue(guide.isFinishing());
	}
}
