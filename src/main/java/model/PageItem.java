package model;

import java.util.ArrayList;

/** One sonnet: its blocks of lines and its numbers. */
public class PageItem {
    public ArrayList<SonnetBlock> blocks = new ArrayList<>();
    public ArrayList<String> sonnetNumbers = new ArrayList<>();
}
