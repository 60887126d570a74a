/*
 * Checks that starting the app and then signing a user in writes that user's Android client
 * version and a numeric timestamp under /common/clientversion.
 */
package fi.bralarel.lemonaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class LemonAidTest extends StandInTestBase {

    @Test
    public void startedAppReportsClientVersionWhenUserSignsIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LemonAid);
        // Nothing is written there before anyone signs in.
        assertNull(FirebaseDatabase.valueAt("/common/clientversion"));

        signIn("uid1", "maija@example.fi");

        Map<?, ?> report = (Map<?, ?>) FirebaseDatabase.valueAt("/common/clientversion/uid1/android");
        assertEquals(86L, report.get("version"));
        assertTrue(report.get("timestamp") instanceof Long);
    }
}
