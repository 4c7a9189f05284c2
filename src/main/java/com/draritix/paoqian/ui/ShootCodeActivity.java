/*
 * Scans a QR code with the camera and uploads it as a check-in. The camera lives from onResume to
 * onPause, and the preview surface may appear before or after it, so both onResume and
 * surfaceCreated attach whichever exists. Frames are decoded one at a time under the busy flag. A
 * decoded text is kept in qcode and a progress dialog is shown; init then posts the upload of
 * qcode with the user's id and position, and handlerData shows the server's verdict. Every failure
 * clears busy so scanning resumes, and a success finishes the screen once its dialog is confirmed.
 */
package com.draritix.paoqian.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draritix.android.session.UserInfo;
import com.draritix.paoqian.exception.PaoqianException;
import com.draritix.paoqian.service.Paoqian;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描商家的二维码签到
 */
public class ShootCodeActivity extends ThreadHandlerActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Context mContext = this;
	private Camera camera;
	private SurfaceHolder holder;
	/** 正在识别或上传时为 true，其间的预览帧不处理 */
	private volatile boolean busy = false;
	private String qcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoot_code);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera is in use or unavailable, and
			// returns null on devices without a back-facing camera; both cases end the screen.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			toast(R.string.msg_camera_framework_bug);
			finish();
			return;
		}
		try {
			// The holder is null until surfaceCreated, which then attaches the display itself.
			if (holder != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no frame arrives for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	/**
	 * 每一帧交给工作线程识别
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (busy || data == null) {
			return;
		}
		// Set before posting, so frames that arrive meanwhile are dropped.
		busy = true;
		// Read from the camera's current parameters. zxing uses only the first width*height bytes
		// as luminance, e.g. 307200 bytes for a 640x480 preview.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Decoding runs on mHandler's thread rather than inside the camera callback.
				String text = decode(data, size.width, size.height);
				if (text == null) {
					// No code was found in this frame, so the next frame is tried.
					busy = false;
					return;
				}
				// busy stays true through the upload, so no second code is read meanwhile.
				qcode = text;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toast(R.string.dialog_code_identification_of);
						showProgress(R.string.dialog_code_upload_waitting);
					}
				});
			}
		});
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// The crop covers the whole frame, without horizontal mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// ReaderException covers frames with no readable code; RuntimeException covers data
			// that does not fit the given size.
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 上传签到
	 */
	@Override
	protected void init() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				response = null;
				try {
					UserInfo user = UserInfo.getInstance();
					// Longitude comes before latitude in this call.
					response = Paoqian.getInstance().gotoCheckin(mContext, user.getUid(), qcode, user.getLongitude(), user.getLatitude());
				} catch (PaoqianException e) {
					e.printStackTrace();
				}
				// Signalled whether or not the call succeeded; response stays null on failure.
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	protected void handlerData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hiddenProgress();
				if (TextUtils.isEmpty(response)) {
					toast(R.string.sign_unsuccess_upload_again);
					busy = false;
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					// Only res equal to 1 counts as success. Any other value shows the failure
					// title with the server's msg.
					final boolean success = json.getInt("res") == 1;
					new AlertDialog.Builder(mContext)
							.setTitle(success ? R.string.sign_success : R.string.sign_unsuccess)
							.setMessage(json.getString("msg"))
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Success closes the scanner; a refusal keeps it open and lets
									// scanning resume.
									if (success) {
										finish();
									} else {
										busy = false;
									}
								}
							}).show();
				} catch (JSONException e) {
					e.printStackTrace();
					toast(R.string.data_json_error);
					// An unparsable reply also resumes scanning.
					busy = false;
				}
			}
		});
	}
}
