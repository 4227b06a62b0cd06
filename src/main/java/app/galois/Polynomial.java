/*
 * Represents a polynomial over a GaloisField, storing coefficients from the highest degree down to
 * the constant term with leading zeros stripped. As a result, coefficients[0] is the leading
 * coefficient and is zero only for the zero polynomial. Coefficient addition is XOR, and
 * coefficient products go through field.multiply. add, multiply, multiplyScalar and
 * multiplyByMonomial each build a new normalised Polynomial, or return this, other or the field's
 * zero, and the binary operations require both operands to share the same field.
 */
package app.galois;

public final class Polynomial
{
    /**
     * Highest degree first; e.g. {3, 0, 1} stands for 3x^2 + 1.
     */
    public final int[] coefficients;
    public final GaloisField field;

    /**
     * An empty array is rejected. A leading zero is skipped along with the zeros after it, e.g.
     * {0, 0, 5, 2} becomes {5, 2}, and an all-zero array becomes {0}. An array without a leading
     * zero is stored as given, not copied.
     */
    public Polynomial(GaloisField field, int[] coefficients)
    {
        if (coefficients.length == 0)
            throw new IllegalArgumentException();

        this.field = field;
        int coefficientsLength = coefficients.length;
        if ((coefficientsLength > 1) && (coefficients[0] == 0))
        {
            int firstNonZero = 1;
            while ((firstNonZero < coefficientsLength) && (coefficients[firstNonZero] == 0))
                firstNonZero++;

            if (firstNonZero == coefficientsLength)
            {
                this.coefficients = new int[] {0};
            }
            else
            {
                this.coefficients = new int[(coefficientsLength - firstNonZero)];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0,
                        this.coefficients.length);
            }
        }
        else
        {
            this.coefficients = coefficients;
        }
    }

    /**
     * This works because the constructor leaves a zero leading coefficient only in the array {0}.
     */
    public boolean isZero()
    {
        return coefficients[0] == 0;
    }

    /**
     * Degree counts back from the end of the array: for {3, 0, 1}, degree 0 reads index 2 and
     * degree 2 reads index 0. A degree above the highest one throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getCoefficient(int degree)
    {
        return coefficients[coefficients.length - 1 - degree];
    }

    public int evaluateAt(int a)
    {
        if (a == 0)
        {
            // Just return the x^0 coefficient
            return getCoefficient(0);
        }
        int[] coefficients = this.coefficients;
        // At 1 every power of x is 1, so the value is the field sum, XOR, of all coefficients.
        if (a == 1)
        {
            // Just the sum of the coefficients
            int result = 0;
            for (int coefficient : coefficients)
            {
                result ^= coefficient;
            }
            return result;
        }
        // Horner's scheme: starting from the leading coefficient, each step multiplies by a and
        // XORs in the next coefficient; for {3, 0, 1} this gives (3·a XOR 0)·a XOR 1.
        int result = coefficients[0];
        int size = coefficients.length;
        for (int i = 1; i < size; i++)
        {
            result = field.multiply(a, result) ^ coefficients[i];
        }
        return result;
    }

    public Polynomial add(Polynomial other)
    {
        if (!field.equals(other.field))
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        if (isZero())
            return other;
        if (other.isZero())
            return this;

        // The shorter array lines up with the low-degree end of the longer one, whose extra
        // high-degree terms are copied unchanged. E.g. {1, 2} plus {5, 1, 3}: lengthDiff is 1,
        // giving {5, 1^1, 3^2} = {5, 0, 1}.
        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length)
        {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < largerCoefficients.length; i++)
        {
            sumDiff[i] = smallerCoefficients[i - lengthDiff] ^ largerCoefficients[i];
        }

        // The constructor strips any leading zeros produced when the top terms cancel.
        return new Polynomial(field, sumDiff);
    }
    public Polynomial multiplyScalar(int scalar)
    {
        // Zero and one short-circuit to the field's zero and to this object itself.
        if (scalar == 0)
            return field.zero;
        if (scalar == 1)
            return this;
        int size = coefficients.length;
        int[] product = new int[size];
        for (int i = 0; i < size; i++)
        {
            product[i] = field.multiply(coefficients[i], scalar);
        }

        return new Polynomial(field, product);
    }
    public Polynomial multiply(Polynomial other)
    {
        if (!field.equals(other.field))
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        if (isZero() || other.isZero())
            return field.zero;
        int[] aCoefficients = this.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Degrees add, so lengths m and n give m + n - 1 coefficients, and terms of equal degree
        // are combined with XOR.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++)
        {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++)
            {
                product[i + j] ^= field.multiply(aCoeff, bCoefficients[j]);
            }
        }

        return new Polynomial(field, product);
    }

    /**
     * Multiplies by coefficient·x^degree: each coefficient is scaled and degree zeros are appended
     * at the low end, e.g. {1, 1} with degree 2 and coefficient 1 becomes {1, 1, 0, 0}, that is
     * x^3 + x^2. A negative degree is rejected.
     */
    public Polynomial multiplyByMonomial(int degree, int coefficient)
    {
        if (degree < 0)
            throw new IllegalArgumentException();

        if (coefficient == 0)
            return field.zero;

        int size = coefficients.length;
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++)
        {
            product[i] = field.multiply(coefficients[i], coefficient);
        }

        return new Polynomial(field, product);
    }

    @Override
    public String toString()
    {
        // Writes terms from the highest degree down, skipping zero coefficients; a coefficient of
        // 1 is omitted except in the constant term.
        StringBuilder result = new StringBuilder(8 * (coefficients.length - 1));
        for (int degree = coefficients.length - 1; degree >= 0; degree--)
        {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0)
            {
                if (coefficient < 0)
                {
                    result.append(" - ");
                    coefficient = -coefficient;
                }
                else
                {
                    if (result.length() > 0)
                    {
                        result.append(" + ");
                    }
                }
                if ((degree == 0) || (coefficient != 1))
                {
                    if (coefficient == 0)
                        throw new IllegalArgumentException();
                    // The field's logTable gives the exponent k for which the coefficient is a^k,
                    // printed as 1, a or a^k.
                    int alphaPower = field.logTable[coefficient];
                    if (alphaPower == 0)
                    {
                        result.append('1');
                    }
                    else if (alphaPower == 1)
                    {
                        result.append('a');
                    }
                    else
                    {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                // Degree 1 prints as x and higher degrees as x^d, while the constant term adds no
                // power of x.
                if (degree != 0)
                {
                    if (degree == 1)
                    {
                        result.append('x');
                    }
                    else
                    {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }
}
