/*
 * Holds the state of one encoding pass: the message as ISO-8859-1 characters, the codewords
 * written so far, and a read position, with skipAtEnd trimming the tail. It also holds the symbol
 * size, which is chosen again only when the codeword count outgrows it.
 */
package barcode.encode;

import java.nio.charset.StandardCharsets;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

public final class EncoderContext {

    public final String message;
    public final StringBuilder codewords;
    public SymbolShapeHint mode;
    public int pendingEncodation;

    public EncoderContext(String msg) {
        byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            char ch = (char) (b & 0xff);
            // Characters that ISO-8859-1 cannot hold are encoded as '?', so a '?' byte whose
            // source character is not '?' marks one of them. Each char gives exactly one byte, so
            // sb.length() indexes the matching source character. For A€, the € becomes '?' at
            // index 1 and the constructor throws.
            if (ch == '?' && msg.charAt(sb.length()) != '?') {
                throw new IllegalArgumentException(
                        "Message contains characters outside ISO-8859-1 encoding.");
            }
            sb.append(ch);
        }

        this.message = sb.toString();
        this.mode = SymbolShapeHint.FORCE_NONE;
        this.codewords = new StringBuilder(msg.length());
        this.pendingEncodation = -1;
    }

    public Dimension maxShape;
    public Dimension minShape;
    public SymbolInfo symbolInfo;
    public int skipAtEnd;
    public int position;

    public final int codewordCount() {
        return this.codewords.length();
    }

    public final char currentChar() {
        return this.message.charAt(this.position);
    }

    /**
     * @return true if not all characters are encoded
     */
    public final boolean hasMoreChars() {
        // With a 10-character message and skipAtEnd 2, this turns false once position reaches 8.
        return this.position < this.message.length() - this.skipAtEnd;
    }

    public final void updateSymbolInfo(int codewordCount) {
        // A new lookup happens only when none is chosen or codewordCount exceeds
        // symbolInfo.dataCapacity, so a smaller count keeps the current choice.
        if (this.symbolInfo == null || codewordCount > this.symbolInfo.dataCapacity) {
            this.symbolInfo = SymbolInfo.lookup(codewordCount, this.mode, this.minShape, this.maxShape);
        }
    }

    public final void appendCodeword(char codeword) {
        this.codewords.append(codeword);
    }
}
