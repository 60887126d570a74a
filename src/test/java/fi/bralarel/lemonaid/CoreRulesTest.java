/*
 * Checks core app rules against database contents loaded for each test. It covers the order of
 * selvitettavat entries and how they change the default payment method, the month index round
 * trip, amount formatting, and how a failed task becomes a readable message.
 */
package fi.bralarel.lemonaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.observers.TestObserver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.YearMonth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CoreRulesTest extends StandInTestBase {

    @Test
    public void selvitettavatAreNewestFirstAndTakeOverTheDefaultMethod() {
        // Uid1 belongs to customer 7, whose payment method 3 is marked default. Customer 7 has six
        // selvitettavat entries: ka and ke carry identical fields, and kf has no ym.
        FirebaseDatabase.load("{u: {uid1: {c: 7}}, p: {uid1: {'3': {isDefault: true}}}, r: {'7': {selvitettavat: {"
                + "ka: {ym: 2403, d: 5, a: 10}, kb: {ym: 2403, d: 5, a: 20.5}, kc: {ym: 2403, d: 12}, kd: {ym: 2404, d: 1},"
                + " ke: {ym: 2403, d: 5, a: 10}, kf: {d: 30}}}}}");
        RxReceiptService service = RxReceiptService.get();
        // Both observers subscribe before sign-in, so they see every emission the sign-in causes;
        // only the last emission is checked.
        TestObserver<Optional<List<DataSnapshot>>> selvitettavat = service.selvitettavatObservable.test();
        TestObserver<Optional<FirebasePaymentMethod>> defaultMethod = service.defaultPaymentMethodObservable.test();
        signIn("uid1", "maija@example.fi");

        List<String> keys = new ArrayList<>();
        for (DataSnapshot ds : selvitettavat.values().get(selvitettavat.values().size() - 1).get()) {
            keys.add(ds.getKey());
        }
        // The expected order lists kf, the entry without ym, last, and keeps ka ahead of ke
        // although their fields are equal.
        assertEquals(Arrays.asList("kd", "kc", "kb", "ka", "ke", "kf"), keys);
        // While entries exist, the default is the shared selvitettavat method rather than method
        // 3.
        assertSame(FirebasePaymentMethods.selvitettavatPaymentMethod, defaultMethod.values().get(defaultMethod.values().size() - 1).get());

        // Removing every entry makes the default fall back to the user's own default method,
        // identifier 3.
        FirebaseDatabase.getInstance().getReference("/r/7/selvitettavat").setValue(null);
        idle();
        assertEquals(Long.valueOf(3), defaultMethod.values().get(defaultMethod.values().size() - 1).get().identifier);
    }

    @Test
    public void monthByIndexInvertsThePagerIndex() {
        for (YearMonth month : Arrays.asList(YearMonth.of(2024, 1), YearMonth.of(2024, 12), YearMonth.of(1999, 7))) {
            // Builds the index with the formula the method inverts. For 2024-12 the index is
            // 102024 * 12 + 12 = 1224300; index - 1 = 1224299 splits into 102024 and remainder 11,
            // giving year 2024 and month 12.
            assertEquals(month, LemonUtil.getMonthByIndex((month.getYear() + 100000) * 12 + month.getMonthValue()));
        }
    }

    @Test
    public void amountsShowTwoDecimalsWithComma() {
        assertEquals("12,50", LemonUtil.getFinnishFormattedAmount(12.5));
        // 1234.567 rounds half up to 1234.57.
        assertEquals("1234,57", LemonUtil.getFinnishFormattedAmount(1234.567));
        // The double sum is 0.30000000000000004; BigDecimal.valueOf takes its shortest decimal
        // form, which rounds to 0.30.
        assertEquals("0,30", LemonUtil.getFinnishFormattedAmount(0.1 + 0.2));
    }

    @Test
    public void awaitedTaskFailureIsThrownUncheckedAndExplained() {
        try {
            // No account has this address, so the task fails and await rethrows the failure
            // unchecked.
            LemonUtil.await(FirebaseAuth.getInstance().sendPasswordResetEmail("nobody@example.fi"));
            fail();
        } catch (RuntimeExecutionException e) {
            // getErrorMessage unwraps the RuntimeExecutionException down to the auth error and
            // maps it to the localized text.
            assertEquals("Käyttäjää ei löydy", LemonUtil.getErrorMessage(RuntimeEnvironment.getApplication(), e));
        }
        // Errors that are not auth errors get no message.
        assertNull(LemonUtil.getErrorMessage(RuntimeEnvironment.getApplication(), new IllegalStateException()));
    }
}
