/*
 * Decodes images at a reduced size and applies simple darkening effects. Both decode methods first
 * read only the image bounds, pick a power-of-two sample size from them, then decode for real; the
 * file path variant also rotates the result by its EXIF orientation tag. rotate returns a new
 * bitmap and recycles its input, so callers must keep only the returned one. Both vignette methods
 * paint onto the bitmap they receive and return that same object, so it has to be mutable.
 */
package com.dalvatra.pix.f;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageProcessor {

    public static Bitmap decodeSampledBitmapFromResource(Resources res, String filepath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which is all
        // calculateInAutoSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        options.inSampleSize = calculateInAutoSampleSize(options);
        // Must be reset before the second decode, or decodeFile would again return no bitmap.
        options.inJustDecodeBounds = false;
        return imageRotate(filepath, BitmapFactory.decodeFile(filepath, options));
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInAutoSampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubles while both halved sides stay above the request, so each sampled side ends
            // above it; e.g. 4000x3000 asked for 1000x750: 2000>1000 and 1500>750 gives 2, then
            // 750 is not above 750, so 2 is returned, decoding 2000x1500.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Same power-of-two rule with a fixed bound of 960 on the long side and 720 on the short side;
     * a 4032x3024 landscape image gets 4, giving 1008x756.
     */
    public static int calculateInAutoSampleSize(
            BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        int maxHeight = 720;
        int maxWidth = 960;

        // Square images count as portrait here, so the 960 bound always applies to the long side.
        if(height >= width) {
            maxHeight = 960;
            maxWidth = 720;
        }

        if (height > maxHeight || width > maxWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > maxHeight
                    && (halfWidth / inSampleSize) > maxWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap imageRotate(String path, Bitmap bitmap) {
        ExifInterface ei = null;
        try {
            // If the EXIF data can't be read, the error is only printed and the image is treated
            // as upright.
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = ei == null ? ExifInterface.ORIENTATION_NORMAL
                : ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the 90 and 180 tags rotate; any other orientation value returns the decoded bitmap
        // as it is.
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotate(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotate(bitmap, 180);
                break;

        }
        return bitmap;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);

            Bitmap b2 = Bitmap
                    .createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), m, true);
            // The source is recycled at once, so any other reference to the old bitmap must not be
            // drawn again.
            bitmap.recycle();
            bitmap = b2;
        }
        return bitmap;
    }


    public static Bitmap vignette(Bitmap bitmap) {

        int centerX = bitmap.getWidth() / 2;
        int centerY = bitmap.getHeight() / 2;

        // The radius is the full width, so black is reached only one width from the center; for
        // 1000x800 a corner is about 640 px out, roughly 64% along the ramp.
        RadialGradient gradient = new RadialGradient(
                centerX, centerY, bitmap.getWidth(),
                Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);

        Canvas mCanvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setShader(gradient);
        // Alpha 100 of 255 scales the whole shaded rectangle, so even the darkest spot stays
        // partly see-through.
        paint.setAlpha(100);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        mCanvas.drawRect(rectF, paint);

        return bitmap;
    }

    public static Bitmap vignette2(Bitmap bitmap) {
        RectF rect = new RectF();
        Canvas c = new Canvas(bitmap);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        float centerX = rect.centerX();
        float centerY = rect.centerY();

        // ratio of the shorter half-side to the longer one, used to stretch the gradient into an ellipse
        float ratio;
        if (centerX > centerY) {
            ratio = centerY / centerX;
        } else {
            ratio = centerX / centerY;
        }

        int[] colors = new int[] { Color.TRANSPARENT, Color.TRANSPARENT, 0x10000000, 0x70000000 };
        // Each offset pairs with the color at the same index: clear out to 70% of the radius, then
        // darkening over the last 30%.
        float[] offsets = new float[] { 0f, 0.70f, 0.85f, 1.0f };
        float radius = centerX > centerY ? 1.3f * centerX : 1.3f * centerY;

        // the center is pre-divided so that it lands on the bitmap center after the local scale
        RadialGradient gradient = new RadialGradient(
                rect.centerX() / (centerY > centerX ? ratio : 1.0f),
                rect.centerY() / (centerY < centerX ? ratio : 1.0f),
                radius, colors, offsets, Shader.TileMode.CLAMP);

        // For 1000x500: ratio is 0.5, radius is 650, the pre-divided center (500, 500) scales to
        // (500, 250), and the circle becomes an ellipse 650 wide and 325 tall in radius, matching
        // the image's aspect.
        Matrix m = new Matrix();
        if (centerX > centerY) {
            m.setScale(1.0f, ratio);
        } else {
            m.setScale(ratio, 1.0f);
        }
        gradient.setLocalMatrix(m);

        // SRC_OVER puts the gradient over the bitmap shader, so its transparent stops leave the
        // image unchanged.
        paint.setShader(new ComposeShader(shader, gradient, PorterDuff.Mode.SRC_OVER));
        // The 5 px rounded corners leave tiny corner areas undrawn, where the original pixels
        // stay.
        c.drawRoundRect(rect, 5.0f, 5.0f, paint);

        return bitmap;
    }
}
