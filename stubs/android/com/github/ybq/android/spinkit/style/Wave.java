package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Stand-in for SpinKit's Wave (not served): a plain drawable of five bars, not animated. */
public class Wave extends Drawable {

    private static final int BARS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Wave() {
        paint.setColor(0xFFC2185B);
    }

    /**
     * Draws five fixed bars; SpinKit's Wave animates them once started, which never happens here.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float step = bounds.width() / (float) (2 * BARS - 1);
        for (int i = 0; i < BARS; i++) {
            float left = bounds.left + 2 * i * step;
            canvas.drawRect(left, bounds.top, left + step, bounds.bottom, paint);
        }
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
        return PixelFormat.TRANSLUCENT;
    }
}
