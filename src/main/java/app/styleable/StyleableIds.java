/*
 * Public constant int arrays of attribute ids, twenty-nine in all, ten of them empty. Every
 * non-empty array lists its ids in ascending order. An entry is found by its position, so
 * inserting or reordering ids shifts the index of every later entry.
 */
package app.styleable;

/**
 * Holder for R.styleable int arrays.
 */
public final class StyleableIds {
    public static final int[] attrsA = {2130969256, 2130969257, 2130969258};
    /**
     * An empty array is still a non-null, zero-length value, so any loop over it does nothing.
     */
    public static final int[] attrsB = {};
    public static final int[] attrsC = {};
    public static final int[] attrsD = {
        2130968793, 2130968796
    };
    public static final int[] attrsE = {
        2130968794, 2130969318, 2130969507
    };
    public static final int[] attrsF = {
        2130968674, 2130968675
    };
    /**
     * Holds only the first id of attrsF; the two arrays overlap but are separate objects.
     */
    public static final int[] attrsG = {
        2130968674
    };
    public static final int[] attrsH = {
        16843017, 16843264, 2130969092
    };
    public static final int[] attrsI = {
        16843296, 16843916, 2130969533, 2130969534, 2130969535, 2130969536
    };
    public static final int[] attrsJ = {};
    public static final int[] attrsK = {
        16842766, 2130968749, 2130969506, 2130969539
    };
    public static final int[] attrsL = {};
    public static final int[] attrsM = {};
    public static final int[] attrsN = {};
    public static final int[] attrsO = {
        2130968723, 2130969775
    };
    public static final int[] attrsP = {
        2130969509, 2130969517
    };
    /**
     * Shares its last two ids with attrsR and differs only in the first entry.
     */
    public static final int[] attrsQ = {
        16843958, 16844159, 2130969264
    };
    public static final int[] attrsR = {
        16842804, 16844159, 2130969264
    };
    public static final int[] attrsS = {
        2130968795, 2130969179
    };
    public static final int[] attrsT = {
        2130969283, 2130969285, 2130969409, 2130969586, 2130969723
    };
    public static final int[] attrsU = {
        2130969318
    };
    public static final int[] attrsV = {
        2130968681
    };
    /**
     * The largest array here, with ten ids; they are consecutive except for the step from
     * 2130968910 to 2130968912.
     */
    public static final int[] attrsW = {
        2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916
    };
    public static final int[] attrsX = {};
    public static final int[] attrsY = {};
    public static final int[] attrsZ = {};
    public static final int[] attrsCapA = {
        2130969682
    };
    public static final int[] attrsCapB = {};
    public static final int[] attrsCapC = {
        16842804, 2130968997, 2130968998
    };
}
