/*
 * Holds one bookmark as plain fields: a numeric id and eight text fields that default to empty
 * strings.
 */
package model;

/** One row of the bookmarks table, columns in BookmarkDbHelper order. */
public class Bookmark {
    /**
     * Neither constructor sets id, so it stays 0 until it is assigned.
     */
    public long id;
    public String className = "";
    public String positionType = "";
    public String bookId = "";
    public String partIndex = "";
    public String sceneIndex = "";
    public String actIndex = "";
    public String lineNumber = "";
    public String name = "";

    public Bookmark() {
    }

    /**
     * The arguments follow the field order without id. Every one is a String, so arguments passed
     * in the wrong order still compile.
     */
    public Bookmark(String className, String positionType, String bookId, String partIndex,
                    String sceneIndex, String actIndex, String lineNumber, String name) {
        this.className = className;
        this.positionType = positionType;
        this.bookId = bookId;
        this.partIndex = partIndex;
        this.sceneIndex = sceneIndex;
        this.actIndex = actIndex;
        this.lineNumber = lineNumber;
        this.name = name;
    }
}
