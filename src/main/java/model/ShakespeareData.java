package model;

import android.content.Context;
import android.graphics.Typeface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The one app-wide store of the works, their parsed texts and the reader's position in them. The
 * loaders (MultiModeHolder mode 8) fill it; the screens read and move the indices.
 */
public class ShakespeareData {
    public static ShakespeareData instance;

    public ArrayList<PlayEntry> entries = new ArrayList<>();
    public int entryIndex;
    public ArrayList<Play> plays = new ArrayList<>();
    public int playIndex;
    public int actIndex;
    // -1 Dramatis Personae, -2 Scene Breakdown
    public int sceneIndex;
    // personae keys use playIndex + 9000 while it is set
    public Play selectedPlay;
    public ArrayList<PageItem> sonnets = new ArrayList<>();
    public int sonnetPage;
    public String sonnetImageDir = "images/sonnets/";
    public ArrayList<Poem> poems = new ArrayList<>();
    public int poemIndex;
    public ArrayList<String> tales = new ArrayList<>();
    public int taleSceneIndex;
    public ArrayList<Country> countries = new ArrayList<>();
    public ArrayList<VenueItem> venues = new ArrayList<>();
    public int selectedVenueIndex;
    public Typeface typeface;
    public Typeface titleTypeface;
    public int currentPlayActOffset;

    public static synchronized ShakespeareData getInstance(Context context) {
        // created once, then reused
        if (instance == null) {
            instance = new ShakespeareData();
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Inter-Light.otf");
            instance.typeface = font;
            instance.titleTypeface = font;
        }
        return instance;
    }

    /** Fills entries from the works.json array, in its order. */
    public void setWorks(JSONArray works) {
        entries.clear();
        for (int i = 0; i < works.length(); i++) {
            JSONObject o = works.optJSONObject(i);
            if (o == null) {
                continue;
            }
            PlayEntry entry = new PlayEntry();
            entry.title = o.optString("title");
            entry.category = o.optString("category");
            entry.brief = o.optString("brief");
            entry.assetPath = o.optString("assetPath");
            JSONArray titles = o.optJSONArray("titles");
            for (int j = 0; titles != null && j < titles.length(); j++) {
                entry.titles.add(titles.optString(j));
            }
            entry.coverPath = o.optString("coverPath");
            entry.modernCoverPath = o.optString("modernCoverPath");
            entry.folioPath = o.optString("folioPath");
            entry.altFolioPath = o.optString("altFolioPath");
            entry.lastFolioPath = o.optString("lastFolioPath");
            entries.add(entry);
        }
    }

    /** The parsed play of an entry (same file, known by its image folder), or null. */
    public Play findPlay(PlayEntry entry) {
        String path = entry.assetPath;
        String file = path.substring(path.lastIndexOf('/') + 1);
        int dot = file.lastIndexOf('.');
        String imagePath = "images/" + (dot < 0 ? file : file.substring(0, dot)) + "/";
        for (Play play : plays) {
            if (play.imagePath.equals(imagePath)) {
                return play;
            }
        }
        return null;
    }

    public Play findPlay(String title) {
        for (Play play : plays) {
            if (play.title.equals(title)) {
                return play;
            }
        }
        return null;
    }

    public Poem findPoem(String title) {
        for (Poem poem : poems) {
            if (poem.title.equals(title)) {
                return poem;
            }
        }
        return null;
    }

    public Play getPlay(int index) {
        return plays.get(index);
    }

    /** The works-list index of a parsed play, or 0 when no entry names it. */
    public int entryIndexForPlay(int index) {
        Play play = plays.get(index);
        for (int i = 0; i < entries.size(); i++) {
            if (findPlay(entries.get(i)) == play) {
                return i;
            }
        }
        return 0;
    }

    /** The works-list index of a poem's file, or 0 when no entry names it. */
    public int entryIndexForPoem(int index) {
        Poem poem = poems.get(index);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).assetPath.endsWith("/" + poem.fileName)) {
                return i;
            }
        }
        return 0;
    }

    /** 1 when the play opens with a prologue before its first act, else 0. */
    public int getActOffset(int index) {
        Play play = plays.get(index);
        return (!play.acts.isEmpty() && play.acts.get(0).hasPrologue) ? 1 : 0;
    }
}
