package view;

import android.view.View;

/**
 * Relative padding calls (androidx ViewCompat's API 17+ implementation).
 */
public final class ViewSupport {

    public static final class Padding {

        public static int getPaddingStart(View view) {
            return view.getPaddingStart();
        }

        public static int getPaddingEnd(View view) {
            return view.getPaddingEnd();
        }

        public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }
}
