package app.billing;

/**
 * One occurrence of a lexicon word, a row of the glossary table filled by
 * LexiconDatabase.glossaryForDictIds. type is "1" for a play line, "2" for a sonnet line and "3"
 * for a poem line.
 */
public final class GlossaryEntry {
	public String dictId;
	public String type;
	public String playName;
	public String actName;
	public String sceneName;
	public String lineNumber;
	public String speakerLong;
	public String poemTitle;
	public int sonnetNumber;
}
