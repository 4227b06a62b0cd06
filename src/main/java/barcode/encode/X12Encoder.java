/*
 * Encodes each allowed character as one X12 value and passes the values to the inherited triplet
 * writer three at a time. encode drives the loop: it moves context.position forward, appends to a
 * shared buffer through encodeChar, and after each full triplet asks lookAheadTest whether to stay
 * in X12. When it should not, encode sets pendingEncodation to ASCII and stops. handleEOD runs
 * once at the end and rewinds the position over values still in the buffer, so those characters
 * are read again.
 */
package barcode.encode;


public final class X12Encoder extends C40Encoder {
    public X12Encoder() {
        super(8);
    }

    @Override
    public final int getEncodingMode() {
        return X12;
    }

    @Override
    public final int encodeChar(char c, StringBuilder out) {
        // Each character maps to one value from 0 to 39: '\r' is 0, '*' is 1, '>' is 2, space is
        // 3, digits are 4 to 13 and capitals are 14 to 39. For example, 'B' gives 66 - 65 + 14 =
        // 15.
        char value;
        switch (c) {
            case ' ':
                value = 3;
                break;

            case '*':
                out.append((char) 1);
                return 1;

            case '>':
                out.append((char) 2);
                return 1;

            case '\r':
                value = 0;
                break;

            default:
                if (c >= '0' && c <= '9') {
                    // For example, '7' gives 55 - 48 + 4 = 11.
                    value = (char) (c - 48 + 4);
                    break;

                } else if (c >= 'A' && c <= 'Z') {
                    value = (char) (c - 65 + 14);
                    break;

                } else {
                    illegalCharacter(c);
                    throw null;
                }
        }
        out.append(value);
        return 1;
    }

    @Override
    public final void handleEOD(EncoderContext context, StringBuilder buffer) {
        // The symbol size is chosen for the codewords already written, so available is counted
        // against that size's dataCapacity.
        context.updateSymbolInfo(context.codewordCount());
        int available = context.symbolInfo.dataCapacity - context.codewordCount();
        int count = buffer.length();
        // encodeChar appends one value per character, so this rewinds one character per leftover value.
        context.position -= count;
        // 254 is skipped only when the remaining characters equal the codewords left before
        // symbolInfo.dataCapacity and both are at most 1, e.g. 1 and 1.
        if (context.message.length() - context.skipAtEnd - context.position > 1 || available > 1
                || context.message.length() - context.skipAtEnd - context.position != available) {
            context.appendCodeword(UNLATCH);
        }
        // Only a negative value is replaced, so the ASCII that encode sets when the lookahead ends
        // X12 is kept.
        if (context.pendingEncodation < 0) {
            context.pendingEncodation = ASCII;
        }
    }

    @Override
    public final void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.currentChar();

            // The position moves before encoding, so lookAheadTest starts at the next unread
            // character.
            context.position++;

            encodeChar(c, buffer);

            // Each character adds exactly one value, so a triplet completes on every third
            // character, e.g. after "ABC".
            if (buffer.length() % 3 == 0) {
                writeNextTriplet(context, buffer);
                int newMode = lookAheadTest(context.message, context.position, X12);
                if (newMode != X12) {
                    context.pendingEncodation = ASCII;
                    break;
                }
            }
        }
        handleEOD(context, buffer);
    }
}
