package crash.minidump;

import d6.c_2;

/**
 * Plain mutable holder; reader stays null until something assigns it.
 */
public final class MinidumpHolder {
    public c_2 reader;
}
