/*
 * Stand-in for ML Kit's BarcodeScanning (com.google.mlkit:barcode-scanning, not served by the
 * registry): the entry point that gives a BarcodeScanner. The scanner it gives decodes QR codes
 * (the only format asked for here; any other asked for is not looked for) with ZXing's QR reader
 * (com.google.zxing:core) on its own background thread, as ML Kit detects off the caller's
 * thread; the task's listeners run where play-services-tasks puts them (the main thread unless
 * given an executor). A frame with no QR code gives an empty list; a closed scanner fails the task.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new QrScanner(options.formats);
    }

    private static final class QrScanner implements BarcodeScanner {
        private final int formats;
        private final AtomicBoolean closed = new AtomicBoolean();
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "barcode-scanner");
            thread.setDaemon(true);
            return thread;
        });

        QrScanner(int formats) {
            this.formats = formats;
        }

        @Override
        public Task<List<Barcode>> process(InputImage image) {
            if (closed.get()) {
                return Tasks.forException(new IllegalStateException("This detector is already closed!"));
            }
            return Tasks.call(executor, () -> detect(image));
        }

        private List<Barcode> detect(InputImage image) {
            if ((formats & Barcode.FORMAT_QR_CODE) == 0) {
                return Collections.emptyList();
            }
            Bitmap bitmap = image.getBitmapInternal();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            try {
                Result result = new QRCodeReader().decode(binary, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
                return Collections.singletonList(new Barcode(Barcode.FORMAT_QR_CODE, result.getText()));
            } catch (NotFoundException e) {
                return Collections.emptyList();
            } catch (ReaderException e) {
                // a code was found but could not be read (checksum, format): none detected in this frame
                return Collections.emptyList();
            }
        }

        @Override
        public void close() {
            if (closed.compareAndSet(false, true)) {
                executor.shutdown();
            }
        }
    }
}
