/*
 * Two language constants, each holding its code string, fi or en.
 */
package fi.bralarel.lemonaid.model;

public enum TuettuKieli {
    FI("fi"),
    EN("en");

    public final String code;

    TuettuKieli(String code) {
        this.code = code;
    }
}
