/*
 * Builds and maintains a MaterialButton's layered background. It stacks a tinted, stroked front
 * shape over a back shape whose stroke is the surface colour or transparent, insets the stack, and
 * wraps it in a ripple with a white shape mask. rebuildBackground creates the whole stack and
 * installs it on the button. getShapeLayer and getInnerShape reach back into the stored
 * layerDrawable by layer index, so they depend on the exact nesting rebuildBackground produces.
 * The update methods either rebuild or patch those layers in place from the shared fields, and
 * resetPending holds off their rebuilds.
 */
package app.button.background;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.button.MaterialButton;
import com.mirorex.shakespeare.R;

import ripple.RippleColors;
import ripple.RippleCompatDrawable;

import shape.ModelShapeDrawable;
import shape.ShapeModel;
import shape.ShapeModelHolder;

import androidx.core.graphics.drawable.DrawableCompat;

import androidx.core.view.ViewCompat;

public final class MaterialButtonHelper {

    public static final boolean supportsRipple = true;
    /**
     * True on API 22 and lower, where updateShape rebuilds the whole background instead of
     * patching the shape on the existing layers.
     */
    public static final boolean isLegacyApi = Build.VERSION.SDK_INT <= 22;
    /**
     * Chooses the back layer's stroke colour: the theme's colorSurface when true, otherwise 0, a
     * fully transparent colour.
     */
    public boolean useSurfaceColor = false;
    /**
     * While true, updateInsets skips its rebuild, and so does updateShape on legacy APIs;
     * updateInsets still stores the new insets for the next rebuildBackground.
     */
    public boolean resetPending = false;
    public boolean isDisabledStyle = false;
    public boolean isEnabledBackground = true;

    public final MaterialButton button;

    public ShapeModel shapeModel;
    /**
     * Insets that the InsetDrawable applies around the shape layers; updateInsets moves the view
     * padding by the same change in top and bottom.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int strokeWidth;

    public int cornerRadius;
    public int extraInset;
    public ColorStateList backgroundTint;
    public PorterDuff.Mode tintMode;
    public ColorStateList rippleColor;
    public ColorStateList strokeColor;
    public Drawable rippleMask;
    /**
     * Holds the ripple drawable itself when supportsRipple holds, since a RippleDrawable is a
     * LayerDrawable, or else the plain three-layer stack; null until rebuildBackground runs.
     */
    public LayerDrawable layerDrawable;
    public boolean wasChecked;

    public MaterialButtonHelper(MaterialButton button, ShapeModel shapeModel) {
        this.button = button;
        this.shapeModel = shapeModel;
    }

    /**
     * Returns the mask layer: index 1 of the ripple's two layers, or index 2 of the three-layer
     * stack; null before any rebuild.
     */
    public final ShapeModelHolder getInnerShape() {
        if (layerDrawable == null || layerDrawable.getNumberOfLayers() <= 1) {
            return null;
        }
        return layerDrawable.getNumberOfLayers() > 2
                ? (ShapeModelHolder) layerDrawable.getDrawable(2)
                : (ShapeModelHolder) layerDrawable.getDrawable(1);
    }

