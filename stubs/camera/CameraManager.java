// Stand-in for the device camera that the QR scanners read (no camera here): each preview frame is
// the image file named by the system property "camera.image" (e.g. -Dcamera.image=/tmp/qr.png);
// with no such file there is no frame.
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class CameraManager {
    public static final String PROPERTY_IMAGE = "camera.image";

    private CameraManager() {
    }

    /** The current preview frame, or null when the camera gives none. */
    public static Bitmap takeFrame() {
        String path = System.getProperty(PROPERTY_IMAGE);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            byte[] data = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return null;
        }
    }
}
