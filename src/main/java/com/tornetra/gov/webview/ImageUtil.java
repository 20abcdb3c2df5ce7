/*
 * Supplies paths and intents for picking or taking a photo for a web upload, and recovers the
 * chosen file's path from the activity result. Photos and the temporary upload copy live under a
 * webphoto folder below Constant.ALBUM_PATH.
 */
package com.tornetra.gov.webview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tornetra.gov.util.Constant;

import java.io.File;
import java.io.IOException;

/**
 * 网页上传图片：相册选取、拍照，以及上传前复制到的临时文件
 */
public class ImageUtil {

    public static String getDirPath() {
        return Constant.ALBUM_PATH + "webphoto/";
    }

    public static String getWebTempDirPath() {
        return getDirPath() + "temp/";
    }

    public static String getWebTempFilePath() {
        return getWebTempDirPath() + "web_upload.jpg";
    }

    // 从相册选取
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    // 拍照，照片存到 getDirPath() 下的新文件
    public static Intent takeBigPicture(Activity activity) throws IOException {
        // A timestamp name gives each photo its own file. The file is created before the camera
        // writes to it, and createNewFile throws IOException if the folder does not exist.
        File file = new File(getDirPath(), System.currentTimeMillis() + ".jpg");
        file.createNewFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    // 拍照返回照片的路径，相册返回所选图片的路径
    public static String retrievePath(Activity activity, Intent sourceIntent, Intent data) {
        // The original intent is checked first. A camera intent from takeBigPicture carries
        // EXTRA_OUTPUT, so its path is returned without reading data. Otherwise data must hold the
        // picked Uri.
        Uri output = sourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            return output.getPath();
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The query asks for a single column, so index 0 is the DATA column.
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
