/*
 * Builds a Play object model from play XML in one pass: the raw text is first rewritten with
 * regular expressions, then fed to an XmlPullParser whose events drive a state machine kept in the
 * public fields. tagName decides where each text chunk goes, the current* fields point at the act,
 * scene, speech, direction, line and persona being filled, and the three flags change how nested
 * tags are handled inside lines, descriptions and name references. Acts, scenes, speeches,
 * directions and personae are appended to their parent as soon as their start tag is seen. Speech,
 * direction and scenepersona tags therefore rely on currentScene already being set.
 */
package app.prefs;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import model.Act;
import model.CharacterModel;
import model.Line;
import model.Persona;
import model.Play;
import model.Scene;
import model.Speech;
import model.StageDirection;

public final class PlayParser
{
    /**
     * Element whose text is being read; end tags clear it except while inDescription is true, so
     * text after a nested element inside a line or description still reaches that line or
     * description.
     */
    public String tagName;
    public Play play;
    public Act currentAct;
    public Scene currentScene;
    public Persona currentPersona;
    public CharacterModel currentCharacter;
    public StageDirection currentDirection;
    public Speech currentSpeech;
    public Line currentLine;
    /**
     * Set by line, persdescription and fulldesc start tags; while true, every start tag except
     * persnameref is ignored and tagName is left as it was.
     */
    public boolean inDescription;
    /**
     * Turns true on the first persname text of a persona and false at the persona's end tag; while
     * true, further persname tags become CharacterModel entries instead of setting the persona's
     * abbreviation.
     */
    public boolean inPersona;
    /**
     * True between persnameref tags inside a description, which makes their text get wrapped in an
     * italic span.
     */
    public boolean inPersnameRef;
    
