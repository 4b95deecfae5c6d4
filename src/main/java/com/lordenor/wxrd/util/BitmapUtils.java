package com.lordenor.wxrd.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

public class BitmapUtils {

    /**
     * A copy of the bitmap with one line of text drawn at height {@code posY} (its baseline),
     * horizontally centred or from the left edge. The source bitmap is left untouched.
     */
    public static Bitmap drawText(Bitmap bitmap, String text, boolean center, int color, float textSize, float posY) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (text == null || text.isEmpty()) {
            return result;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        float x = center ? (result.getWidth() - paint.measureText(text)) / 2f : 0f;
        new Canvas(result).drawText(text, x, posY, paint);
        return result;
    }

    /**
     * The rotation (0, 90, 180 or 270) that the photo's EXIF orientation asks for.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
