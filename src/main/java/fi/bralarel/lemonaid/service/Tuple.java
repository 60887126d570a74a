/*
 * Holds two values of any types in public fields that cannot be reassigned.
 */
package fi.bralarel.lemonaid.service;

public class Tuple<A, B> {
    public final A v1;
    public final B v2;

    public Tuple(A v1, B v2) {
        this.v1 = v1;
        this.v2 = v2;
    }
}
