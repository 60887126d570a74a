/*
 * Feeds three successive values of the stored latest Android version through the database and
 * checks the nag flags the service emits: true for 87, false for 86 and false once the value is
 * removed.
 */
package fi.bralarel.lemonaid.service;

import static org.junit.Assert.assertEquals;

import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.StandInTestBase;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;

import java.util.Arrays;

public class AppVersionServiceTest extends StandInTestBase {

    @Test
    public void nagShowsOnlyWhileStoredVersionIsAboveThisBuild() {
        FirebaseDatabase.load("{common: {latestversion: {android: 87}}}");
        // Subscribing before the first idle records the flag for the loaded 87; each later change
        // is followed by idle so it is delivered before the next.
        TestObserver<Boolean> nag = AppVersionService.getInstance().showVersionNagDialogObservable.test();
        idle();
        FirebaseDatabase.getInstance().getReference("/common/latestversion/android").setValue(86);
        idle();
        FirebaseDatabase.getInstance().getReference("/common/latestversion/android").setValue(null);
        idle();

        nag.assertNoErrors();
        assertEquals(Arrays.asList(true, false, false), nag.values());
    }
}
