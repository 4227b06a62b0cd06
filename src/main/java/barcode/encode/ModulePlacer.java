/*
 * Writes the bits of codewords taken from text into a width-by-height grid, one byte per module,
 * where -1 marks a module not yet set.
 */
package barcode.encode;

import java.util.Arrays;

public final class ModulePlacer {

    public final CharSequence text;
    public final byte[] modules;
    public final int width;
    public final int height;

    public ModulePlacer(String text, int width, int height) {
        this.text = text;
        this.width = width;
        this.height = height;
        this.modules = new byte[width * height];
        Arrays.fill(modules, (byte) -1);
    }

    public final void setModule(int row, int col, int place, int bit) {
        // negative coordinates wrap around to the opposite edge
        if (row < 0) {
            row += this.height;
            // A negative row wraps to the bottom and shifts the column by 4 - ((height + 4) % 8);
            // for height 10 that is 4 - 6, so the column moves left by 2.
            col += 4 - ((this.height + 4) % 8);
        }
        if (col < 0) {
            col += this.width;
            row += 4 - ((this.width + 4) % 8);
        }

        int n = this.text.charAt(place);
        // Bit 1 is the most significant: bit 1 tests 0x80 and bit 8 tests 0x01.
        boolean bitValue = (n & (1 << (8 - bit))) != 0;
        this.modules[row * this.width + col] = (byte) (bitValue ? 1 : 0);
    }

    public final void placeCodeword(int row, int col, int pos) {
        setModule(row - 2, col - 2, pos, 1);
        setModule(row - 2, col - 1, pos, 2);
        setModule(row - 1, col - 2, pos, 3);
        setModule(row - 1, col - 1, pos, 4);
        setModule(row - 1, col, pos, 5);
        setModule(row, col - 2, pos, 6);
        setModule(row, col - 1, pos, 7);
        setModule(row, col, pos, 8);
    }
}
