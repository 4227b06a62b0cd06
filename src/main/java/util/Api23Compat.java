/*
 * Each method makes exactly one platform call and returns the builder where there is one, so calls
 * can be chained. The layout builder always covers the text from offset 0 to end. The layer
 * helpers always act on layer index 1, so the drawable needs at least two layers. The key helpers
 * only create or size a KeyGenParameterSpec builder and generate no key.
 */
package util;

import android.graphics.drawable.LayerDrawable;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.view.Gravity;

/** Static wrappers around platform builder, drawable and key calls of API 23. */
public final class Api23Compat {
    public static StaticLayout.Builder obtainStaticLayoutBuilder(CharSequence cs, int end, TextPaint tp, int w) {
        return StaticLayout.Builder.obtain(cs, 0, end, tp, w);
    }
    public static void setLayoutAlignment(StaticLayout.Builder b, Layout.Alignment a) {
        b.setAlignment(a);
    }
    public static void setLayoutTextDirection(StaticLayout.Builder b, TextDirectionHeuristic h) {
        b.setTextDirection(h);
    }
    public static void setLayerSize(LayerDrawable d, int width, int height) {
        d.setLayerSize(1, width, height);
    }
    public static void centerLayer(LayerDrawable d) {
        d.setLayerGravity(1, Gravity.CENTER);
    }

    public static KeyGenParameterSpec.Builder newSignKeyBuilder(String s) {
        return new KeyGenParameterSpec.Builder(s, KeyProperties.PURPOSE_SIGN);
    }
    public static KeyGenParameterSpec.Builder newCipherKeyBuilder(String s) {
        return new KeyGenParameterSpec.Builder(s, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
    }
    /**
     * Sets a key size of 256 on the given builder and returns that same builder.
     */
    public static KeyGenParameterSpec.Builder applyKeySize256(KeyGenParameterSpec.Builder b) {
        return b.setKeySize(256);
    }
}
