package barcode.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import org.junit.Test;

/** Data Matrix encoder parts: C40-family encoders, symbol size choice, module placement. */
public class DataMatrixEncodeTest {

    private static String codewords(EncoderContext context) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < context.codewords.length(); i++) {
            sb.append(i == 0 ? "" : " ").append((int) context.codewords.charAt(i));
        }
        return sb.toString();
    }

    @Test
    public void x12AndTextEncodeTripletsIntoCodewords() {
        // A, B, C are X12 values 14, 15, 16: 1600*14 + 40*15 + 16 + 1 = 23017 = 89*256 + 233
        EncoderContext x12 = new EncoderContext("ABC");
        new X12Encoder().encode(x12);
        assertEquals("89 233 254", codewords(x12));
        assertEquals(0, x12.pendingEncodation);
        assertEquals(3, x12.symbolInfo.dataCapacity); // the 8x8 symbol

        EncoderContext text = new EncoderContext("abc");
        new TextEncoder().encode(text);
        assertEquals("89 233 254", codewords(text));

        // Upper case in Text mode needs the shift 3 set
        StringBuilder values = new StringBuilder();
        assertEquals(2, new TextEncoder().encodeChar('A', values));
        assertEquals("\u0002\u0001", values.toString());
    }

    @Test
    public void x12HandsBackWhenTheLookAheadPrefersAnotherMode() {
        EncoderContext context = new EncoderContext("ABCabc");
        new X12Encoder().encode(context);
        assertEquals("89 233 254", codewords(context));
        assertEquals(3, context.position);
        assertTrue(context.hasMoreChars());
        try {
            new X12Encoder().encodeChar('a', new StringBuilder());
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void symbolInfoPicksTheSmallestSymbol() {
        EncoderContext context = new EncoderContext("x");
        context.updateSymbolInfo(4);
        assertEquals(5, context.symbolInfo.dataCapacity); // 10x10
        context.updateSymbolInfo(2);
        assertEquals(5, context.symbolInfo.dataCapacity); // kept
        context.updateSymbolInfo(1500);
        assertTrue(context.symbolInfo instanceof SquareSymbolInfo);
        assertEquals(10, context.symbolInfo.getInterleavedBlockCount());
        assertEquals(156, context.symbolInfo.getDataLengthForInterleavedBlock(8));
        assertEquals(155, context.symbolInfo.getDataLengthForInterleavedBlock(9));

        EncoderContext rectangle = new EncoderContext("x");
        rectangle.mode = SymbolShapeHint.FORCE_RECTANGLE;
        rectangle.updateSymbolInfo(4);
        assertEquals(5, rectangle.symbolInfo.dataCapacity);
        assertTrue(rectangle.symbolInfo.rectangular);
    }

    @Test
    public void modulePlacerWritesTheCodewordBitsInUtahShape() {
        ModulePlacer placer = new ModulePlacer("\u00B1", 8, 8); // 1011 0001
        placer.placeCodeword(2, 2, 0);
        byte[] m = placer.modules;
        assertEquals("1 0 1 1 0 0 0 1", m[0] + " " + m[1] + " " + m[8] + " " + m[9] + " " + m[10] + " "
                + m[16] + " " + m[17] + " " + m[18]);
        assertEquals(-1, m[3]);
        placer.setModule(-1, 3, 0, 1); // wraps to the last row
        assertEquals(1, m[7 * 8 + 3]);
    }
}
