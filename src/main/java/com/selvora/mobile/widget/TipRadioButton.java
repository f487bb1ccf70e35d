/*
 * Draws a red dot ringed in white on top of a RadioButton's own drawing. The dot is placed in from
 * the top-right corner by the border size and the tip offsets, and each setter triggers a redraw.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** A radio button that can show a white-bordered red dot at its top-right corner. */
public class TipRadioButton extends RadioButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tipVisible;
    private int borderSize;
    private int tipX;
    private int tipY;

    public TipRadioButton(Context context) {
        super(context);
    }

    public TipRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipVisible(boolean visible) {
        tipVisible = visible;
        invalidate();
    }

    public boolean isTipVisible() {
        return tipVisible;
    }

    public void setBorderSize(int size) {
        borderSize = size;
        invalidate();
    }

    /** Moves the dot in from the corner by x and y px. */
    public void setTipPosition(int x, int y) {
        tipX = x;
        tipY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipVisible) {
            // The dot's radius is 4 dp. With density 2, border 1 and both offsets 0 on a 100 px
            // wide button, r is 8, the centre is (91, 9), and the white circle of radius 9 just
            // touches the top and right edges.
            float r = 4 * getResources().getDisplayMetrics().density;
            float cx = getWidth() - tipX - r - borderSize;
            float cy = tipY + r + borderSize;
            paint.setColor(Color.WHITE);
            // The white circle is drawn first and larger, so the red circle on top leaves a ring
            // borderSize pixels wide.
            canvas.drawCircle(cx, cy, r + borderSize, paint);
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
