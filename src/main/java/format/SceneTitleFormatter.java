package format;

/**
 * Turns a part name of the search database into a title, "scene3" into "Scene3" and "prologue0"
 * into "Prologue0". The number stays right after the last 'e', where the callers read it.
 */
public final class SceneTitleFormatter {
    public static String format(String part) {
        if (part == null || part.isEmpty()) {
            return part;
        }
        return part.substring(0, 1).toUpperCase() + part.substring(1);
    }
}
