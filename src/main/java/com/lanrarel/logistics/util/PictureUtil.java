package com.lanrarel.logistics.util;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/** Where camera pictures are stored, and announcing a new one to the gallery. */
public class PictureUtil {
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "logistics");
		dir.mkdirs();
		return dir;
	}

	public static void galleryAddPic(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		activity.sendBroadcast(intent);
	}
}
