/*
 * Immutable two-value holder whose equality and hash treat null parts as ordinary values.
 */
package app.common;

import java.io.Serializable;

import app.util.checks.NullChecks;

public final class Pair<A, B> implements Serializable {
    public final A first;

    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Type arguments are erased, so any Pair with equal parts matches, for example ("a", 1),
        // whatever its declared types.
        if (!(o instanceof Pair)) return false;

        Pair pair = (Pair) o;

        if (!NullChecks.valuesEqual(first, pair.first)) return false;
        if (!NullChecks.valuesEqual(second, pair.second)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        // Null parts count as 0, so (null, null) hashes to 0 and (a, b) hashes to
        // 31*hash(a)+hash(b).
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ')';
    }
}
