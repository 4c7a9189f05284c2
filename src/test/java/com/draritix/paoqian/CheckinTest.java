/*
 * Exercises check-in end to end through the real screens. Each test logs in with the AppTestBase
 * helpers and opens menu rows by position. For scanning, it feeds ShootCodeActivity a synthetic
 * camera frame that holds a QR code, then waits for the server's answer to appear as a dialog,
 * list or toast. Menu positions follow MainActivity's SCREENS order: 0 is sign, 1 is the account
 * and 5 is the QR card.
 */
package com.draritix.paoqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draritix.paoqian.ui.MainActivity;
import com.draritix.paoqian.ui.MeSignActivity;
import com.draritix.paoqian.ui.R;
import com.draritix.paoqian.ui.ScanMyCodeActivity;
import com.draritix.paoqian.ui.ShootCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CheckinTest extends AppTestBase {

	/** Shows the scanner a QR code of text, as its camera's next preview frame (NV21). */
	private static void showCode(Activity scanner, String text) throws Exception {
		// The camera is a private field set in onResume, so it is read by reflection.
		Field field = ShootCodeActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 needs width*height luma bytes plus half as many chroma bytes. For a 640x480 preview
		// that is 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// White luma and neutral chroma of 128 give an all-white background.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// Leaves a 10-pixel white border on each side as the QR quiet zone; with 480 rows the code
		// is 460 pixels square.
		int side = Math.min(size.width, size.height) - 20;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					// Dark modules become black luma pixels, shifted 10 pixels right and down.
					frame[(y + 10) * size.width + x + 10] = 0;
				}
			}
		}
		// Delivers the frame to the callback registered in onResume, which is
		// ShootCodeActivity.onPreviewFrame.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private static AlertDialog awaitTitled(final String title) throws Exception {
		// Polls until the newest dialog is an AlertDialog that is showing and carries the expected
		// title.
		await("dialog " + title, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& title.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private Activity scanner(MainActivity menu) throws Exception {
		Activity sign = open(menu, 0);
		assertTrue(sign instanceof MeSignActivity);
		click(sign, R.id.scan_yourcode);
		return next(sign);
	}

	@Test
	public void scanningACampaignCodeChecksIn() throws Exception {
		MainActivity menu = login("demo@example.com", "123456");
		Activity scanner = scanner(menu);
		showCode(scanner, "PQ-CHECKIN-201");
		AlertDialog done = awaitTitled(app.getString(R.string.sign_success));
		assertEquals("老北京炸酱面签到有礼：获得5图币", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After a successful check-in, pressing OK closes the scanner.
		await("scanner closed", scanner::isFinishing);

		final Activity account = open(menu, 1);
		final ListView history = (ListView) account.findViewById(R.id.signlist);
		await("history", () -> history.getCount() > 0);
		// After the check-in, the account screen must show the new balance and the newest history
		// entry.
		assertEquals("图币：175", text(account, R.id.balance));
		assertEquals("老北京炸酱面签到有礼", ((TextView) history.getChildAt(0).findViewById(R.id.activity_info_name)).getText().toString());
	}

	@Test
	public void anUnknownCodeIsRefusedWithTheServersAnswer() throws Exception {
		Activity scanner = scanner(login("demo@example.com", "123456"));
		showCode(scanner, "http://example.com/not-a-campaign");
		AlertDialog refused = awaitTitled(app.getString(R.string.sign_unsuccess));
		assertEquals("无效的签到二维码！", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work first, so any finish would already have happened before
		// the assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(!scanner.isFinishing());
	}

	@Test
	public void myCardIsCreatedWhenMissingThenShown() throws Exception {
		MainActivity menu = login("demo@example.com", "123456");
		final Activity card = open(menu, 5);
		// The card id appears only after the card is created, so the test waits for it.
		await("card created", () -> text(card, R.id.userID).equals("ID:\t\t  88000001"));
		awaitToast("二维码生产成功！");
		final ImageView picture = (ImageView) card.findViewById(R.id.cardimage);
		await("card picture", () -> picture.getDrawable() != null);

		Activity sign = open(menu, 0);
		click(sign, R.id.scan_mycode);
		final Activity shown = next(sign);
		assertTrue(shown instanceof ScanMyCodeActivity);
		await("card shown", () -> text(shown, R.id.scan_my_code_id).equals("ID:88000001    "));
	}

	@Test
	public void aRefusalCodeIsShown() throws Exception {
		MainActivity menu = login("zhao@example.com", "111111");
		Activity sign = open(menu, 0);
		click(sign, R.id.scan_mycode);
		final Activity shown = next(sign);
		// For this account, the scan-my-code screen shows only the error toast and leaves the id
		// empty.
		awaitToast("手机号不能为空！");
		assertEquals("", text(shown, R.id.scan_my_code_id));
	}
}
