package barcode.encode;

import barcode.encode.f_2;

/**
 * Fixed configuration: every constructor argument and override result is a constant.
 */
public final class SquareSymbolInfo extends f_2 {
    public SquareSymbolInfo() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public final int a(int codewordCount) {
        return codewordCount <= 8 ? 156 : 155;
    }

    @Override
    public final int c() {
        return 10;
    }
}
