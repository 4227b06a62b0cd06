/*
 * Single shared instance with no state, whose toString prints kotlin.Unit.
 */
package app.common;

public final class Unit {
    public final static Unit INSTANCE;

    static {
        INSTANCE = new Unit();
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
