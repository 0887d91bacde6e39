/*
 * Collects barcodes either from a camera frame decoded with ZXing or from text typed into
 * shuru_et, and feeds each one through handleCode. With TAG "B", the first code ends the screen.
 * Otherwise each code must pass checks against the caller's lists, and accepted codes accumulate
 * in four parallel lists: code, full timestamp, time of day and bar id. The finish button returns
 * those lists as the activity result. The caller's lists are only read.
 */
package com.lanrarel.logistics.tiaoma.myzxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import camera.CameraStandIn;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanrarel.logistics.R;
import com.lanrarel.logistics.tiaoma.utilt.DataUtil;
import com.lanrarel.logistics.util.ToastCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Portrait barcode scanner. TAG "B": one code into DataUtil.content, then finish. TAG "A"/"AB": many codes,
 * returned on 完成 as codeS/time/timet/CID (BarID per code in batch mode, else "-1").
 */
public class CaptureActivityPortrait extends Activity implements View.OnClickListener {
	private String tag;
	/**
	 * Caller's lists: CODE holds codes treated as already added, CODEE holds codes already
	 * uploaded, and BarCode and BarID run in parallel, so BarID.get(i) belongs to BarCode.get(i).
	 */
	private ArrayList<String> CODE, CODEE, BarID, BarCode;
	private String[] tagm;
	/**
	 * Entry i of each result list belongs to the i-th accepted code.
	 */
	private ArrayList<String> codeS = new ArrayList<String>(), time = new ArrayList<String>(),
			timet = new ArrayList<String>(), CID = new ArrayList<String>();
	private EditText shuru_et;
	private TextView codeText;
	private ToastCommon toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		toast = ToastCommon.createToastConfig();
		Intent it = getIntent();
		tag = it.getStringExtra("TAG");
		CODE = it.getStringArrayListExtra("CODE");
		CODEE = it.getStringArrayListExtra("CODEE");
		BarID = it.getStringArrayListExtra("BarID");
		BarCode = it.getStringArrayListExtra("BarCode");
		tagm = it.getStringArrayExtra("tagm");
		shuru_et = (EditText) findViewById(R.id.shuru_et);
		codeText = (TextView) findViewById(R.id.codeText);
		((TextView) findViewById(R.id.topbar_title)).setText("条码扫描");
		findViewById(R.id.menuBtn).setOnClickListener(this);
		findViewById(R.id.saoMiao).setOnClickListener(this);
		findViewById(R.id.ensure).setOnClickListener(this);
		Button finishBtn = (Button) findViewById(R.id.finishBtn);
		finishBtn.setOnClickListener(this);
		// Only the multi-code modes need the finish button; for "B" its visibility stays as the
		// layout sets it.
		if (!tag.equals("B")) {
			finishBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuBtn:
			finish();
			break;
		case R.id.saoMiao:
			// Decoding runs on the UI thread inside the click handler; a null frame or a failed
			// decode gives a retry toast.
			String code = decode(CameraStandIn.capture());
			if (code == null) {
				toast.ToastShow(this, null, "未扫描到条码，请重试");
			} else {
				handleCode(code);
			}
			break;
		case R.id.ensure:
			String typed = shuru_et.getText().toString().trim();
			if (typed.equals("")) {
				toast.ToastShow(this, null, "请输入条码");
			} else {
				// The field is cleared before handling, whether or not the code is then accepted.
				shuru_et.setText("");
				handleCode(typed);
			}
			break;
		case R.id.finishBtn:
			Intent data = new Intent();
			data.putStringArrayListExtra("codeS", codeS);
			data.putStringArrayListExtra("time", time);
			data.putStringArrayListExtra("timet", timet);
			data.putStringArrayListExtra("CID", CID);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	/** Text of the barcode in the frame, or null. */
	private String decode(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int w = bmp.getWidth(), h = bmp.getHeight();
		// getPixels fills one ARGB int per pixel, row by row with stride w, which is the layout
		// RGBLuminanceSource takes.
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
		} catch (Exception e) {
			return null;
		}
	}

	private void handleCode(String code) {
		// Single mode skips every check and list below; the caller reads DataUtil.content after
		// this screen finishes.
		if (tag.equals("B")) {
			DataUtil.content = code;
			finish();
			return;
		}
		// In "AB" mode only lengths listed in tagm pass; for example, tagm {"10","12"} accepts a
		// 12-character code and rejects an 11-character one.
		if (tag.equals("AB") && !lengthAllowed(code.length())) {
			toast.ToastShow(this, null, "此条形码的位数不符合");
			return;
		}
		if (CODE.contains(code) || codeS.contains(code)) {
			toast.ToastShow(this, null, "重复扫描，该条码号已添加");
			return;
		}
		int index = BarCode.indexOf(code);
		// An empty BarCode list turns the existence check off; otherwise the code must be in the
		// list, and index then points at its BarID.
		if (BarCode.size() > 0 && index < 0) {
			toast.ToastShow(this, null, "该条码不存在");
			return;
		}
		if (CODEE.contains(code)) {
			toast.ToastShow(this, null, "该条码已上传");
			return;
		}
		Date now = new Date();
		codeS.add(code);
		time.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		timet.add(new SimpleDateFormat("HH:mm:ss").format(now));
		// Example: BarCode ["X1","X2"] with BarID ["11","12"] and a scan of "X2" gives index 1 and
		// CID "12". The value "-1" is stored only when BarCode is empty, because a miss in a
		// non-empty list returned above.
		CID.add(index >= 0 ? BarID.get(index) : "-1");
		codeText.append(code + "\n");
		toast.ToastShow(this, null, "扫描成功，已扫描" + codeS.size() + "条");
	}

	private boolean lengthAllowed(int l) {
		for (String s : tagm) {
			// Each tagm entry must be a decimal number; parseInt throws on anything else.
			if (l == Integer.parseInt(s)) {
				return true;
			}
		}
		return false;
	}
}
