/*
 * Draws a one-row picker with the selected value in the middle third and its neighbours on either
 * side, and moves the selection one step when the user taps the left or right third. The selection
 * is a plain index into values. Drawing and touch handling both read it and skip or refuse indices
 * outside the array. Only touch changes notify the OnItemSelected listener.
 */
package com.brivano.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brivano.lituanie.R;

public class MyHorizontalPicker extends View {
    private String[] values = new String[0];
    private int selectedItem = 0;
    private OnItemSelected onItemSelected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int couleurSelection;
    private final int couleurVoisins;

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    public MyHorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 22 times scaledDensity gives the text size in pixels, so it follows the user's font
        // scale as 22sp would.
        paint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
        couleurSelection = ContextCompat.getColor(context, R.color.timerSelectedNumberOn);
        couleurVoisins = ContextCompat.getColor(context, R.color.timerUnselectedNumber);
    }

    public void setValues(String[] values) {
        this.values = values;
        // Keeps the old selection when it still fits: selection 5 with three new values becomes 2,
        // and an empty array gives 0.
        selectedItem = Math.max(0, Math.min(selectedItem, values.length - 1));
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setSelectedItem(int index) {
        // No bounds check and no listener call here; onDraw skips indices outside values.
        selectedItem = index;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is twice the text size: 22sp at a scaled density of 2 is 44 px of text, so 88 px
        // are asked for, within the parent's spec through resolveSize.
        int hauteur = (int) (paint.getTextSize() * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(hauteur, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tiers = getWidth() / 3f;
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit centred vertically.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = -1; i <= 1; i++) {
            int index = selectedItem + i;
            if (index < 0 || index >= values.length) continue;
            paint.setColor(i == 0 ? couleurSelection : couleurVoisins);
            // Each of the three slots is centred in its third: with a width of 300, x is 50, 150
            // and 250.
            canvas.drawText(values[index], tiers * (i + 1) + tiers / 2, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acting only on ACTION_UP moves the selection at most one step per tap; returning true
        // for every event keeps the gesture coming to this view up to ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example, width 300: a tap at x 80 gives -1, at 250 gives 1, and anywhere from 100 to
            // 200 gives 0 and changes nothing.
            int pas = event.getX() < getWidth() / 3f ? -1 : event.getX() > getWidth() * 2 / 3f ? 1 : 0;
            int index = selectedItem + pas;
            if (pas != 0 && index >= 0 && index < values.length) {
                selectedItem = index;
                invalidate();
                if (onItemSelected != null) onItemSelected.onItemSelected(index);
            }
            // Called for every tap, changed or not, so accessibility click handling still sees it.
            performClick();
        }
        return true;
    }
}
