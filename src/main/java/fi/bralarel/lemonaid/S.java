package fi.bralarel.lemonaid;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared state across screens.
 */
public class S {
    /** Receipt paths queued for deletion. */
    public static Map<String, Object> imagesToBeDeleted = new HashMap<>();
}
