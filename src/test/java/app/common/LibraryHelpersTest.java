/*
 * Robolectric checks of small shared helpers: SafeLazy retrying after a failing initializer, the
 * value equality and text form of RangeKey and ExpandableList, the Api23Compat wrappers on real
 * platform objects, and StateSetter's handling of side sheet states.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.android.material.sidesheet.SideSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import util.Api23Compat;
import app.model.key.ExpandableList;
import app.model.key.RangeKey;
import app.sidesheet.StateSetter;
import range.RangeBound;
import range.RangeLevel;

@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    @Test
    public void lazyValueIsCreatedOnceAndRetriedAfterAFailure() {
        // A one-element array lets the lambda count its calls, since a captured local must be
        // effectively final.
        int[] calls = {0};
        SafeLazy<String> lazy = new SafeLazy<>(() -> {
            if (calls[0]++ == 0) {
                throw new IllegalStateException("not yet");
            }
            return "Hamlet";
        });
        // Before any successful get, the text form is a fixed message rather than the value.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        try {
            lazy.getValue();
            fail();
        } catch (IllegalStateException expected) {
        }
        // The first call threw, so nothing was cached; the second call runs the initializer again
        // and succeeds, bringing calls to 2.
        assertEquals("Hamlet", lazy.getValue());
        assertEquals("Hamlet", lazy.toString());
        assertEquals(2, calls[0]);
    }

    @Test
    public void keysAndListsCompareByValue() {
        RangeKey key = new RangeKey(new RangeBound(1), new RangeBound(2), new RangeLevel(3));
        assertEquals(key, new RangeKey(new RangeBound(1), new RangeBound(2), new RangeLevel(3)));
        assertEquals(new RangeKey(null, null, null), new RangeKey(null, null, null));
        RangeKey swapped = new RangeKey(new RangeBound(2), new RangeBound(1), new RangeLevel(3));
        assertNotEquals(key, swapped);
        // Swapping the two bounds breaks equality, but the test requires equal hashes for these
        // swapped keys.
        assertEquals(key.hashCode(), swapped.hashCode());
        assertEquals("[ 1 , 2 : 3 ]", key.toString());
        assertEquals("[ null , null : null ]", new RangeKey(null, null, null).toString());

        ArrayList<String> items = new ArrayList<>(Arrays.asList("Act I", "Act II"));
        ExpandableList list = new ExpandableList(0, items);
        // Adding to the source list after construction must not show in the list, which keeps its
        // own two items.
        items.add("Act III");
        assertEquals(2, list.items.size());
        // The first arguments differ (0 and 5), yet the lists are equal, so equality looks only at
        // the items.
        assertEquals(list, new ExpandableList(5, new ArrayList<>(Arrays.asList("Act I", "Act II"))));
        assertEquals("{ [Act I, Act II] }", list.toString());
    }

    @Test
    public void layoutBuilderAndStateSetterDoTheirPlatformCalls() {
        String text = "Now is the winter of our discontent";
        StaticLayout layout = Api23Compat.obtainStaticLayoutBuilder(text, text.length(), new TextPaint(), 1000).build();
        assertEquals(text.length(), layout.getText().length());
        // Two layers are needed because setLayerSize always sizes index 1.
        LayerDrawable layers = new LayerDrawable(new Drawable[] {new ColorDrawable(), new ColorDrawable()});
        Api23Compat.setLayerSize(layers, 20, 30);
        assertEquals(20, layers.getLayerWidth(1));
        assertEquals(30, layers.getLayerHeight(1));
        assertEquals(256, Api23Compat.applyKeySize256(Api23Compat.newCipherKeyBuilder("k")).build().getKeySize());

        SideSheetBehavior<android.view.View> sheet = new SideSheetBehavior<>();
        // perform takes null arguments here and returns true after setting the state;
        // STATE_DRAGGING instead throws with the message checked below.
        assertTrue(new StateSetter(sheet, SideSheetBehavior.STATE_EXPANDED).perform(null, null));
        assertEquals(SideSheetBehavior.STATE_EXPANDED, sheet.getState());
        try {
            new StateSetter(sheet, SideSheetBehavior.STATE_DRAGGING).perform(null, null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("STATE_DRAGGING should not be set externally.", e.getMessage());
        }
    }
}