    /**
     * The whole stream is read into memory before parsing, because the regex rewrites need the
     * full text. Returns null if no play start tag is seen, since play is only created there. The
     * fields are not cleared on entry, so they begin with whatever state a previous call left.
     */
    public Play parse(final InputStream stream) throws IOException, XmlPullParserException {
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(false);
        final XmlPullParser pullParser = factory.newPullParser();
        String xml = util.StreamUtils.readString(stream);
        // Drop full descriptions, unwrap dictionary entries and turn line breaks into spaces
        xml = xml.replaceAll("(<fulldesc>.+?<\\/fulldesc>)", "");
        // A dict element becomes its inner text only when the id is digits, the word attribute
        // holds letters, spaces and commas, and the body holds letters, digits, spaces, commas and
        // entity characters; e.g. <dict id="3" word="ay">aye</dict> becomes aye, while other dict
        // elements stay and reach the dict branches below.
        xml = xml.replaceAll("<dict id=\"[0-9]+\" word=\"[A-Za-z\\s\\,]+\">([A-Za-z0-9\\s\\,\\&\\#\\;]+)<\\/dict>", "$1");
        // Only these two literal spellings of the line-break tag become spaces; any other spacing
        // inside the tag is left for the parser.
        xml = xml.replace("<lb/>", " ");
        xml = xml.replace("<lb />", " ");
        // In the fulldesc pattern the dot does not match line terminators, so a fulldesc spanning
        // several lines survives the rewrite and is instead muted through inDescription during
        // parsing.
        pullParser.setInput(new StringReader(xml));
        // After the first event, next() yields only START_TAG, END_TAG, TEXT and END_DOCUMENT,
        // because it skips comments and processing instructions.
        for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser.next()) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                continue;
            }
            else if (eventType == XmlPullParser.START_TAG) {
                // Inside a line or description, nested tags are skipped so tagName keeps sending
                // their text to the enclosing element; e.g. for <line>To be <i>or</i> not</line>
                // all three text chunks are appended to the line.
                if (this.inDescription) {
                    if (pullParser.getName().equals("persnameref")) {
                        this.inPersnameRef = true;
                    }
                    continue;
                }
                this.tagName = pullParser.getName();
                // Appending to the scene's item list as soon as the speech opens keeps speeches
                // and stage directions in document order.
                if (this.tagName.equals("speech")) {
                    final Speech currentSpeech = new Speech();
                    this.currentSpeech = currentSpeech;
                    this.currentScene.items.add(currentSpeech);
                }
                else if (this.tagName.equals("dir") || this.tagName.equals("stagedir")) {
                    final StageDirection currentDirection = new StageDirection();
                    this.currentDirection = currentDirection;
                    this.currentScene.items.add(currentDirection);
                    this.currentDirection.type = ((pullParser.getAttributeValue((String)null, "type") != null) ? pullParser.getAttributeValue((String)null, "type") : "");
                    this.currentDirection.offset = ((pullParser.getAttributeValue((String)null, "offset") != null) ? pullParser.getAttributeValue((String)null, "offset") : "");
                    // With a speech still open, a fresh Speech is appended after the direction, so
                    // the remaining lines of that speech follow the direction in the item list;
                    // the new speech has no speaker unless a speaker element follows.
                    if (this.currentSpeech != null) {
                        final Speech currentSpeech = new Speech();
                        this.currentSpeech = currentSpeech;
                        this.currentScene.items.add(currentSpeech);
                    }
                }
                else if (this.tagName.equals("scenepersona")) {
                    (this.currentPersona = new Persona()).abbreviation = ((pullParser.getAttributeValue((String)null, "short") != null) ? pullParser.getAttributeValue((String)null, "short") : "");
                    // Scene personae go to the scene's own list, not the play's; the scenepersona
                    // text sets the name later.
                    this.currentScene.personae.add(this.currentPersona);
                }
                else if (this.tagName.equals("scene") || this.tagName.equals("prologue") || this.tagName.equals("epilogue")) {
                    // When no act has started yet, as with a prologue before the first act, the
                    // add throws and the catch opens an implicit act to hold the scene.
                    try {
                        final Scene currentScene = new Scene();
                        this.currentScene = currentScene;
                        this.currentAct.scenes.add(currentScene);
                        this.currentScene.number = ((pullParser.getAttributeValue((String)null, "num") != null) ? pullParser.getAttributeValue((String)null, "num") : "");
                    }
                    catch (Exception ex) {
                        final Act currentAct = new Act();
                        this.currentAct = currentAct;
                        this.play.acts.add(currentAct);
                        final Scene currentScene = new Scene();
                        this.currentScene = currentScene;
                        this.currentAct.scenes.add(currentScene);
                        this.currentScene.number = ((pullParser.getAttributeValue((String)null, "num") != null) ? pullParser.getAttributeValue((String)null, "num") : "");
                    }
                }
                else if (this.tagName.equals("act")) {
                    final Act currentAct = new Act();
                    this.currentAct = currentAct;
                    this.play.acts.add(currentAct);
                    // A missing num becomes an empty string; scenes that follow attach to this
                    // act.
                    this.currentAct.number = ((pullParser.getAttributeValue((String)null, "num") != null) ? pullParser.getAttributeValue((String)null, "num") : "");
                }
                else if (!this.tagName.equals("persname")) {
                    if (this.tagName.equals("persdescription") || this.tagName.equals("fulldesc")) {
                        // Once set, the rest of the description's markup is skipped until its end
                        // tag, except for persnameref.
                        this.inDescription = true;
                    }
                    else if (this.tagName.equals("persona")) {
                        final Persona currentPersona = new Persona();
                        this.currentPersona = currentPersona;
                        this.play.personae.add(currentPersona);
                        this.currentPersona.gender = ((pullParser.getAttributeValue((String)null, "gender") != null) ? pullParser.getAttributeValue((String)null, "gender") : "");
                        // The id is stored as returned, null when absent, whereas gender defaults
                        // to an empty string.
                        this.currentPersona.id = pullParser.getAttributeValue((String)null, "id");
                    }
                    else if (this.tagName.equals("play")) {
                        // Persona, act, scene and title handling write into this object, so the
                        // play element must open before them.
                        this.play = new Play();
                        if (pullParser.getAttributeValue((String)null, "numberOfLines") != null) {
                            pullParser.getAttributeValue((String)null, "numberOfLines");
                        }
                        this.play.numberOfScenes = ((pullParser.getAttributeValue((String)null, "numberOfScenes") != null) ? pullParser.getAttributeValue((String)null, "numberOfScenes") : "");
                        this.play.numberOfCharacters = ((pullParser.getAttributeValue((String)null, "numberOfCharacters") != null) ? pullParser.getAttributeValue((String)null, "numberOfCharacters") : "");
                        this.play.genre = ((pullParser.getAttributeValue((String)null, "genre") != null) ? pullParser.getAttributeValue((String)null, "genre") : "");
                    }
                    else if (this.tagName.equals("dict")) {
                        if (pullParser.getAttributeValue((String)null, "word") != null) {
                            pullParser.getAttributeValue((String)null, "word");
                        }
                        if (pullParser.getAttributeValue((String)null, "id") != null) {
                            pullParser.getAttributeValue((String)null, "id");
                        }
                    }
                    else if (this.tagName.equals("line")) {
                        try {
                            final Line currentLine = new Line();
                            this.currentLine = currentLine;
                            // A line is attached only while a speech is open; otherwise it still
                            // becomes currentLine and collects text, but belongs to nothing and
                            // does not set inDescription. Any exception here is logged and parsing
                            // goes on.
                            if (this.currentSpeech != null && this.currentSpeech.lines != null) {
                                this.currentSpeech.lines.add(this.currentLine);
                                if (pullParser.getAttributeValue((String)null, "globalnumber") != null) {
                                    pullParser.getAttributeValue((String)null, "globalnumber");
                                }
                                if (pullParser.getAttributeValue((String)null, "number") != null) {
                                    pullParser.getAttributeValue((String)null, "number");
                                }
                                if (pullParser.getAttributeValue((String)null, "form") != null) {
                                    pullParser.getAttributeValue((String)null, "form");
                                }
                                if (pullParser.getAttributeValue((String)null, "offset") != null) {
                                    pullParser.getAttributeValue((String)null, "offset");
                                }
                                this.currentLine.getClass();
                                if (pullParser.getAttributeValue((String)null, "globalnumber") != null) {
                                    pullParser.getAttributeValue((String)null, "globalnumber");
                                }
                                // A missing number attribute gives the line the number "0".
                                this.currentLine.number = ((pullParser.getAttributeValue((String)null, "number") != null) ? pullParser.getAttributeValue((String)null, "number") : "0");
                                this.currentLine.getClass();
                                this.currentLine.getClass();
                                // From here until the line's end tag, nested tags keep tagName at
                                // "line".
                                this.inDescription = true;
                            }
                        }
                        catch (Exception ex) {
                            Log.e("Error ", ex.getMessage());
                        }
                    }
                    else if (this.tagName.equals("title")) {
                        if (pullParser.getAttributeValue((String)null, "short") != null) {
                            this.play.shortTitle = pullParser.getAttributeValue((String)null, "short");
                        }
                        // shortTitle and abbrev are written only when their attributes exist, so
                        // an absent attribute leaves the field as it was.
                        boolean hasAbbrev = false;
                        for (int i = 0; i < pullParser.getAttributeCount(); ++i) {
                            if (pullParser.getAttributeName(i).equals("abbrev")) {
                                hasAbbrev = true;
                                break;
                            }
                        }
                        if (hasAbbrev) {
                            this.play.abbrev = pullParser.getAttributeValue((String)null, "abbrev");
                        }
                    }
                    else if (this.tagName.equals("scenetitle")) {
                        // A scenetitle whose type is prologue or epilogue flags the enclosing act;
                        // this needs an act to have started.
                        if (pullParser.getAttributeValue((String)null, "type") != null && pullParser.getAttributeValue((String)null, "type").equals("prologue")) {
                            this.currentAct.hasPrologue = true;
                        }
                        if (pullParser.getAttributeValue((String)null, "type") != null && pullParser.getAttributeValue((String)null, "type").equals("epilogue")) {
                            this.currentAct.hasEpilogue = true;
                        }
                    }
                }
                else if (!this.inPersona) {
                    this.currentPersona.abbreviation = ((pullParser.getAttributeValue((String)null, "short") != null) ? pullParser.getAttributeValue((String)null, "short") : "");
                }
                else {
                    final CharacterModel currentCharacter = new CharacterModel(((pullParser.getAttributeValue((String)null, "short") != null) ? pullParser.getAttributeValue((String)null, "short") : ""));
                    this.currentCharacter = currentCharacter;
                    this.currentPersona.characters.add(currentCharacter);
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                // Clearing currentLine and inDescription here lets the next start tag set tagName
                // again.
                if (pullParser.getName().equals("line")) {
                    if (this.currentLine != null) {
                        this.currentLine.text = this.currentLine.text;
                    }
                    this.inDescription = false;
                    this.currentLine = null;
                }
                else if (pullParser.getName().equals("persdescription") || pullParser.getName().equals("fulldesc")) {
                    this.inDescription = false;
                }
                else if (pullParser.getName().equals("speech")) {
                    // A direction after a finished speech opens no new speech.
                    this.currentSpeech = null;
                }
                else if (pullParser.getName().equals("persnameref")) {
                    this.inPersnameRef = false;
                }
                else if (pullParser.getName().equals("persona")) {
                    this.inPersona = false;
                }
                // Inside a line or description, a nested end tag leaves tagName alone; at the end
                // of the line or description inDescription has just been cleared, so tagName is
                // reset.
                if (!this.inDescription) {
                    this.tagName = "";
                }
            }
            else {
                if (eventType != XmlPullParser.TEXT) {
                    continue;
                }
                final String text = pullParser.getText();
                // Each chunk is appended after a space, so <line>a<i>b</i></line> adds " a b" to
                // the line's existing text.
                if (this.tagName.equals("line")) {
                    final Line currentLine = this.currentLine;
                    currentLine.text = currentLine.text + " " + text;
                }
                else if (!this.tagName.equals("dict")) {
                    if (this.tagName.equals("pubdate")) {
                        this.play.getClass();
                    }
                    else if (this.tagName.equals("speaker")) {
                        // Each speaker chunk replaces the previous one and requires an open
                        // speech.
                        this.currentSpeech.speaker = text;
                    }
                    else if (!this.tagName.equals("dir") && !this.tagName.equals("stagedir")) {
                        if (this.tagName.equals("scenepersona")) {
                            this.currentPersona.name = text;
                        }
                        else if (this.tagName.equals("scenelocation")) {
                            this.currentScene.location = text;
                        }
                        else if (this.tagName.equals("scenetitle")) {
                            this.currentScene.title = text;
                        }
                        else if (this.tagName.equals("acttitle")) {
                            this.currentAct.title = text;
                        }
                        else if (this.tagName.equals("persdescription")) {
                            // Description text accumulates over all its chunks, with persnameref
                            // text wrapped in a span that uses the FreeSerifItalic font.
                            if (this.inPersnameRef) {
                                this.currentPersona.description = this.currentPersona.description + "<span style=\"font-family:FreeSerifItalic;\">" + text + "</span>";
                            }
                            else {
                                this.currentPersona.description = this.currentPersona.description + text;
                            }
                        }
                        else if (this.tagName.equals("persname")) {
                            // Only the first persname text in a persona fills currentPersona.name and
                            // sets inPersona.
                            if (!this.inPersona) {
                                this.currentPersona.name = text;
                                this.inPersona = true;
                            }
                            else {
                                this.currentCharacter.getClass();
                            }
                        }
                        else {
                            // Text under any other tag is dropped; only title text sets the play
                            // title.
                            if (!this.tagName.equals("title")) {
                                continue;
                            }
                            this.play.title = text;
                        }
                    }
                    else {
                        // Only the direction's text before its first nested element is kept,
                        // because that element's end tag clears tagName and later chunks replace
                        // earlier ones; e.g. <dir>Exit <i>all</i></dir> stores "Exit ".
                        this.currentDirection.text = text;
                    }
                }
            }
        }
        this.play.title = this.play.title;
        // Null when the document had no play element.
        return this.play;
    }
}
