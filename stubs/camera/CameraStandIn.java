// Stand-in for the device camera: a run or test names the picture the lens sees.
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraStandIn {
	private static String frame;

	public static void setFrame(String imagePath) {
		frame = imagePath;
	}

	public static Bitmap capture() {
		return frame == null ? null : BitmapFactory.decodeFile(frame);
	}
}
