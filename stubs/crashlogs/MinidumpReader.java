// Stand-in for App Center Crashes' minidump reader type (type only).
package crashlogs;

public final class MinidumpReader {
}
