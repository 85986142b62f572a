/*
 * Replaces the spanned characters with the same characters drawn over a filled rounded rectangle.
 * getSize reserves exactly the text's measured width, so the surrounding layout does not shift,
 * and draw paints the badge and then the text into that space.
 */
package com.sellanex.gloryenglishhighschool.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.sellanex.gloryenglishhighschool.R;

/** Draws the spanned count (" N ") as white text on a rounded accent-coloured badge. */
public class BadgeBackgroundSpan extends ReplacementSpan {
    private final int badgeColor, textColor;

    public BadgeBackgroundSpan(Context context) {
        badgeColor = context.getResources().getColor(R.color.colorAccent);
        textColor = context.getResources().getColor(R.color.white);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Only the width is reported and fm is left untouched, so the line keeps its normal
        // height.
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        // The paint is shared with the rest of the line, so its colour is saved here and restored
        // at the end. Without that, text after the span would be drawn in the badge's text colour.
        int color = paint.getColor();
        paint.setColor(badgeColor);
        // A radius of half the line height turns the ends into semicircles; for example, top 0 and
        // bottom 40 give a radius of 20.
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), (bottom - top) / 2f, (bottom - top) / 2f, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(color);
    }
}
