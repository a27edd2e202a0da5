package share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import utils.AppManager;

/**
 * Shares a picture through Android's share sheet from the current screen. The picture is written
 * to the cache folder share/ and handed out by the FileProvider of authority
 * "{package}.fileprovider".
 */
public class ShareUtil {

    private static Intent imageIntent() {
        return new Intent(Intent.ACTION_SEND).setType("image/png");
    }

    /**
     * True when some app on the device takes an image to share.
     */
    public static boolean isShareAvailable() {
        Activity activity = AppManager.currentActivity();
        return activity != null && imageIntent().resolveActivity(activity.getPackageManager()) != null;
    }

    public static void share(Bitmap bitmap) {
        Activity activity = AppManager.currentActivity();
        File dir = new File(activity.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = imageIntent()
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
