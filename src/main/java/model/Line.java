package model;

import java.util.ArrayList;

public class Line {
    public String text = "";
    public String number = "";
    public ArrayList<String> coupletLines = new ArrayList<>();

    /** The text, or the couplet lines joined when the line has no text of its own. */
    public String getText() {
        if (!text.isEmpty() || coupletLines.isEmpty()) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : coupletLines) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
