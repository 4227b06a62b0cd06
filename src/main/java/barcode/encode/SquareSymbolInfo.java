/*
 * Fixed symbol with 10 interleaved blocks; the block data length is 156 for arguments up to 8 and
 * 155 otherwise.
 */
package barcode.encode;


public final class SquareSymbolInfo extends SymbolInfo {
    public SquareSymbolInfo() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public final int getDataLengthForInterleavedBlock(int codewordCount) {
        return codewordCount <= 8 ? 156 : 155;
    }

    @Override
    public final int getInterleavedBlockCount() {
        return 10;
    }
}
