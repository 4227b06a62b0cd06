/*
 * One class fills several unrelated roles, chosen by which constructor built it: an int mode plus
 * two untyped slots, elements and secondary, whose meaning depends on that choice. It can build a
 * BackendRegistry from two instance sources, or load works, poems, sonnets, plays and tales from
 * the app's assets into a ShakespeareData in elements, reading through the Context in secondary.
 * It can also keep parallel lists, a class-keyed list cache, a lazily built BitMatrix, and cached
 * Reed-Solomon generator polynomials for error-correction codewords. Each method casts the slots
 * without checks, so it needs the matching constructor.
 */
package billing;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import util.PageHelpers;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;
import com.google.zxing.Binarizer;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.mirorex.shakespeare.R;

import backends.BackendFactory;
import backends.BackendRegistry;
import app.galois.GaloisField;
import app.galois.Polynomial;
import inject.InstanceSource;
import model.Line;
import model.PageItem;
import model.Play;
import model.Poem;
import model.ShakespeareData;
import model.SonnetBlock;
import app.prefs.FolioUtils;
import app.prefs.PlayParser;
import app.prefs.PoemParser;
import providers.ValueProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MultiModeHolder implements ValueProvider {
    /**
     * Picks the slot setup in the int constructor; toString treats only mode 4 specially.
     */
    public final int mode;
    /**
     * Holds, by role: an InstanceSource, a ShakespeareData, a List, a Binarizer, or the generator
     * polynomial cache.
     */
    public Object elements;
    /**
     * Holds, by role: an InstanceSource, a Context, a List, an ArrayMap, the cached BitMatrix, or
     * the GaloisField.
     */
    public Object secondary;
    // The presenter's view and its subscription bag (mode 9)
    public Object view;
    /**
     * Created only in mode 9; every other constructor leaves it null.
     */
    public CompositeDisposable subscriptions;

    /**
     * Mode 2 sets up the map used by putCachedList, and mode 6 sets up the two lists used by
     * addPair. Mode 9 leaves both slots null, so the slot-based methods fail in that mode. Any
     * other mode gets two HashMaps.
     */
    public MultiModeHolder(int mode) {
        this.mode = mode;
        switch (mode) {
            case 2:
                this.elements = new AtomicReference();
                this.secondary = new ArrayMap<>();
                return;
            case 6:
                this.elements = new ArrayList();
                this.secondary = new ArrayList();
                return;
            case 9:
                this.subscriptions = new CompositeDisposable();
                return;
            default:
                this.elements = new HashMap();
                this.secondary = new HashMap();
                return;
        }
    }

    @Override
    public final Object get() {
        Context context = (Context) ((InstanceSource) this.elements).get();
        Object factory = ((InstanceSource) this.secondary).get();
        return new BackendRegistry(context, (BackendFactory) factory);
    }

    /**
     * If the asset is not valid JSON, the trace is printed and an empty array is stored, so works
     * is set in that case too.
     */
    public void loadWorks() {
        JSONArray plistArray = new JSONArray();
        try {
            plistArray = new JSONArray(PageHelpers.readAsset((Context) this.secondary, "works.json"));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        ((ShakespeareData)this.elements).setWorks(plistArray);
    }




    /**
     * Clears the poem list first, so a second call replaces the poems instead of appending to
     * them. Any asset name that contains "working.xsl" is skipped.
     */
    public void loadPoems() throws IOException, XmlPullParserException {
        AssetManager assets = ((Context) this.secondary).getAssets();
        String[] files = assets.list("poems");
        ((ShakespeareData) this.elements).poems.clear();
        ArrayList<Poem> arrayList;
        for (String name : files) {
            if (!name.contains("working.xsl")) {
                InputStream stream = assets.open("poems/" + name);
                arrayList = new PoemParser().parse(stream);
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayList.get(i).fileName = name;
                    // These two files take their image folder from the file name minus its
                    // four-character extension, e.g. "funeral_elegy.xml" gives
                    // "images/funeral_elegy/". All other files use the poem id with hyphens turned
                    // into underscores, as AppDataLoader does.
                    if (name.contains("funeral_elegy.xml") || name.contains("shall_i_die.xml")) {
                        arrayList.get(i).imagePath = "images/" + name.substring(0, name.length() - 4) + "/";
                    } else {
                        arrayList.get(i).imagePath = "images/" + arrayList.get(i).id.replace('-', '_') + "/";
                    }
                }
                ((ShakespeareData) this.elements).poems.addAll(arrayList);
                stream.close();
            }
        }
    }




    public void loadSonnets() throws IOException, XmlPullParserException {
        Log.d("SHAKESV", "[load] AppDataLoader.loadSonnets");
        AssetManager assets = ((Context) this.secondary).getAssets();
        for (String name : assets.list("plays")) {
            if (name.equals("sonnets.xml")) {
                InputStream stream = assets.open("plays/sonnets.xml");
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(false);
                ArrayList<PageItem> arrayList = new ArrayList<>();
                SonnetBlock sonnetBlock = null;
                PageItem pageItem = null;
                String tag = null;
                int type = 0;
                Line line = null;
                XmlPullParser parser = factory.newPullParser();
                // The dict pattern only unwraps elements whose word attribute and inner text match
                // these character classes; any other dict element stays in the input.
                parser.setInput(new StringReader(util.StreamUtils.readString(stream).replaceAll("<dropcap>", "").replaceAll("</dropcap>", "\u9999").replaceAll("<dict id=\"[0-9]+\" word=\"[A-Za-z\\s\\,]+\">([A-Za-z0-9\\s\\,\\&\\#\\;]+)<\\/dict>", "$1")));
                int eventType = parser.getEventType();
                // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG, 4 = TEXT
                while (eventType != 1) {
                    // tag remembers the latest start tag for the text events that follow. type
                    // records whether lines belong to a quatrain (1) or a couplet (2).
                    if (eventType == 2) {
                        tag = parser.getName();
                        if (tag.equals("sonnet")) {
                            pageItem = new PageItem();
                            arrayList.add(pageItem);
                        } else if (tag.equals("quatrain")) {
                            sonnetBlock = new SonnetBlock();
                            // Each quatrain opens a new block on the current sonnet page. A
                            // couplet opens no block, so its lines go into the block of the
                            // quatrain before it.
                            pageItem.blocks.add(sonnetBlock);
                            if (parser.getAttributeValue(null, "quanum") != null) {
                                parser.getAttributeValue(null, "quanum");
                            }
                            type = 1;
                        } else if (tag.equals("couplet")) {
                            type = 2;
                        } else if (tag.equals("line")) {
                            line = new Line();
                            if (sonnetBlock == null) {
                                sonnetBlock = new SonnetBlock();
                            }
                            sonnetBlock.lines.add(line);
                            if (parser.getAttributeValue(null, "globalnumber") != null) {
                                parser.getAttributeValue(null, "globalnumber");
                            }
                            // A line without a number attribute gets "0".
                            String attributeValue = parser.getAttributeValue(null, "number") != null ? parser.getAttributeValue(null, "number") : "0";
                            line.number = attributeValue;
                        }
                    } else if (eventType == 3) {
                        // Clearing the tag at every end tag makes whitespace text between elements
                        // match no branch below.
                        tag = "";
                    } else if (eventType == 4) {
                        String text = parser.getText();
                        if (tag.equals("sonnetnum")) {
                            // The text of a sonnetnum element is appended to the current page's
                            // sonnet numbers.
                            pageItem.sonnetNumbers.add(text);
                        } else if (tag.equals("line")) {
                            // Quatrain lines keep one text each. Couplet lines collect every text
                            // event in coupletLines.
                            if (type == 1) {
                                line.text = text;
                            } else if (type == 2) {
                                line.coupletLines.add(text);
                            }
                            if (pageItem == null) {
                                pageItem = new PageItem();
                            }
                        }
                    }
                    eventType = parser.next();
                }
                ((ShakespeareData) this.elements).sonnets = arrayList;
                ((ShakespeareData) this.elements).sonnetImageDir = "images/sonnets/";
                stream.close();
            }
        }
        Log.d("SHAKESV", "[load] AppDataLoader.loadSonnets FINISH");
    }




    /**
     * Loads the sonnets first if none are loaded yet. It returns early once plays exist, so later
     * calls only reload sonnets that are missing.
     */
    public final void loadPlays() throws IOException, XmlPullParserException {
        Log.d("SHAKESV", "[load] AppDataLoader.loadPlays");
        // The sonnets come with the plays, so that search and the glossary find them.
        if (((ShakespeareData) this.elements).sonnets.isEmpty()) {
            loadSonnets();
        }
        if (!((ShakespeareData) this.elements).plays.isEmpty()) {
            return;
        }
        AssetManager assets = ((Context) this.secondary).getAssets();
        for (String name : assets.list("plays")) {
            // Skips stylesheets and the sonnet file, which loadSonnets handles.
            if (!name.contains(".xsl") && !name.equals("sonnets.xml")) {
                InputStream stream = assets.open("plays/" + name);
                Play play = new PlayParser().parse(stream);
                play.fileName = name;
                FolioUtils.checkFirstFolioExists((Context) this.secondary, name);
                // The image folder is the file name minus its last four characters, e.g.
                // "hamlet.xml" gives "images/hamlet/".
                play.imagePath = "images/" + name.substring(0, name.length() - 4) + "/";
                ((ShakespeareData) this.elements).plays.add(play);
                stream.close();
            }
        }
        Log.d("SHAKESV", "[load] AppDataLoader.loadPlays FINISH " + ((ShakespeareData) this.elements).plays.size());
    }




    /**
     * Appends every entry of the tales string array without clearing the list first.
     */
    public void loadTales() {
        for (String str : ((Context) this.secondary).getResources().getStringArray(R.array.list_tales)) {
            ((ShakespeareData) this.elements).tales.add(str);
        }
    }




    /**
     * Needs the mode 6 lists. Appending to both lists keeps them in step, so index i of each list
     * belongs to the same call.
     */
    public final void addPair(int[] iArr, String str) {
        ((List) this.elements).add(iArr);
        ((List) this.secondary).add(str);
    }

    /**
     * Needs the mode 2 ArrayMap, which has no locking of its own, hence the synchronized block.
     * The key combines all three classes, and an earlier list under an equal key is replaced.
     */
    public final void putCachedList(Class cls, Class cls1, Class cls2, List list) {
        synchronized (((ArrayMap) this.secondary)) {
            ((ArrayMap) this.secondary).put(new MultiClassKey(cls, cls1, cls2), list);
        }
    }

    /**
     * Converts once and keeps the grid in secondary. A NotFoundException leaves it null, so the next
     * call tries again.
     */
    public final BitMatrix getCachedConfig() throws NotFoundException {
        if (((BitMatrix) this.secondary) == null) {
            this.secondary = ((Binarizer) this.elements).getBlackMatrix();
        }
        return (BitMatrix) this.secondary;
    }

/**
 * Mode 5 seeds the cache with the polynomial 1, the generator of degree 0, so list index k always
 * holds the generator for k error-correction codewords.
 */
public MultiModeHolder(GaloisField field) {
        mode = 5;
        secondary = field;
        
        List list = new ArrayList();
        elements = list;
        
        int[] coefficients = new int[] { 1 };
        list.add(new Polynomial(field, coefficients));
    }

/**
 * secondary starts null, so the first getCachedConfig call builds the grid.
 */
public MultiModeHolder(Binarizer source) {
        mode = 4;
        elements = source;
    }

/**
 * data holds the data codewords followed by ecBytes slots that this method fills. It divides the
 * data polynomial, shifted up by ecBytes degrees, by the generator and writes the remainder into
 * those slots. Example: with length 10 and ecBytes 4, entries 0 to 5 are data and entries 6 to 9
 * receive the codewords.
 */
public final void encodeErrorCorrection(int ecBytes, int[] data) {
        if (ecBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        int dataSize = data.length - ecBytes;
        if (dataSize <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        
        // Grows the cache up to index ecBytes. Each new generator is the previous one times [1,
        // expTable[i-1+generatorBase]]. Example: with only the seed cached and ecBytes 2, step i=1
        // adds entry 1 from expTable[generatorBase], and step i=2 adds entry 2 from
        // expTable[1+generatorBase].
        if (ecBytes >= ((List) elements).size()) {
            List list = (List) elements;
            Polynomial lastPoly = (Polynomial) list.get(list.size() - 1);
            int currentSize = ((List) elements).size();
            
            for (int i = currentSize; i <= ecBytes; i++) {
                int[] coeffs = new int[2];
                coeffs[0] = 1;
                int exp = i - 1;
                GaloisField field = (GaloisField) secondary;
                int expIndex = exp + field.generatorBase;
                coeffs[1] = field.expTable[expIndex];
                Polynomial nextPoly = new Polynomial(field, coeffs);
                lastPoly = lastPoly.multiply(nextPoly);
                ((List) elements).add(lastPoly);
            }
        }

        Polynomial generatorPoly = (Polynomial) ((List) elements).get(ecBytes);
        int[] toEncode = new int[dataSize];
        System.arraycopy(data, 0, toEncode, 0, dataSize);

        GaloisField field = (GaloisField) secondary;

        if (toEncode.length == 0) {
            throw new IllegalArgumentException();
        }
        
        // Drops leading zero coefficients, e.g. [0,0,5,7] becomes [5,7]. An all-zero input becomes
        // [0]. A single coefficient is left as it is.
        int numZeros = toEncode.length > 1 ? toEncode.length : 1;
        int startIdx = 0;
        
        // Strip leading zero coefficients
        if (numZeros > 1 && toEncode[0] == 0) {
            startIdx = 1;
            
            while (startIdx < numZeros && toEncode[startIdx] == 0) {
                startIdx++;
            }
            
            if (startIdx == numZeros) {
                toEncode = new int[] { 0 };
            } else {
                numZeros = numZeros - startIdx;
                int[] trimmed = new int[numZeros];
                System.arraycopy(toEncode, startIdx, trimmed, 0, numZeros);
                toEncode = trimmed;
            }
        }

        if (ecBytes < 0) {
            throw new IllegalArgumentException();
        }

        // Builds the shifted dividend: the trimmed coefficients come first and the trailing
        // ecBytes entries stay zero.
        int dividendSize = toEncode.length;
        int[] paddedDividend = new int[ecBytes + dividendSize];
        
        for (int i = 0; i < dividendSize; ++i) {
            int coeff = toEncode[i];
            paddedDividend[i] = field.multiply(coeff, 1);
        }
        
        Polynomial dividend = new Polynomial(field, paddedDividend);
        
        if (!field.equals(generatorPoly.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        
        if (generatorPoly.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }
        
        int[] divisorCoefficients = generatorPoly.coefficients;
        int inverseCoeff = field.inverse(generatorPoly.getCoefficient(divisorCoefficients.length - 1));
        
        Polynomial quotient = field.zero;
        Polynomial remainder = dividend;
        int[] remainderArray;

        // Long division: each pass cancels the remainder's top term by adding the generator times
        // a monomial. It stops once the remainder, with its degree taken from its array length, is
        // shorter than the generator or is zero.
        while (true) {
            remainderArray = remainder.coefficients;
            if (remainderArray.length - 1 < divisorCoefficients.length - 1 || remainder.isZero()) {
                break;
            }
            int degreeDiff = remainderArray.length - 1 - (divisorCoefficients.length - 1);
            int multiplier = field.multiply(remainder.getCoefficient(remainderArray.length - 1), inverseCoeff);
            Polynomial term = generatorPoly.multiplyByMonomial(degreeDiff, multiplier);
            Polynomial monomial = field.buildMonomial(degreeDiff, multiplier);
            quotient = quotient.add(monomial);
            remainder = remainder.add(term);
        }

        // The remainder can come out shorter than ecBytes. Leading zeros then keep it
        // right-aligned: with ecBytes 4 and a remainder of length 3, data[dataSize] is 0 and the
        // remainder fills the next three entries.
        int paddingNeeded = ecBytes - remainderArray.length;
        
        for (int i = 0; i < paddingNeeded; i++) {
            data[dataSize + i] = 0;
        }
        
        System.arraycopy(remainderArray, 0, data, dataSize + paddingNeeded, remainderArray.length);
    }

/**
 * In mode 4 this builds and caches the grid as a side effect. If binarization throws
 * NotFoundException, it returns an empty string.
 */
@Override
    public final String toString() {
        switch (mode) {
            case 4: {
                String result = "";
                try {
                    result = this.getCachedConfig().toString();
                } catch (NotFoundException e) {
                    // Ignore
                }
                return result;
            }
            default:
                return super.toString();
        }
    }

/**
 * Stores the list in elements and the value in secondary, without any mode-specific setup.
 */
public MultiModeHolder(Object value, ArrayList list, int mode) {
        this.mode = mode;
        elements = list;
        this.secondary = value;
    }

/**
 * Fills both slots as given; the caller decides what they hold.
 */
public MultiModeHolder(int mode, Object elements, Object secondary) {
        this.mode = mode;
        this.elements = elements;
        this.secondary = secondary;
    }
}
