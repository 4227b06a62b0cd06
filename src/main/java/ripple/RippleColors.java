package ripple;

import android.content.res.ColorStateList;

/**
 * Ripple colour helper (Material's RippleUtils): a missing ripple colour becomes transparent.
 */
public final class RippleColors {

    public static ColorStateList toRippleColor(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(0);
    }
}
