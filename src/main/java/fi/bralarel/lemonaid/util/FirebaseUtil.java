/*
 * Holds the parsed parts of a receipt database path and joins them back into the full path.
 */
package fi.bralarel.lemonaid.util;

/**
 * Database path helpers.
 */
public class FirebaseUtil {

    /**
     * The parts of a receipt path "/r/<companyUid>/<year>/<month>/<key>".
     */
    public static class ReceiptPathComponents {
        public final Integer year;
        public final Integer month;
        public final Long companyUid;
        public final String key;

        public ReceiptPathComponents(Integer year, Integer month, Long companyUid, String key) {
            this.year = year;
            this.month = month;
            this.companyUid = companyUid;
            this.key = key;
        }

        /**
         * Concatenates the parts as they are, so the month is not zero-padded and a null part
         * prints as "null". For example, company 7, year 2024, month 3 and key k give
         * "/r/7/2024/3/k".
         */
        public String getFullReceiptPath() {
            return "/r/" + companyUid + "/" + year + "/" + month + "/" + key;
        }
    }
}
