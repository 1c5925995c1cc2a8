package com.prisavex.android.batsg.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Bitmap helpers.
 */
public class ImageUtil
{
    /**
     * Returns a w x h copy of the bitmap whose corners are rounded with the given radius and
     * transparent outside the curve. A true flag keeps that corner square.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius, int w, int h,
            boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight)
    {
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, w, h);

        // the shape to keep: a rounded rectangle, with the square corners filled in again
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (squareTopLeft) canvas.drawRect(0, 0, w / 2f, h / 2f, paint);
        if (squareTopRight) canvas.drawRect(w / 2f, 0, w, h / 2f, paint);
        if (squareBottomLeft) canvas.drawRect(0, h / 2f, w / 2f, h, paint);
        if (squareBottomRight) canvas.drawRect(w / 2f, h / 2f, w, h, paint);

        // the image, drawn only where the shape is
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return output;
    }
}
