package model;

import java.util.HashMap;
import java.util.Map;

/** Rendered scene pages by play, act and scene; folio pages use the key playIndex + 9000. */
public class SceneRenderCache {
    public static SceneRenderCache instance;
    public Map<Integer, String> cache = new HashMap<>();

    // Above the folio keys, so the two kinds never meet
    private static int key(int play, int act, int scene) {
        return 100000 + play * 10000 + act * 100 + scene + 2;
    }

    public boolean hasCached(int play, int act, int scene) {
        return cache.containsKey(key(play, act, scene));
    }

    public String get(int play, int act, int scene) {
        return cache.get(key(play, act, scene));
    }
}
