// Stand-in for me.itangqi.waveloadingview.WaveLoadingView (the WaveLoadingView library, not served
// here): a circle filled with water from the bottom up to the progress percent (full past 100),
// its surface drawn as a still wave. Only the members this project calls, plus the library's
// getProgressValue getter.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private final Path wavePath = new Path();
    private int progressValue;
    private long animDuration;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#E3F2FD"));
        wavePaint.setColor(Color.parseColor("#42A5F5"));
    }

    /**
     * Kept for the callers; this stand-in draws a still wave, so the duration is only stored.
     */
    public void setAnimDuration(long duration) {
        animDuration = duration;
    }

    public void setProgressValue(int progress) {
        progressValue = progress;
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, circlePaint);

        float ratio = Math.max(0f, Math.min(1f, progressValue / 100f));
        if (ratio == 0f) {
            return;
        }
        float top = cy + radius;
        float level = top - ratio * 2 * radius;
        float amplitude = ratio < 1f ? radius * 0.06f : 0f;
        float left = cx - radius;
        float right = cx + radius;

        wavePath.reset();
        wavePath.moveTo(left, top);
        wavePath.lineTo(left, level);
        int steps = 32;
        for (int i = 1; i <= steps; i++) {
            float x = left + (right - left) * i / steps;
            float y = level + amplitude * (float) Math.sin(2 * Math.PI * i / steps * 1.5);
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(right, top);
        wavePath.close();

        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circlePath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
    }
}
