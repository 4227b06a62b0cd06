/*
 * Mutable holder for one MinidumpReader reference, which starts as null.
 */
package crash.minidump;

import crashlogs.MinidumpReader;

public final class MinidumpHolder {
    public MinidumpReader reader;
}
