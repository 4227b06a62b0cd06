/*
 * Draws a rounded rectangle filled from a tint list and, when strokeWidth is above zero, outlined
 * with the state's stroke colour list. Colours are resolved in onStateChange, which setTintList
 * also calls, and cached in two anti-aliased paints. Draw reads only those paints, the bounds, the
 * stroke width and the corner radius. Alpha and the colour filter are applied to both paints.
 */
package shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle filled with its tint and outlined with a stroke (the part of Material's
 * MaterialShapeDrawable that app.button.background.MaterialButtonHelper uses).
 */
public class ModelShapeDrawable extends Drawable implements ShapeModelHolder {

    /** The values the drawable draws with. */
    public static final class State {
        /**
         * Corner radius for both fill and stroke; writing this field directly triggers no redraw.
         */
        public float cornerRadius;
        /**
         * When null, the stroke colour is 0.
         */
        public ColorStateList strokeColor;
    }

    public final State state = new State();
    public ShapeModel shapeModel;
    public Context context;
    public int strokeWidth;
    /**
     * When null, the fill colour is 0; set through setTintList so that colours are resolved right
     * away.
     */
    public ColorStateList fillColor;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ModelShapeDrawable(ShapeModel shapeModel) {
        this.shapeModel = shapeModel;
        // Only the stroke paint is switched to outline style; the fill paint keeps the default
        // fill style.
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void setShapeAppearanceModel(ShapeModel shapeModel) {
        this.shapeModel = shapeModel;
        invalidateSelf();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        fillColor = tint;
        onStateChange(getState());
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /** Picks the fill and stroke colours for the given drawable state. */
    @Override
    public boolean onStateChange(int[] stateSet) {
        // A state missing from the list falls back to its default colour. For example, a list
        // holding only a pressed colour gives the default colour when stateSet lacks
        // state_pressed.
        int fill = fillColor == null ? 0 : fillColor.getColorForState(stateSet, fillColor.getDefaultColor());
        int stroke = state.strokeColor == null ? 0
                : state.strokeColor.getColorForState(stateSet, state.strokeColor.getDefaultColor());
        // Colours are compared before they are set, so invalidation and the true result happen
        // only when a colour really changed.
        boolean changed = fill != fillPaint.getColor() || stroke != strokePaint.getColor();
        fillPaint.setColor(fill);
        strokePaint.setColor(stroke);
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(getBounds());
        canvas.drawRoundRect(bounds, state.cornerRadius, state.cornerRadius, fillPaint);
        // A width of zero or less skips the outline entirely.
        if (strokeWidth > 0) {
            // Set on every draw, because setStrokeWidth only stores the value.
            strokePaint.setStrokeWidth(strokeWidth);
            // The stroke is centred on its path, so insetting by half the width keeps it inside
            // the bounds. For example, width 4 on a box spanning 0 to 100 puts the path at 2 to 98
            // and paints 0 to 100.
            bounds.inset(strokeWidth / 2f, strokeWidth / 2f);
            canvas.drawRoundRect(bounds, state.cornerRadius, state.cornerRadius, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colours, since the rounded corners leave pixels
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
