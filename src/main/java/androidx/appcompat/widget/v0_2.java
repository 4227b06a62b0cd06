package androidx.appcompat.widget;

/** String joins the shrinker placed in this package. */
public final class v0_2 {

    public static String h(String a, String b) {
        return a + b;
    }

    public static String i(String a, String b, String c) {
        return a + b + c;
    }
}
