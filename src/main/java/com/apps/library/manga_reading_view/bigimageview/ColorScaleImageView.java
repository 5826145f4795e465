package com.apps.library.manga_reading_view.bigimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The page image view: draws the reader's colour overlay (light bulb dialog) over the page. {@code main}
 * is the chosen overlay colour and {@code stain} the palette's first entry, which means "no overlay":
 * when both are the same nothing is drawn.
 */
public class ColorScaleImageView extends SubsamplingScaleImageView {
    private int main;
    private int stain;

    public ColorScaleImageView(Context context) {
        super(context);
    }

    public ColorScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int main, int stain) {
        this.main = main;
        this.stain = stain;
        // invalidate() redraws the page at once with the new overlay colours.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The overlay is drawn after the image, so it tints the page instead of being covered by
        // it.
        super.onDraw(canvas);
        // Both fields start at 0, so a view that was never given colours draws no overlay.
        if (main != stain) {
            canvas.drawColor(main);
        }
    }
}
