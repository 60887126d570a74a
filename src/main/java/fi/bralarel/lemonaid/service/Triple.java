/*
 * Holds three values of any types in public fields that cannot be reassigned.
 */
package fi.bralarel.lemonaid.service;

public class Triple<A, B, C> {
    public final A v1;
    public final B v2;
    public final C v3;

    public Triple(A v1, B v2, C v3) {
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
    }
}
