package barcode.encode;

public final class TextEncoder extends C40Encoder {
    public TextEncoder() {
        super(8);
    }

    @Override
    public final int getEncodingMode() {
        return TEXT;
    }

    @Override
    public final int encodeChar(char c, StringBuilder out) {
        if (c == ' ') {// Space-char
            out.append((char) 3);
            return 1;
        }
        if (c >= '0' && c <= '9') {
            out.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 'a' && c <= 'z') {
            out.append((char) (c - 97 + 14));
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
        if (c >= '[' && c <= '_') {
            out.append((char) 1); // Shift 2 Set
            out.append((char) (c - 91 + 22));
            return 2;
        }
        if (c == '`') {
            out.append((char) 2); // Shift 3 Set
            out.append((char) (c - 96));
            return 2;
        }
        if (c <= 'Z') {
            out.append((char) 2); // Shift 3 Set
            out.append((char) (c - 65 + 1));
            return 2;
        }
        if (c <= 127) {
            out.append((char) 2); // Shift 3 Set
            out.append((char) (c - 123 + 27));
            return 2;
        }
        out.append("\u0001\u001e"); // Shift 2, Upper Shift
        int len = 2;
        len += encodeChar((char) (c - 128), out);
        return len;
    }
}
