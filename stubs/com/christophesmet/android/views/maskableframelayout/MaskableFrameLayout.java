/*
 * Replacement for MaskableFrameLayout (com.christophesmet.android.views.maskableframelayout), which
 * is not served here: a FrameLayout whose children show only where its mask is opaque. The mask is
 * stretched over the whole layout; with no mask the children show whole. It can start with a mask
 * given by the layout's app:mask.
 */
package com.christophesmet.android.views.maskableframelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaskableFrameLayout extends FrameLayout {

    private final Paint maskPaint = new Paint();
    private Drawable mask;

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskableLayout);
        mask = a.getDrawable(R.styleable.MaskableLayout_mask);
        a.recycle();
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // the children are drawn into a layer, then the mask's layer keeps them where it is opaque
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        canvas.restoreToCount(layer);
    }
}
