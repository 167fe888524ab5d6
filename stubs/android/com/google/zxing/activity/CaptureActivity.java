/*
 * Stand-in for the camera QR scanner screen (com.google.zxing.activity.CaptureActivity of the scanner module, not
 * served). There is no camera here: the image that the camera would see is a file named by the system property
 * "garvito.capture_image". It is decoded with ZXing's core library and returned, as the scanner does, with
 * RESULT_OK and the text under "qr_scan_result"; no file or no QR code in it cancels.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {
    public static final String IMAGE = "garvito.capture_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty(IMAGE);
        Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
        setResult(RESULT_CANCELED);
        if (image != null) {
            int width = image.getWidth(), height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", text));
            } catch (ReaderException e) {
                // no QR code in the image: cancelled
            }
        }
        // The stub finishes at once after one decoding attempt, whereas the camera scanner stays
        // open until it reads a code or the user leaves.
        finish();
    }
}
