/*
 * Scans barcodes by polling camera frames. Each round grabs a frame and decodes it on a new
 * thread, then posts to the main looper to show the frame and either return the text or schedule
 * the next round after FRAME_INTERVAL. mScanning is set in onResume and cleared in onPause or on
 * success; it gates the posted step, and onPause also drops delayed retries still queued.
 */
package com.tornetra.gov.barcode.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tornetra.gov.R;

import camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：取相机预览帧解码二维码/条码，识别结果放在 extra "result" 中以 RESULT_OK 返回
 */
public class CaptureActivity extends Activity {
    private static final long FRAME_INTERVAL = 1000; // 未识别时隔一秒再取一帧
    private ImageView mPreview;
    private TextView mStatus;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_capture);
        mPreview = (ImageView) findViewById(R.id.preview_view);
        mStatus = (TextView) findViewById(R.id.status_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScanning = true;
        requestFrame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScanning = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void requestFrame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null frame skips decoding. The main thread then shows the no-camera text and
                // retries after the interval, as it does for a failed decode.
                final Bitmap frame = CameraManager.takeFrame();
                final String text = frame == null ? null : decode(frame);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread because a worker started before onPause can
                        // still post here afterwards. Without this check a paused or finished page
                        // would show frames and schedule new rounds.
                        if (!mScanning) {
                            return;
                        }
                        if (frame != null) {
                            mPreview.setImageBitmap(frame);
                        }
                        if (text != null) {
                            handleDecode(text);
                        } else {
                            mStatus.setText(frame == null ? R.string.scan_no_camera : R.string.scan_hint);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestFrame();
                                }
                            }, FRAME_INTERVAL);
                        }
                    }
                });
            }
        }).start();
    }

    private static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // The whole frame is read as ARGB ints for RGBLuminanceSource, one int per pixel; e.g. a
        // 640x480 frame needs 307200 ints.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER spends more time per frame looking for a code. A frame with no readable code
        // throws NotFoundException, which becomes null so the caller retries.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(bitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void handleDecode(String text) {
        // Cleared first so a callback still queued does nothing. The text then goes back in extra
        // result with RESULT_OK.
        mScanning = false;
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
