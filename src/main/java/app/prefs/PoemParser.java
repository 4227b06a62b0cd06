/*
 * Parses XML containing one or more poems into a list of Poem objects holding stanzas, lines,
 * dedication and Latin text. Poem descriptions and intros are first rewritten into XML comments,
 * which the pull parser's next() skips. Start tags set tagName, create poems, stanzas and lines,
 * and set poemType; text events then place text according to tagName and poemType, and every end
 * tag clears tagName. A line is stored in the current stanza only when its first text chunk
 * arrives.
 */
package app.prefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import model.Poem;
import model.PoemLine;
import model.PoemStanza;

public final class PoemParser
{
    /**
     * Cleared on every end tag, so text after a nested element inside a line is dropped.
     */
    public String tagName;
	public Poem currentPoem;

	public PoemStanza currentStanza;
	public PoemLine currentLine;
	/**
	 * The current line's offset attribute, "0" when absent.
	 */
	public String lineOffset;
	/**
	 * True when the current line has a type attribute, in which case its text is skipped.
	 */
	public boolean lineIsTyped;
	/**
	 * Set by structural tags: 1 quatrain, 2 couplet, 3 dedication, 4 stanza, 6 poembody; only the
	 * value 3 changes where line text goes.
	 */
	public int poemType;
	
    /**
     * Replaced with a new list on each parse call.
     */
    public ArrayList<Poem> poems;
    
    public PoemParser() {
        super();
    }
    
    public ArrayList<Poem> parse(final InputStream stream) throws IOException,
            XmlPullParserException {
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
		poems = new ArrayList< >();
        final XmlPullParser pullParser = factory.newPullParser();
        String xml = util.StreamUtils.readString(stream);
        // Hide descriptions and intros as comments and unwrap dictionary entries
        xml = xml.replaceAll("<poemdescription>", "<!--");
        xml = xml.replaceAll("</poemdescription>", "-->");
        xml = xml.replaceAll("<poemintro>", "<!--");
        xml = xml.replaceAll("</poemintro>", "-->");
        // Same dict unwrapping as the play parser: a matching dict element becomes its inner text.
        xml = xml.replaceAll("<dict id=\"[0-9]+\" word=\"[A-Za-z\\s\\,]+\">([A-Za-z0-9\\s\\,\\&\\#\\;]+)<\\/dict>", "$1");
        pullParser.setInput(new StringReader(xml));
		
		for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                continue;
            }
            else if (eventType == XmlPullParser.START_TAG) {
                this.tagName = pullParser.getName();
                if (this.tagName.equals("poem")) {
					this.currentPoem = new Poem();
                    if (pullParser.getAttributeValue((String)null, "numberOfLines") != null) {
                        pullParser.getAttributeValue((String)null, "numberOfLines");
                    }
                    this.currentPoem.id = ((pullParser.getAttributeValue((String)null, "unique") != null) ? pullParser.getAttributeValue((String)null, "unique") : "");
					poems.add(this.currentPoem);
					// A new poem starts without a stanza, so subtitle text before its first stanza
					// is dropped.
					this.currentStanza = null;
                    continue;
                }
                else if (this.tagName.equals("line")) {
					this.lineIsTyped = false;
					this.currentLine = new PoemLine();
					this.lineOffset = ((pullParser.getAttributeValue((String)null, "offset") != null) ? pullParser.getAttributeValue((String)null, "offset") : "0");
					this.currentLine.getClass();
					if(pullParser.getAttributeValue((String)null, "globalnumber") != null)
						pullParser.getAttributeValue((String)null, "globalnumber");
					this.currentLine.number = ((pullParser.getAttributeValue((String)null, "number") != null) ? pullParser.getAttributeValue((String)null, "number") : "0");
					if (pullParser.getAttributeValue((String)null, "type") != null) {
						this.lineIsTyped = true;
						// lineIsTyped stays true, so the text branch ignores this line's text.
						continue;
					}
				}
				else if (this.tagName.equals("stanza") || this.tagName.equals("stanzasmall")){
					this.currentStanza = new PoemStanza();
					this.currentPoem.stanzas.add(this.currentStanza);
					poemType = 4;
				}
				else if (this.tagName.equals("quatrain"))
					this.poemType = 1;
				else if (this.tagName.equals("couplet"))
					this.poemType = 2;
				else if(this.tagName.equals("stanzasmall")) {
					poemType = 2;
					this.currentStanza = new PoemStanza();
					this.currentPoem.stanzas.add(this.currentStanza);
				}
				else if(this.tagName.equals("dedication")) 
					poemType = 3;
				else if(this.tagName.equals("poembody"))
					poemType = 6;
				else if(this.tagName.equals("title")) {
					// navdisp becomes the subtitle; the title's text sets the title in the text
					// branch.
					if(pullParser.getAttributeValue((String)null, "navdisp") != null) {
						this.currentPoem.subtitle = pullParser.getAttributeValue((String)null, "navdisp");
					}
				}
				continue;
            }
			else if(eventType == XmlPullParser.END_TAG) {
				// E.g. <line>Sing <i>muse</i> now</line> keeps only "Sing ", since the end tag of
				// i clears tagName.
				this.tagName = "";
			}
            else if (eventType == XmlPullParser.TEXT) {
                final String text = pullParser.getText();
                if (this.tagName.equals("title"))
					this.currentPoem.title = text;
				else if(this.tagName.equals("dedauthor")) 
					this.currentPoem.getClass();
				else if(this.tagName.equals("stanzanum")) 
					this.currentStanza.getClass();
				else if(this.tagName.equals("line")) {
					if(lineIsTyped) continue;
					// After a dedication start, line text goes to currentPoem.dedication instead of a
					// stanza.
					if(poemType == 3) {
						// poemType stays 3 until a stanza, quatrain, couplet or poembody tag
						// changes it, so every untyped line in between goes to the dedication.
						this.currentPoem.dedication.add(text);
						continue;
					}
					this.currentLine.getClass();
					this.currentLine.getClass();
					if(this.lineOffset.equalsIgnoreCase("2"))
						this.currentLine.getClass();

					// The line joins the current stanza on its first text chunk, so a line element
					// with no text is never stored; this needs a stanza to be open.
					this.currentLine.text = text;
					this.currentStanza.lines.add(this.currentLine);
				}
				else if(this.tagName.equals("latin"))
					this.currentPoem.latin.add(text);
				else if(this.tagName.equals("subtitle")) {
					// Subtitle text becomes a separate PoemLine in the current stanza, or is
					// dropped if no stanza has opened yet.
					PoemLine l = new PoemLine();
					l.text = text;
					if(this.currentStanza != null)
						this.currentStanza.lines.add(l);
				}
            }
        }
        return poems;
    }
}