    /**
     * Unwraps ripple layer 0, the InsetDrawable, to reach the two-layer shape stack; back true
     * gives the back layer at index 0, false the tinted front layer at index 1.
     */
    public final ModelShapeDrawable getShapeLayer(boolean back) {
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            return ((ModelShapeDrawable)
                    ((LayerDrawable) (supportsRipple ? ((InsetDrawable) (layerDrawable.getDrawable(0))).getDrawable()
                            : layerDrawable))
                    .getDrawable(back ? 0 : 1));
        }
        return null;
    }

    public final void updateShape(ShapeModel newShape) {
        shapeModel = newShape;
        // On legacy APIs the background is rebuilt rather than patched; setBackground can replace
        // the view padding with the drawable's padding, so the saved padding is put back
        // afterwards.
        if (isLegacyApi && !resetPending) {
            int[] viewPadding = {
                    ViewCompat.getPaddingStart(button),
                    button.getPaddingTop(),
                    ViewCompat.getPaddingEnd(button),
                    button.getPaddingBottom()
            };
            rebuildBackground();
            ViewCompat.setPaddingRelative(button,
                    viewPadding[0],
                    viewPadding[1],
                    viewPadding[2],
                    viewPadding[3] );
        } else {
            // Otherwise the new model is pushed into the front, back and mask layers of the
            // current background, each only if present.
            if (getShapeLayer(false) != null) {
                getShapeLayer(false).setShapeAppearanceModel(newShape);
            }
            if (getShapeLayer(true) != null) {
                getShapeLayer(true).setShapeAppearanceModel(newShape);
            }
            if (getInnerShape() != null) {
                getInnerShape().setShapeAppearanceModel(newShape);
            }
        }
    }

    public final void updateInsets(int top, int bottom) {
        int[] viewPadding = {
                ViewCompat.getPaddingStart(button),
                button.getPaddingTop(),
                ViewCompat.getPaddingEnd(button),
                button.getPaddingBottom()
        };
        // Old insets are kept so that only the difference is added to the padding below.
        int oldPaddingTop = insetTop;
        int oldPaddingBottom = insetBottom;
        insetBottom = bottom;
        insetTop = top;
        if (!resetPending) {
            rebuildBackground();
        }

        // Padding moves by the change in inset: padding top 10, old insetTop 6 and new top 4 give
        // 10 + (4 - 6) = 8.
        ViewCompat.setPaddingRelative(
                button,
                viewPadding[0],
                viewPadding[1] + (top - oldPaddingTop),
                viewPadding[2],
                viewPadding[3] + (bottom - oldPaddingBottom));
    }


    public final void rebuildBackground() {
        // Front layer: the button's background tint and optional tint mode, the configured corner
        // radius and the stroke colour.
        ModelShapeDrawable backgroundDrawable = new ModelShapeDrawable(shapeModel);
        backgroundDrawable.attachContext(button.getContext());
        DrawableCompat.setTintList(backgroundDrawable, backgroundTint);
        if (tintMode != null) {
            DrawableCompat.setTintMode(backgroundDrawable, tintMode);
        }
        // cornerRadius is stored as an int and widened to float for the drawable state.
        float cornerRadius = this.cornerRadius;
        backgroundDrawable.state.cornerRadius = cornerRadius;
        backgroundDrawable.invalidateSelf();
        // The drawable state is only refreshed when the color actually changes.
        if (backgroundDrawable.state.strokeColor != strokeColor) {
            backgroundDrawable.state.strokeColor = strokeColor;
            backgroundDrawable.onStateChange(backgroundDrawable.getState());
        }
        int backgroundColor = useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : 0;
        // Back layer: a transparent fill whose stroke is colorSurface or transparent, drawn
        // beneath the front layer because it comes first in the stack.
        ModelShapeDrawable secondaryBackgroundDrawable = new ModelShapeDrawable(shapeModel);
        secondaryBackgroundDrawable.setTint(Color.TRANSPARENT);
        secondaryBackgroundDrawable.state.cornerRadius = cornerRadius;
        secondaryBackgroundDrawable.invalidateSelf();
        ColorStateList backgroundColorList = ColorStateList.valueOf(backgroundColor);
        if (secondaryBackgroundDrawable.state.strokeColor != backgroundColorList) {
            secondaryBackgroundDrawable.state.strokeColor = backgroundColorList;
            secondaryBackgroundDrawable.onStateChange(secondaryBackgroundDrawable.getState());
        }
        Drawable rippleDrawable = null;
        if (supportsRipple) {
            // RippleDrawable uses its mask only for alpha, so an opaque white copy of the shape
            // limits the ripple to the button outline.
            rippleMask = new ModelShapeDrawable(shapeModel);
            DrawableCompat.setTint(rippleMask, Color.WHITE);
            // Only the shape stack is inset; the mask is a separate ripple layer and is not
            // wrapped by the InsetDrawable.
            rippleDrawable =
                    new RippleDrawable(
                            RippleColors.toRippleColor(rippleColor),
                            new InsetDrawable(
                                    new LayerDrawable(new Drawable[]{secondaryBackgroundDrawable, backgroundDrawable}),
                                    insetLeft, insetTop,
                                    insetRight, insetBottom),
                            rippleMask);
            layerDrawable = (LayerDrawable) rippleDrawable;
        } else {
            // Without a native ripple, the compat ripple is tinted with the ripple colour and
            // stacked as a third layer above the shapes, and the inset wraps the whole stack.
            ModelShapeDrawable rippleShapeDrawable = new ModelShapeDrawable(shapeModel);
            RippleCompatDrawable.RippleState maskDrawable = new RippleCompatDrawable.RippleState(rippleShapeDrawable);
            RippleCompatDrawable rippleDrawableCompat = new RippleCompatDrawable(maskDrawable);
            rippleMask = rippleDrawableCompat;
            DrawableCompat.setTintList(
                    rippleMask,
                    RippleColors.toRippleColor(rippleColor));
            final LayerDrawable backgroundLayer = new LayerDrawable(new Drawable[] {
                    secondaryBackgroundDrawable, backgroundDrawable, rippleMask });
            layerDrawable = backgroundLayer;
            rippleDrawable = new InsetDrawable(
                    backgroundLayer,
                    insetLeft, insetTop,
                    insetRight, insetBottom);
        }
        button.setBackground(rippleDrawable);
        // AppCompat's theme tint would cover this background's own tint.
        button.setSupportBackgroundTintList(null);
        // Stroke width and the button's current drawable state go to the front layer after
        // installation, so state-dependent colours match the button as it is now.
        ModelShapeDrawable shapeLayerDrawable =
                getShapeLayer(false);
        if (shapeLayerDrawable != null) {
            shapeLayerDrawable.setStrokeWidth(strokeWidth);
            shapeLayerDrawable.setState(button.getDrawableState());
        }
    }

    /**
     * Refreshes corner radius and stroke colours on the existing layers without rebuilding; it
     * does nothing before the first rebuild, and the back layer is touched only when the front
     * layer exists.
     */
    public final void updateTintColors() {
        ModelShapeDrawable shapeLayerDrawable = getShapeLayer(false);
        ModelShapeDrawable colorLayerDrawable = getShapeLayer(true);
        if (shapeLayerDrawable != null) {
            shapeLayerDrawable.state.cornerRadius = cornerRadius;
            shapeLayerDrawable.invalidateSelf();
            if (shapeLayerDrawable.state.strokeColor != strokeColor) {
                shapeLayerDrawable.state.strokeColor = strokeColor;
                shapeLayerDrawable.onStateChange(shapeLayerDrawable.getState());
            }
            if (colorLayerDrawable != null) {
                int backgroundTintColor = useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : 0;
                colorLayerDrawable.state.cornerRadius = cornerRadius;
                colorLayerDrawable.invalidateSelf();
                ColorStateList unpairedColor = ColorStateList.valueOf(backgroundTintColor);
                if (colorLayerDrawable.state.strokeColor != unpairedColor) {
                    colorLayerDrawable.state.strokeColor = unpairedColor;
                    colorLayerDrawable.onStateChange(colorLayerDrawable.getState());
                }
            }
        }
    }

}
