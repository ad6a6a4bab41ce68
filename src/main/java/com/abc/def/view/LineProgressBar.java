/*
 * Draws progress as a rectangle filled from the left edge in the chosen paint colour; each setter
 * redraws the view.
 */
package com.abc.def.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat bar across the top of the protocol page; progress runs from 0 to 100.
 */
public class LineProgressBar extends View {

    public Paint paint = new Paint();
    public int height;
    public float progress;

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setHeight(int height) {
        this.height = height;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filled width is getWidth() * progress / 100, so a 400 px view at progress 25 fills
        // 100 px; height starts at 0, so nothing shows until setHeight is called.
        canvas.drawRect(0, 0, getWidth() * progress / 100, height, paint);
    }
}
