package model;

import java.util.ArrayList;

public class Act {
    public String title = "";
    public String number = "";
    public boolean hasPrologue;
    public boolean hasEpilogue;
    public ArrayList<Scene> scenes = new ArrayList<>();

    /** The scene whose title equals the given one, or null. */
    public Scene findScene(String sceneTitle) {
        for (Scene scene : scenes) {
            if (scene.title.equals(sceneTitle)) {
                return scene;
            }
        }
        return null;
    }
}
