package barcode.encode;


public final class ShortEncoder extends k8.e_2 {
    public ShortEncoder() {
        super(8);
    }

    @Override
    public final int i() {
        return 3;
    }

    @Override
    public final int e(char c, StringBuilder out) {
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
                    value = (char) (c - 48 + 4);
                    break;

                } else if (c >= 'A' && c <= 'Z') {
                    value = (char) (c - 65 + 14);
                    break;

                } else {
                    R(c);
                    throw null;
                }
        }
        out.append(value);
        return 1;
    }

    @Override
    public final void k(EncoderContext context, StringBuilder buffer) {
        context.updateSymbolInfo(context.codewordCount());
        int available = context.symbolInfo.b - context.codewordCount();
        int count = buffer.length();
        // e appends one value per character, so this rewinds one character per leftover value.
        context.position -= count;
        // 254 is skipped only when the remaining characters equal the codewords left before
        // symbolInfo.b and both are at most 1, e.g. 1 and 1.
        if (context.message.length() - context.skipAtEnd - context.position > 1 || available > 1
                || context.message.length() - context.skipAtEnd - context.position != available) {
            context.appendCodeword((char) 254);
        }
        if (context.pendingEncodation < 0) {
            context.pendingEncodation = 0;
        }
    }

    @Override
    public final void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreChars()) {
            char c = context.currentChar();

            context.position++;

            e(c, buffer);

            if (buffer.length() % 3 == 0) {
                n(context, buffer);
                int newMode = a0(context.message, context.position, 3);
                if (newMode != 3) {
                    context.pendingEncodation = 0;
                    break;
                }
            }
        }
        k(context, buffer);
    }
}
