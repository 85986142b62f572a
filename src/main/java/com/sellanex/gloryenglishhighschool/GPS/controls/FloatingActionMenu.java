/*
 * Builds the "+" button in the constructor but adds it only after inflation, so it always comes
 * after the declared children. open and close therefore treat every child except the last one as a
 * menu item. The opened flag is the only state. Each tap on the button flips between open() and an
 * animated close, and close(false) gives the closed start without animation.
 */
package com.sellanex.gloryenglishhighschool.GPS.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of FloatingActionButtons above a "+" button that opens and closes it. The items are the views declared
 * inside the menu; they are hidden while it is closed.
 */
public class FloatingActionMenu extends LinearLayout {
    private static final int ANIMATION_MS = 150;
    /**
     * Not yet a child when created. onFinishInflate adds it.
     */
    private final FloatingActionButton menuButton;
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        // Passing null attrs is enough, because the button's look comes from its constructor and
        // not from XML attributes.
        menuButton = new FloatingActionButton(context, null);
        menuButton.setText("+");
        menuButton.setOnClickListener(v -> {
            if (opened) close(true);
            else open();
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the XML children, so it sits at the bottom of the column and is the last
        // child.
        addView(menuButton);
        // Items start hidden at once, with no fade, and opened is false.
        close(false);
    }

    public boolean isOpened() {
        return opened;
    }

    private void open() {
        opened = true;
        menuButton.animate().rotation(45).setDuration(ANIMATION_MS);
        // The upper bound getChildCount() - 1 skips the menu button, which is the last child.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View item = getChildAt(i);
            // Stops any fade still running on the item, so opening during a closing fade restarts
            // cleanly from transparent.
            item.animate().cancel();
            item.setAlpha(0);
            // Alpha is set to 0 before the item is made visible, so it fades in instead of
            // flashing at full opacity.
            item.setVisibility(VISIBLE);
            item.animate().alpha(1).setDuration(ANIMATION_MS);
        }
    }

    public void close(boolean animate) {
        opened = false;
        // A duration of 0 makes the 45-degree turn snap back when not animating.
        menuButton.animate().rotation(0).setDuration(animate ? ANIMATION_MS : 0);
        for (int i = 0; i < getChildCount() - 1; i++) {
            View item = getChildAt(i);
            item.animate().cancel();
            // The item stays in the layout while it fades and becomes GONE only when the fade
            // ends. The non-animated path hides it at once.
            if (animate) item.animate().alpha(0).setDuration(ANIMATION_MS).withEndAction(() -> item.setVisibility(GONE));
            else item.setVisibility(GONE);
        }
    }
}
