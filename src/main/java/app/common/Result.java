/*
 * Wraps a thrown exception in Failure and lets callers pull it back out of any value.
 * exceptionOrNull returns the exception for a Failure and null for anything else, including null.
 */
package app.common;

import java.io.Serializable;

import app.util.checks.NullChecks;

public final class Result<T> implements Serializable {
    public static Throwable exceptionOrNull(Object value) {
        if (value instanceof Failure)
            return ((Failure) value).exception;
        return null;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        @Override
        public boolean equals(Object other) {
            // Two Failures are equal when their exceptions are equal by NullChecks.valuesEqual.
            if (other instanceof Failure) {
                final Throwable otherException = ((Failure) other).exception;
                if (NullChecks.valuesEqual(exception, otherException))
                    return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // There is no null test here, so this call depends on the constructor's check on
            // exception.
            return exception.hashCode();
        }

        public Failure(final Throwable exception) {
            NullChecks.checkParameterNotNull(exception, "exception");
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ')';
        }
    }
}
