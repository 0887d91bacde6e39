/*
 * Photo screen: a tap on paiZhao calls capture and writes the returned bitmap as a JPEG into
 * PictureUtil.getAlbumDir(). The file name is "sheqing_" plus a yyyyMMdd_HHmmss timestamp. On
 * success the absolute path goes back to the caller as the "image_path" extra with result code 11,
 * and the activity finishes. If the capture returns null or the write throws, a toast is shown and
 * the screen stays open so the user can try again.
 */
package com.lanrarel.logistics.ui.cs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanrarel.logistics.R;
import com.lanrarel.logistics.util.PictureUtil;
import com.lanrarel.logistics.util.SysApplication;
import com.lanrarel.logistics.util.ToastCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import camera.CameraStandIn;

public class UseCameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.ui_use_camera);
		((TextView) findViewById(R.id.topbar_title)).setText("拍照");
		findViewById(R.id.menuBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.paiZhao).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				takePhoto();
			}
		});
	}

	private void takePhoto() {
		Bitmap bitmap = CameraStandIn.capture();
		// A null bitmap is treated as a failed capture; the user is told and no file is created.
		if (bitmap == null) {
			ToastCommon.createToastConfig().ToastShow(this, null, "拍照失败，请重试");
			return;
		}
		File image = new File(PictureUtil.getAlbumDir(),
				"sheqing_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(image);
			// 90 is the JPEG quality on the 0–100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// An IOException here ends the method before setResult, so the caller gets no result
			// code from this attempt.
			e.printStackTrace();
			ToastCommon.createToastConfig().ToastShow(this, null, "照片保存失败");
			return;
		}
		Intent data = new Intent();
		data.putExtra("image_path", image.getAbsolutePath());
		// The caller has to check for request result 11 here, not RESULT_OK.
		setResult(11, data);
		finish();
	}
}
