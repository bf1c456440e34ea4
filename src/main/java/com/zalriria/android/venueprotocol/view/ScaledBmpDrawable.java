/*
 * Draws the whole bitmap stretched to the drawable's bounds with bitmap filtering. Alpha and the
 * color filter are applied through its paint.
 */
package com.zalriria.android.venueprotocol.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to the drawable's bounds.
 */
public class ScaledBmpDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ScaledBmpDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rect takes the full bitmap, so the aspect ratio is not kept when the
        // bounds differ from it.
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since the bitmap may contain transparency.
        return PixelFormat.TRANSLUCENT;
    }
}
