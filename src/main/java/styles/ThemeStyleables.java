/*
 * Holds public int arrays, one per widget or theme name, in the shape of Android styleable
 * attribute lists. Nothing here computes or checks the values; callers index into the arrays
 * directly, so a position in an array is the contract with whatever reads it. Adding or removing a
 * value shifts every later index.
 */
package styles;

public final class ThemeStyleables {
    /**
     * Empty arrays like this one have length zero, so reading any index from them throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ActionBar = {};
    /**
     * Every non-empty array in this class lists its values in ascending order.
     */
    public static final int[] ActionBarLayout = {16842931};
    public static final int[] ActionMenuItemView = {16843071};
    public static final int[] ActionMode = {2130968644, 2130968651, 2130968804, 2130969101, 2130969589, 2130969736};
    public static final int[] ActivityChooserView = {};
    public static final int[] AppCompatImageView = {16843033, 2130969555, 2130969719, 2130969720};
    public static final int[] AppCompatSeekBar = {16843074, 2130969713, 2130969714, 2130969715};
    public static final int[] AppCompatTextHelper = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] AppCompatTextView = {};
    public static final int[] AppCompatTheme = {};
    public static final int[] ButtonBarLayout = {2130968620};
    public static final int[] CheckedTextView = {16843016, 2130968745, 2130968746, 2130968747};
    public static final int[] CompoundButton = {16843015, 2130968714, 2130968723, 2130968724};
    public static final int[] DrawerArrowToggle = {};
    public static final int[] ListPopupWindow = {16843436, 16843437};
    public static final int[] MenuGroup = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] MenuItem = {};
    public static final int[] MenuView = {};
    public static final int[] PopupWindow = {16843126, 16843465, 2130969426};
    public static final int[] RecycleListView = {2130969428, 2130969434};
    public static final int[] SearchView = {};
    public static final int[] Spinner = {16842930, 16843126, 16843131, 16843362, 2130969459};
    public static final int[] StateListDrawable = {};
    public static final int[] StateListDrawableItem = {};
    /**
     * This field is an int array named View, not the android.view.View class.
     */
    public static final int[] View = {16842752, 16842970, 2130969430, 2130969433, 2130969697};
    public static final int[] ViewBackgroundHelper = {16842964, 2130968653, 2130968654};
    public static final int[] ViewStubCompat = {16842960, 16842994, 16842995};
}
