package app.galois;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import org.junit.Test;

import billing.MultiModeHolder;

/** Reed-Solomon arithmetic over the Data Matrix field GF(256), primitive 0x12D. */
public class PolynomialTest {

    private final GaloisField field = new GaloisField(0x012D, 256, 1);

    @Test
    public void polynomialArithmetic() {
        Polynomial p = new Polynomial(field, new int[] {0, 3, 5}); // 3x + 5, leading zero dropped
        Polynomial q = new Polynomial(field, new int[] {1, 2});    // x + 2
        assertArrayEquals(new int[] {3, 5}, p.coefficients);
        assertArrayEquals(new int[] {2, 7}, p.add(q).coefficients);
        assertSame(q, field.zero.add(q));
        // (3x + 5)(x + 2) = 3x^2 + (6 ^ 5)x + 10
        Polynomial product = p.multiply(q);
        assertArrayEquals(new int[] {3, 3, 10}, product.coefficients);
        assertEquals(0, product.evaluateAt(2)); // 2 is the root of x + 2
        assertEquals(5, p.evaluateAt(0));
        assertEquals(6, p.evaluateAt(1));
        assertEquals(3, p.evaluateAt(2));
        assertArrayEquals(new int[] {6, 10, 0}, p.multiplyByMonomial(1, 2).coefficients);
        assertTrue(p.multiplyByMonomial(3, 0).isZero());
        // 0x80 * 2 overflows and is reduced by the primitive: 0x100 ^ 0x12D = 0x2D
        assertArrayEquals(new int[] {0x2D}, new Polynomial(field, new int[] {0x80}).multiplyScalar(2).coefficients);
        assertEquals("a^2x^2 + ax + 1", new Polynomial(field, new int[] {4, 2, 1}).toString());
    }

    @Test
    public void errorCorrectionMatchesDataMatrix() {
        // The 8x8 symbol for "123456": three data codewords, five error correction codewords
        int[] data = {142, 164, 186, 0, 0, 0, 0, 0};
        new MultiModeHolder(field).encodeErrorCorrection(5, data);
        assertArrayEquals(new int[] {142, 164, 186, 114, 25, 5, 88, 102}, data);

        int[] longer = {66, 129, 70, 138, 7, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        int[] expected = longer.clone();
        new ReedSolomonEncoder(GenericGF.DATA_MATRIX_FIELD_256).encode(expected, 9);
        new MultiModeHolder(field).encodeErrorCorrection(9, longer);
        assertArrayEquals(expected, longer);
    }
}
