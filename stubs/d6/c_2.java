// Stand-in for App Center Crashes' minidump reader type (type only).
package d6;

public final class c_2 {
}
