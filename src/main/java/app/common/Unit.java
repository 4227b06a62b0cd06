package app.common;

public final class Unit {
    public final static Unit INSTANCE;

    static {
        final Unit tmp = new Unit();
        INSTANCE = tmp;
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
