/*
 * Stand-in for Luban (top.zibin.luban, not served by any registry): compresses an image on a
 * background thread. An image the filter refuses, or of at most ignoreBy KB, is handed back as it
 * is. Any other is decoded at a power-of-two reduction that brings its long side to at most
 * MAX_SIDE pixels and written as a JPEG (quality JPEG_QUALITY) to a new file in the target
 * directory.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    private final Context context;
    private Uri uri;
    private int ignoreByKb = 100;
    private String targetDir;
    private CompressionPredicate filter;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(Uri uri) {
        this.uri = uri;
        return this;
    }

    /** Images of at most this many KB are not compressed. */
    public Luban ignoreBy(int kb) {
        this.ignoreByKb = kb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate filter) {
        this.filter = filter;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the compression; the listener hears of it on the main thread. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) {
                listener.onStart();
            }
        });
        new Thread(() -> {
            try {
                File file = compress();
                main.post(() -> {
                    if (listener != null) {
                        listener.onSuccess(file);
                    }
                });
            } catch (final Exception e) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        }, "Luban").start();
    }

    private File compress() throws IOException {
        if (uri == null) {
            throw new IOException("no image to compress");
        }
        String path = uri.getPath();
        byte[] image = read();
        if ((filter != null && !filter.apply(path)) || image.length <= ignoreByKb * 1024L) {
            return new File(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + uri);
        }
        int sampleSize = 1;
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        }
        bitmap.recycle();
        return out;
    }

    private byte[] read() throws IOException {
        try (InputStream in = "file".equals(uri.getScheme()) || uri.getScheme() == null
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
