package app.galois;

/**
 * The finite field GF(size) built from a primitive polynomial, for Reed-Solomon arithmetic with
 * Polynomial. Elements are ints in [0, size); addition is XOR (see Polynomial.add).
 * E.g. the Data Matrix field is new GaloisField(0x012D, 256, 1), QR's new GaloisField(0x011D, 256, 0).
 */
public final class GaloisField
{
    public final int[] expTable;
    public final int[] logTable;
    public final Polynomial zero;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase)
    {
        this.generatorBase = generatorBase;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++)
        {
            expTable[i] = x;
            x *= 2;
            if (x >= size)
            {
                x ^= primitive;
                x &= size - 1;
            }
        }
        for (int i = 0; i < size - 1; i++)
        {
            logTable[expTable[i]] = i;
        }
        zero = new Polynomial(this, new int[] {0});
    }

    /** The polynomial coefficient * x^degree. */
    public Polynomial buildMonomial(int degree, int coefficient)
    {
        if (degree < 0)
            throw new IllegalArgumentException();
        if (coefficient == 0)
            return zero;
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new Polynomial(this, coefficients);
    }

    public int inverse(int a)
    {
        if (a == 0)
            throw new ArithmeticException();
        return expTable[expTable.length - 1 - logTable[a]];
    }

    public int multiply(int a, int b)
    {
        if (a == 0 || b == 0)
            return 0;
        return expTable[(logTable[a] + logTable[b]) % (expTable.length - 1)];
    }
}
