// Stand-in for the zpSDK Bluetooth label printer SDK: records what each printed page would show.
package zpSDK.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each printed page in memory as a list of "barcode:" and "text:" strings and does not drive
 * a printer. zp_open needs a non-null device and zp_page_create must run before drawing; otherwise
 * drawing is ignored and zp_page_print returns false and sets ErrorMessage. The mark-feed and
 * status-detect calls do nothing. zp_printer_status_get returns 0 while a device is open.
 */
public class zpSDK {
	public enum BARCODE_TYPE { BARCODE_CODE128 }

	public static boolean TextPosWinStyle;
	public static String ErrorMessage = "";
	private static BluetoothDevice device;
	private static List<String> page;
	private static final List<List<String>> pages = new ArrayList<List<String>>();

	public static synchronized List<List<String>> printedPages() {
		return new ArrayList<List<String>>(pages);
	}

	public static boolean zp_open(BluetoothAdapter adapter, BluetoothDevice dev) {
		if (dev == null) {
			ErrorMessage = "打开打印机失败";
			return false;
		}
		device = dev;
		return true;
	}

	public static void zp_close() {
		device = null;
	}

	public static boolean zp_page_create(double w, double h) {
		page = new ArrayList<String>();
		return true;
	}

	public static void zp_page_free() {
		page = null;
	}

	public static void zp_draw_barcode(double x, double y, String data, BARCODE_TYPE type, double height, int unitWidth, int rotate) {
		if (page != null)
			page.add("barcode:" + data);
	}

	public static void zp_draw_text_ex(double x, double y, String text, String font, double size, int rotate, boolean bold, boolean underline, boolean reverse) {
		if (page != null)
			page.add("text:" + text);
	}

	public static void zp_draw_text_box(double x, double y, double w, double h, String text, String font, double size, int rotate, boolean bold, boolean underline, boolean reverse) {
		if (page != null)
			page.add("text:" + text);
	}

	public static synchronized boolean zp_page_print(boolean rotate) {
		if (device == null || page == null) {
			ErrorMessage = device == null ? "打印机未连接" : "没有打印页面";
			return false;
		}
		pages.add(new ArrayList<String>(page));
		return true;
	}

	public static void zp_goto_mark_label(int maxFeed) {
	}

	public static void zp_goto_mark_left(int maxFeed) {
	}

	public static void zp_goto_mark_right(int maxFeed) {
	}

	public static void zp_printer_status_detect() {
	}

	public static int zp_printer_status_get(int timeoutMs) {
		if (device == null) {
			ErrorMessage = "打印机未连接";
			return -1;
		}
		return 0;
	}
}
