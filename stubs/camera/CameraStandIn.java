// Stand-in for the device camera: a run or test names the picture the lens sees.
package camera;

import android.graphics.Bitmap;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class CameraStandIn {
	private static String frame;

	public static void setFrame(String imagePath) {
		frame = imagePath;
	}

	/** The picture's pixels as a bitmap (read with the host's image reader, so they are real in any Robolectric graphics mode). */
	public static Bitmap capture() {
		try {
			BufferedImage img = frame == null ? null : ImageIO.read(new File(frame));
			if (img == null)
				return null;
			int w = img.getWidth(), h = img.getHeight();
			return Bitmap.createBitmap(img.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return null;
		}
	}
}
