/*
 * Describes the Data Matrix symbol sizes and picks one for a message. SYMBOLS lists the sizes,
 * each built from capacity, error-correction, per-region module size, region count and
 * interleaving numbers; lookup walks that list in order, skips entries that break the shape hint
 * or the size limits, and returns the first whose data capacity fits. horizontalRegions and
 * verticalRegions turn the region count into a grid so the full matrix size can be measured, and
 * the two block getters give the Reed-Solomon interleaving.
 */
package barcode.encode;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * A Data Matrix symbol size: data and error-correction capacity, module size, data regions and
 * Reed-Solomon interleaving. lookup() picks the smallest symbol that holds a given number of
 * codewords. (ZXing's SymbolInfo, whose full constructor is not public.)
 */
public class SymbolInfo {

    /**
     * The listed SymbolInfo entries run in non-decreasing data capacity, so lookup's first fit
     * among them is the smallest; where two share a capacity (5, 22) the square one comes first
     * and wins unless FORCE_RECTANGLE skips it.
     */
    static final SymbolInfo[] SYMBOLS = {
            new SymbolInfo(false, 3, 5, 8, 8, 1, 3, 5),
            new SymbolInfo(false, 5, 7, 10, 10, 1, 5, 7),
            new SymbolInfo(true, 5, 7, 16, 6, 1, 5, 7),
            new SymbolInfo(false, 8, 10, 12, 12, 1, 8, 10),
            new SymbolInfo(true, 10, 11, 14, 6, 2, 10, 11),
            new SymbolInfo(false, 12, 12, 14, 14, 1, 12, 12),
            new SymbolInfo(true, 16, 14, 24, 10, 1, 16, 14),
            new SymbolInfo(false, 18, 14, 16, 16, 1, 18, 14),
            new SymbolInfo(false, 22, 18, 18, 18, 1, 22, 18),
            new SymbolInfo(true, 22, 18, 16, 10, 2, 22, 18),
            new SymbolInfo(false, 30, 20, 20, 20, 1, 30, 20),
            new SymbolInfo(true, 32, 24, 16, 14, 2, 32, 24),
            new SymbolInfo(false, 36, 24, 22, 22, 1, 36, 24),
            new SymbolInfo(false, 44, 28, 24, 24, 1, 44, 28),
            new SymbolInfo(true, 49, 28, 22, 14, 2, 49, 28),
            new SymbolInfo(false, 62, 36, 14, 14, 4, 62, 36),
            new SymbolInfo(false, 86, 42, 16, 16, 4, 86, 42),
            new SymbolInfo(false, 114, 48, 18, 18, 4, 114, 48),
            new SymbolInfo(false, 144, 56, 20, 20, 4, 144, 56),
            new SymbolInfo(false, 174, 68, 22, 22, 4, 174, 68),
            new SymbolInfo(false, 204, 84, 24, 24, 4, 102, 42),
            new SymbolInfo(false, 280, 112, 14, 14, 16, 140, 56),
            new SymbolInfo(false, 368, 144, 16, 16, 16, 92, 36),
            new SymbolInfo(false, 456, 192, 18, 18, 16, 114, 48),
            new SymbolInfo(false, 576, 224, 20, 20, 16, 144, 56),
            new SymbolInfo(false, 696, 272, 22, 22, 16, 174, 68),
            new SymbolInfo(false, 816, 336, 24, 24, 16, 136, 56),
            new SymbolInfo(false, 1050, 408, 18, 18, 36, 175, 68),
            new SymbolInfo(false, 1304, 496, 20, 20, 36, 163, 62),
            new SquareSymbolInfo(),
    };

    public final boolean rectangular;
    /** Data capacity in codewords. */
    public final int dataCapacity;
    public final int errorCodewords;
    /**
     * Module width of one data region, not of the whole symbol; lookup multiplies it by
     * horizontalRegions().
     */
    public final int matrixWidth;
    public final int matrixHeight;
    public final int dataRegions;
    /**
     * Data codewords per interleaved block; for the 204-codeword entry, 102 gives two blocks.
     */
    public final int rsBlockData;
    public final int rsBlockError;

    public SymbolInfo(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight,
               int dataRegions, int rsBlockData, int rsBlockError) {
        this.rectangular = rectangular;
        this.dataCapacity = dataCapacity;
        this.errorCodewords = errorCodewords;
        this.matrixWidth = matrixWidth;
        this.matrixHeight = matrixHeight;
        this.dataRegions = dataRegions;
        this.rsBlockData = rsBlockData;
        this.rsBlockError = rsBlockError;
    }

    /**
     * The smallest symbol of the given shape (and within the size limits, if any) that holds
     * dataCodewords; throws IllegalArgumentException if none does.
     */
    public static SymbolInfo lookup(int dataCodewords, SymbolShapeHint shape, Dimension minSize, Dimension maxSize) {
        for (SymbolInfo symbol : SYMBOLS) {
            if (shape == SymbolShapeHint.FORCE_SQUARE && symbol.rectangular) {
                continue;
            }
            if (shape == SymbolShapeHint.FORCE_RECTANGLE && !symbol.rectangular) {
                continue;
            }
            // For example, the 62-codeword entry has 4 regions, a 2 by 2 grid, so 14 becomes 28
            // modules each way.
            int width = symbol.matrixWidth * symbol.horizontalRegions();
            int height = symbol.matrixHeight * symbol.verticalRegions();
            // A null limit means no limit; width and height are checked separately.
            if (minSize != null && (width < minSize.getWidth() || height < minSize.getHeight())) {
                continue;
            }
            if (maxSize != null && (width > maxSize.getWidth() || height > maxSize.getHeight())) {
                continue;
            }
            if (dataCodewords <= symbol.dataCapacity) {
                return symbol;
            }
        }
        throw new IllegalArgumentException("Can't find a symbol arrangement that matches the message. Data codewords: "
                + dataCodewords);
    }

    /**
     * Two regions lie side by side, so horizontal is 2 and vertical 1: the 10-codeword entry
     * measures 28 by 6.
     */
    final int horizontalRegions() {
        switch (dataRegions) {
            case 1:
                return 1;
            case 2:
            case 4:
                return 2;
            case 16:
                return 4;
            case 36:
                return 6;
            default:
                // Any count other than 1, 2, 4, 16 or 36 throws, so lookup stops with this
                // exception on such an entry.
                throw new IllegalStateException("Cannot handle this number of data regions");
        }
    }

    final int verticalRegions() {
        switch (dataRegions) {
            case 1:
            case 2:
                return 1;
            case 4:
                return 2;
            case 16:
                return 4;
            case 36:
                return 6;
            default:
                throw new IllegalStateException("Cannot handle this number of data regions");
        }
    }

    /** Data codewords of one interleaved Reed-Solomon block. */
    public int getDataLengthForInterleavedBlock(int index) {
        // Every block has the same length, so index is not used.
        return rsBlockData;
    }

    /** Number of interleaved Reed-Solomon blocks. */
    public int getInterleavedBlockCount() {
        // Integer division: 1304 / 163 gives 8 blocks, and 496 error codewords over 8 blocks is
        // the 62 of rsBlockError.
        return dataCapacity / rsBlockData;
    }
}
