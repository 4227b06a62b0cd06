package barcode.encode;


/**
 * The Data Matrix C40 encoder, base of the Text (barcode.encode.TextEncoder) and X12
 * (barcode.encode.X12Encoder) encoders: three values per two codewords, with the look-ahead
 * that tells when another encodation is shorter. (ZXing's C40Encoder, which is not public.)
 */
public class C40Encoder implements Encoder {

    static final int ASCII = 0;
    static final int C40 = 1;
    static final int TEXT = 2;
    static final int X12 = 3;
    static final int EDIFACT = 4;
    static final int BASE256 = 5;
    static final char UNLATCH = 254;

    public final int latchCodeword;

    public C40Encoder(int latchCodeword) {
        this.latchCodeword = latchCodeword;
    }

    /** The encodation mode number (C40 = 1). */
    public int getEncodingMode() {
        return C40;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.currentChar();
            context.position++;
            int lastCharSize = encodeChar(c, buffer);
            int unwritten = (buffer.length() / 3) * 2;
            int curCodewordCount = context.codewordCount() + unwritten;
            context.updateSymbolInfo(curCodewordCount);
            int available = context.symbolInfo.dataCapacity - curCodewordCount;
            if (!context.hasMoreChars()) {
                // Leftover values that would not fit a triplet are given back as characters.
                StringBuilder removed = new StringBuilder();
                if ((buffer.length() % 3) == 2 && available != 2) {
                    lastCharSize = backtrackOneCharacter(context, buffer, removed, lastCharSize);
                }
                while ((buffer.length() % 3) == 1 && (lastCharSize > 3 || available != 1)) {
                    lastCharSize = backtrackOneCharacter(context, buffer, removed, lastCharSize);
                }
                break;
            }
            if ((buffer.length() % 3) == 0) {
                int newMode = lookAheadTest(context.message, context.position, getEncodingMode());
                if (newMode != getEncodingMode()) {
                    context.pendingEncodation = ASCII;
                    break;
                }
            }
        }
        handleEOD(context, buffer);
    }

    private int backtrackOneCharacter(EncoderContext context, StringBuilder buffer, StringBuilder removed,
                                      int lastCharSize) {
        int count = buffer.length();
        buffer.delete(count - lastCharSize, count);
        context.position--;
        char c = context.currentChar();
        lastCharSize = encodeChar(c, removed);
        context.symbolInfo = null;
        return lastCharSize;
    }

    /** Writes the first three values of buffer as two codewords and removes them. */
    public static void writeNextTriplet(EncoderContext context, StringBuilder buffer) {
        int v = (1600 * buffer.charAt(0)) + (40 * buffer.charAt(1)) + buffer.charAt(2) + 1;
        context.appendCodeword((char) (v / 256));
        context.appendCodeword((char) (v % 256));
        buffer.delete(0, 3);
    }

    /** Appends the C40 values of c to out; returns how many. */
    public int encodeChar(char c, StringBuilder out) {
        if (c == ' ') {
            out.append((char) 3);
            return 1;
        }
        if (c >= '0' && c <= '9') {
            out.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 'A' && c <= 'Z') {
            out.append((char) (c - 65 + 14));
            return 1;
        }
        if (c < ' ') {
            out.append((char) 0); // Shift 1 Set
            out.append(c);
            return 2;
        }
        if (c <= '/') {
            out.append((char) 1); // Shift 2 Set
            out.append((char) (c - 33));
            return 2;
        }
        if (c <= '@') {
            out.append((char) 1); // Shift 2 Set
            out.append((char) (c - 58 + 15));
            return 2;
        }
        if (c <= '_') {
            out.append((char) 1); // Shift 2 Set
            out.append((char) (c - 91 + 22));
            return 2;
        }
        if (c <= 127) {
            out.append((char) 2); // Shift 3 Set
            out.append((char) (c - 96));
            return 2;
        }
        out.append("\u0001\u001e"); // Shift 2, Upper Shift
        return 2 + encodeChar((char) (c - 128), out);
    }

    /** Writes what is left in buffer at the end of this encodation and returns to ASCII. */
    public void handleEOD(EncoderContext context, StringBuilder buffer) {
        int unwritten = (buffer.length() / 3) * 2;
        int rest = buffer.length() % 3;
        int curCodewordCount = context.codewordCount() + unwritten;
        context.updateSymbolInfo(curCodewordCount);
        int available = context.symbolInfo.dataCapacity - curCodewordCount;
        if (rest == 2) {
            buffer.append((char) 0); // Shift 1
            while (buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }
            if (context.hasMoreChars()) {
                context.appendCodeword(UNLATCH);
            }
        } else if (available == 1 && rest == 1) {
            while (buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }
            if (context.hasMoreChars()) {
                context.appendCodeword(UNLATCH);
            }
            context.position--;
        } else if (rest == 0) {
            while (buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }
            if (available > 0 || context.hasMoreChars()) {
                context.appendCodeword(UNLATCH);
            }
        } else {
            throw new IllegalStateException("Unexpected case.");
        }
        context.pendingEncodation = ASCII;
    }

    /** Rejects a character the encodation cannot represent. */
    public static void illegalCharacter(char c) {
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + Integer.toHexString(c) + ')');
    }

    /**
     * The Data Matrix look-ahead test (ISO/IEC 16022 annex P): the encodation that is shortest for
     * the text from startpos on, given the current one.
     */
    public static int lookAheadTest(String msg, int startpos, int currentMode) {
        int newMode = lookAhead(msg, startpos, currentMode);
        if (currentMode == X12 && newMode == X12) {
            int endpos = Math.min(startpos + 3, msg.length());
            for (int i = startpos; i < endpos; i++) {
                if (!isNativeX12(msg.charAt(i))) {
                    return ASCII;
                }
            }
        } else if (currentMode == EDIFACT && newMode == EDIFACT) {
            int endpos = Math.min(startpos + 4, msg.length());
            for (int i = startpos; i < endpos; i++) {
                if (!isNativeEdifact(msg.charAt(i))) {
                    return ASCII;
                }
            }
        }
        return newMode;
    }

    private static int lookAhead(String msg, int startpos, int currentMode) {
        if (startpos >= msg.length()) {
            return currentMode;
        }
        float[] charCounts;
        if (currentMode == ASCII) {
            charCounts = new float[] {0, 1, 1, 1, 1, 1.25f};
        } else {
            charCounts = new float[] {1, 2, 2, 2, 2, 2.25f};
            charCounts[currentMode] = 0;
        }
        int charsProcessed = 0;
        int[] counts = new int[6];
        while (true) {
            if (startpos + charsProcessed == msg.length()) {
                int[] mins = new int[6];
                int min = findMinimums(charCounts, counts, mins);
                int minCount = 0;
                for (int m : mins) {
                    minCount += m;
                }
                if (counts[ASCII] == min) {
                    return ASCII;
                }
                if (minCount == 1) {
                    if (mins[BASE256] > 0) {
                        return BASE256;
                    }
                    if (mins[EDIFACT] > 0) {
                        return EDIFACT;
                    }
                    if (mins[TEXT] > 0) {
                        return TEXT;
                    }
                    if (mins[X12] > 0) {
                        return X12;
                    }
                }
                return C40;
            }
            char c = msg.charAt(startpos + charsProcessed);
            charsProcessed++;
            boolean extended = c >= 128 && c <= 255;

            if (c >= '0' && c <= '9') {
                charCounts[ASCII] += 0.5f;
            } else {
                charCounts[ASCII] = (float) Math.ceil(charCounts[ASCII]) + (extended ? 2 : 1);
            }
            charCounts[C40] += isNativeC40(c) ? 2.0f / 3.0f : extended ? 8.0f / 3.0f : 4.0f / 3.0f;
            charCounts[TEXT] += isNativeText(c) ? 2.0f / 3.0f : extended ? 8.0f / 3.0f : 4.0f / 3.0f;
            charCounts[X12] += isNativeX12(c) ? 2.0f / 3.0f : extended ? 13.0f / 3.0f : 10.0f / 3.0f;
            charCounts[EDIFACT] += isNativeEdifact(c) ? 3.0f / 4.0f : extended ? 17.0f / 4.0f : 13.0f / 4.0f;
            charCounts[BASE256]++;

            if (charsProcessed >= 4) {
                findMinimums(charCounts, counts, new int[6]);
                if (counts[ASCII] < min(counts[BASE256], counts[C40], counts[TEXT], counts[X12], counts[EDIFACT])) {
                    return ASCII;
                }
                if (counts[BASE256] < counts[ASCII]
                        || counts[BASE256] + 1 < min(counts[C40], counts[TEXT], counts[X12], counts[EDIFACT])) {
                    return BASE256;
                }
                if (counts[EDIFACT] + 1 < min(counts[BASE256], counts[C40], counts[TEXT], counts[X12], counts[ASCII])) {
                    return EDIFACT;
                }
                if (counts[TEXT] + 1 < min(counts[BASE256], counts[C40], counts[EDIFACT], counts[X12], counts[ASCII])) {
                    return TEXT;
                }
                if (counts[X12] + 1 < min(counts[BASE256], counts[C40], counts[EDIFACT], counts[TEXT], counts[ASCII])) {
                    return X12;
                }
                if (counts[C40] + 1 < min(counts[ASCII], counts[BASE256], counts[EDIFACT], counts[TEXT])) {
                    if (counts[C40] < counts[X12]) {
                        return C40;
                    }
                    if (counts[C40] == counts[X12]) {
                        for (int p = startpos + charsProcessed + 1; p < msg.length(); p++) {
                            char tc = msg.charAt(p);
                            if (tc == '\r' || tc == '*' || tc == '>') {
                                return X12;
                            }
                            if (!isNativeX12(tc)) {
                                break;
                            }
                        }
                        return C40;
                    }
                }
            }
        }
    }

    private static int findMinimums(float[] charCounts, int[] counts, int[] mins) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < 6; i++) {
            int current = counts[i] = (int) Math.ceil(charCounts[i]);
            if (min > current) {
                min = current;
                java.util.Arrays.fill(mins, 0);
            }
            if (min == current) {
                mins[i]++;
            }
        }
        return min;
    }

    private static int min(int first, int... rest) {
        int min = first;
        for (int v : rest) {
            min = Math.min(min, v);
        }
        return min;
    }

    private static boolean isNativeC40(char c) {
        return c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isNativeText(char c) {
        return c == ' ' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z');
    }

    private static boolean isNativeX12(char c) {
        return c == '\r' || c == '*' || c == '>' || isNativeC40(c);
    }

    private static boolean isNativeEdifact(char c) {
        return c >= ' ' && c <= '^';
    }
}
