/*
 * Wraps a shape drawable and forwards tint, alpha, colour filter, bounds and state to it, but
 * paints it only while the pressed flag in the shared RippleState is set. onStateChange updates
 * that flag and reports a change only when the flag flips, so a redraw follows press and release.
 */
package ripple;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import shape.ModelShapeDrawable;

/**
 * The ripple of buttons without RippleDrawable (Material's RippleDrawableCompat): the shape,
 * tinted with the ripple colour, drawn while the button is pressed.
 */
public class RippleCompatDrawable extends Drawable {

    /** The shape the ripple fills. */
    public static final class RippleState {
        public final ModelShapeDrawable shape;
        /**
         * Starts false, so nothing is drawn until a pressed state arrives.
         */
        public boolean pressed;

        public RippleState(ModelShapeDrawable shape) {
            this.shape = shape;
        }
    }

    /**
     * Holds the shape and the pressed flag; whoever built the state shares them with this
     * drawable.
     */
    public final RippleState state;

    public RippleCompatDrawable(RippleState state) {
        this.state = state;
    }

    @Override
    public void setTintList(android.content.res.ColorStateList tint) {
        state.shape.setTintList(tint);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The shape is updated first, so its colours follow the state even when the pressed flag
        // stays the same.
        state.shape.onStateChange(stateSet);
        boolean pressed = false;
        // Scans the whole set, because state_pressed may appear at any position.
        for (int s : stateSet) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        // Returns true only when the flag flips; a colour change inside the shape is not reported
        // here.
        boolean changed = pressed != state.pressed;
        state.pressed = pressed;
        return changed;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        state.shape.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (state.pressed) {
            state.shape.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        state.shape.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.shape.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, since nothing is painted while the button is not pressed.
        return PixelFormat.TRANSLUCENT;
    }
}
