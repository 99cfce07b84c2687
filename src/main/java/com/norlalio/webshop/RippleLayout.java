/*
 * Draws RIPPLE_COUNT circles that grow from the center to half the shorter side and fade as they
 * grow, evenly staggered over one DURATION cycle; each frame recomputes them from the start time
 * and asks for the next frame until stopRippleAnimation clears the flag.
 */
package com.norlalio.webshop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 水波纹：开始后从中心不断扩散、渐隐的圆
 */
public class RippleLayout extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animationRunning;
    private long startTime;

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this the circles are never drawn.
        setWillNotDraw(false);
        paint.setColor(getResources().getColor(R.color.green));
    }

    public void startRippleAnimation() {
        animationRunning = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopRippleAnimation() {
        animationRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animationRunning) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Offsets are 0, 1000 and 2000 ms; at elapsed 500 the progress values are 0.167, 0.5
            // and 0.833, so alpha is 212, 127 and 42.
            float progress = (elapsed + i * DURATION / RIPPLE_COUNT) % DURATION / (float) DURATION;
            paint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
        postInvalidateOnAnimation();
    }
}
