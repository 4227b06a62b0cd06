/*
 * Robolectric tests of the helper that builds a MaterialButton's background. One test checks that
 * rebuildBackground installs a ripple as the helper's layerDrawable, with shape layers carrying
 * the set corner radius, stroke and tint, and that later tint, shape and inset updates reach those
 * same layers and the padding. The other test draws the button into a bitmap to confirm the tint
 * is what gets painted.
 */
package app.button.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shape.ModelShapeDrawable;
import shape.ShapeModel;

@RunWith(RobolectricTestRunner.class)
public class MaterialButtonHelperTest {

    @Test
    public void backgroundIsBuiltAndFollowsChanges() {
        MaterialButton button = new MaterialButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
        MaterialButtonHelper helper = new MaterialButtonHelper(button, new ShapeModel());
        helper.cornerRadius = 8;
        helper.strokeWidth = 3;
        helper.strokeColor = ColorStateList.valueOf(Color.RED);
        helper.rippleColor = ColorStateList.valueOf(Color.BLUE);
        helper.backgroundTint = ColorStateList.valueOf(Color.GREEN);
        helper.rebuildBackground();

        assertTrue(button.getBackground() instanceof RippleDrawable);
        assertSame(button.getBackground(), helper.layerDrawable);
        ModelShapeDrawable shape = helper.getShapeLayer(false);
        assertEquals(8f, shape.state.cornerRadius, 0f);
        assertEquals(3, shape.strokeWidth);
        assertEquals(Color.RED, shape.state.strokeColor.getDefaultColor());
        assertEquals(Color.GREEN, shape.fillColor.getDefaultColor());
        // The second shape layer, from getShapeLayer(true), must have stroke colour 0, which is
        // fully transparent, whatever stroke colour was set.
        assertEquals(0, helper.getShapeLayer(true).state.strokeColor.getDefaultColor());
        assertNotNull(helper.getInnerShape());

        helper.strokeColor = ColorStateList.valueOf(Color.BLACK);
        helper.cornerRadius = 12;
        // The shape fetched before the update is the one checked after it, so updateTintColors
        // must change the existing layer rather than build a new one.
        helper.updateTintColors();
        assertEquals(Color.BLACK, shape.state.strokeColor.getDefaultColor());
        assertEquals(12f, shape.state.cornerRadius, 0f);

        ShapeModel rounder = new ShapeModel();
        helper.updateShape(rounder);
        // Both shape layers must end up holding the very instance passed to updateShape.
        assertSame(rounder, helper.getShapeLayer(false).shapeModel);
        assertSame(rounder, helper.getShapeLayer(true).shapeModel);

        int top = button.getPaddingTop();
        int bottom = button.getPaddingBottom();
        // updateInsets adds to the current padding: with 4 and 6, top and bottom grow by those
        // amounts rather than being replaced.
        helper.updateInsets(4, 6);
        assertEquals(top + 4, button.getPaddingTop());
        assertEquals(bottom + 6, button.getPaddingBottom());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theButtonDrawsTheHelpersTint() {
        MaterialButton button = new MaterialButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
        MaterialButtonHelper helper = new MaterialButtonHelper(button, new ShapeModel());
        helper.backgroundTint = ColorStateList.valueOf(Color.RED);
        helper.rebuildBackground();
        // Without a layout the button has zero size; the centre pixel (100, 50) lies inside the
        // 200 by 100 bounds.
        button.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(100, 50));
    }
}
