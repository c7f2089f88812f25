package com.dalrinex.wifipasswordshow.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Loading indicator: four circles of four colours that float round the centre while it runs.
 * The orbit breathes in and out as the circles turn.
 */
public class ChromeFloatingCirclesDrawable extends Drawable implements Animatable, Runnable {
    private static final int[] COLORS = {0xFF4285F4, 0xFFEA4335, 0xFFFBBC05, 0xFF34A853};
    private static final long FRAME_MS = 16;
    private static final float DEGREES_PER_FRAME = 6;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private int mAlpha = 255;
    private float mAngle;
    private boolean mRunning;

    private ChromeFloatingCirclesDrawable(int size) {
        mSize = size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float circle = radius / 5f;
        double breath = Math.toRadians(mAngle * 2);
        float orbit = (radius - circle) * (0.7f + 0.3f * (float) Math.cos(breath));
        for (int i = 0; i < COLORS.length; i++) {
            double angle = Math.toRadians(mAngle + 90 * i);
            mPaint.setColor(COLORS[i]);
            mPaint.setAlpha(mAlpha);
            canvas.drawCircle(bounds.exactCenterX() + orbit * (float) Math.cos(angle),
                    bounds.exactCenterY() + orbit * (float) Math.sin(angle), circle, mPaint);
        }
    }

    @Override
    public void run() {
        mAngle = (mAngle + DEGREES_PER_FRAME) % 360;
        invalidateSelf();
        if (mRunning) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private static final int SIZE_DP = 48;
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public ChromeFloatingCirclesDrawable build() {
            float density = mContext.getResources().getDisplayMetrics().density;
            return new ChromeFloatingCirclesDrawable(Math.round(SIZE_DP * density));
        }
    }
}
