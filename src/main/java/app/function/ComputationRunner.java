/*
 * Contract for running a Computation, whose get yields a T, and returning a T.
 */
package app.function;

public interface ComputationRunner
{
    <T> T execute(Computation<T> computation);

    public static interface Computation<T>
    {
        T get();
    }
}
