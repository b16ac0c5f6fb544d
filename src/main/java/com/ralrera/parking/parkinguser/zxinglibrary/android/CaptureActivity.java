/*
 * Opens the camera on resume, shows its preview on a SurfaceView and decodes preview frames with
 * ZXing until one holds a code. It then plays the configured beep and vibration and returns the
 * text. The camera is released in onPause, and the surface callbacks track whether the preview
 * surface exists, so startPreview runs from whichever of onResume and surfaceCreated comes second.
 * Frames are cropped to a centred square unless fullScreenScan is set.
 */
package com.ralrera.parking.parkinguser.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ralrera.parking.parkinguser.R;
import com.ralrera.parking.parkinguser.zxinglibrary.bean.ZxingConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scans a code with the back camera. The settings come in the extra "zxingConfig"; the decoded
 * text goes back with RESULT_OK under "codedContent". Back leaves with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private ZxingConfig config;
    private SurfaceView previewView;
    private Camera camera;
    private Camera.Size previewSize;
    /**
     * True between surfaceCreated and surfaceDestroyed, so onResume starts the preview only once
     * the surface exists.
     */
    private boolean hasSurface;
    /**
     * One reader is reused for every frame. Its hints are set once in onCreate, and its state is
     * cleared after each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_capture);
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        // 只识别二维码，设置了 decodeBarCode 时再加上常见的条形码
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        if (config.isDecodeBarCode()) {
            formats.addAll(Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        }
        // POSSIBLE_FORMATS limits the reader to the listed formats, so with decodeBarCode off a
        // barcode in view is never reported.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);

        previewView = findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(this);
        View scanFrame = findViewById(R.id.scan_frame);
        // In full-screen mode the frame is hidden and onPreviewFrame decodes the whole image.
        // Otherwise the frame is drawn with the two configured colours.
        if (config.isFullScreenScan()) {
            scanFrame.setVisibility(View.GONE);
        } else {
            scanFrame.setBackground(frameDrawable(ContextCompat.getColor(this, config.getFrameLineColor()),
                    ContextCompat.getColor(this, config.getReactColor())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        // This rotates only the on-screen preview by 90 degrees. The frames passed to
        // onPreviewFrame keep the sensor's layout, which is why previewSize is read here.
        camera.setDisplayOrientation(90);
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    /**
     * The callback is cleared first so no frame arrives while the camera is being released. camera
     * is set to null so a later surfaceCreated does not start a preview on a released camera.
     */
    @Override
    protected void onPause() {
        // 离开页面时释放相机
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    private void startPreview() {
        try {
            // If the surface cannot be attached, the preview is not started and nothing is
            // reported.
            camera.setPreviewDisplay(previewView.getHolder());
        } catch (IOException e) {
            return;
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 识别 NV21 预览帧：全屏扫描时识别整帧，否则只识别中间的正方形（对应扫描框）
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int width = previewSize.width;
        int height = previewSize.height;
        // Example: a 1280x720 preview gives side 720 * 3 / 4 = 540, a square starting at x 370 and
        // y 90. Because the square is centred, it stays centred after the 90-degree display
        // rotation.
        int side = config.isFullScreenScan() ? 0 : Math.min(width, height) * 3 / 4;
        PlanarYUVLuminanceSource source = side == 0
                ? new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
                : new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2, side, side, false);
        try {
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Clearing the callback stops further frames, so a code is reported once even if the
            // next frames hold it too.
            camera.setPreviewCallback(null);
            onDecoded(text);
        } catch (NotFoundException e) {
            // 这一帧没有码，等下一帧
        } finally {
            // This runs on success and failure alike, so state that decodeWithState kept from one
            // frame does not carry into the next.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        if (config.isPlayBeep()) {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            // The 150 ms tone is released after 300 ms, once it has finished. Releasing it at once
            // would stop it.
            previewView.postDelayed(tone::release, 300);
        }
        if (config.isShake()) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
        finish();
    }

    /**
     * 扫描框：边框用 frameLineColor，四个角用 reactColor
     */
    private Drawable frameDrawable(int lineColor, int cornerColor) {
        return new Drawable() {
            private final Paint paint = new Paint();

            @Override
            public void draw(Canvas canvas) {
                Rect r = getBounds();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(lineColor);
                canvas.drawRect(r, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(cornerColor);
                // Each corner arm is an eighth of the frame width long and 8 px thick. For a 400
                // px wide frame, each of i = 0..3 (top-left, top-right, bottom-left, bottom-right)
                // draws a 50x8 bar along the edge and an 8x50 bar along the side.
                int len = r.width() / 8;
                int thick = 8;
                for (int i = 0; i < 4; i++) {
                    int x = i % 2 == 0 ? r.left : r.right - len;
                    int y = i < 2 ? r.top : r.bottom - thick;
                    canvas.drawRect(x, y, x + len, y + thick, paint);
                    x = i % 2 == 0 ? r.left : r.right - thick;
                    y = i < 2 ? r.top : r.bottom - len;
                    canvas.drawRect(x, y, x + thick, y + len, paint);
                }
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
    }
}
