/*
 * Checks that a sign-in fills the user, email and payment-method subjects from a loaded database
 * tree, and that signing out empties all three. The tree is loaded before the services are
 * fetched, and every assertion reads a subject's current value.
 */
package fi.bralarel.lemonaid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.StandInTestBase;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethods;
import fi.bralarel.lemonaid.firebase.FirebaseUser;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class RxUserServiceTest extends StandInTestBase {

    @Test
    public void signedInUsersDataAndPaymentMethodsReachSubjectsUntilSignOut() {
        // The p field is one comma-and-space string that must come back as two trimmed items, and
        // the payment methods are keyed '5' and '3' with order 2 and 1.
        FirebaseDatabase.load("{u: {uid1: {c: 7, p: 'cameraview, editamount', ak: true}},"
                + " p: {uid1: {'5': {nameList: 'Oma kortti', order: 2}, '3': {nameList: 'Yrityksen kortti', isDefault: true, order: 1}}}}");
        RxUserService users = RxUserService.get();
        RxPaymentMethodsService methods = RxPaymentMethodsService.get();
        idle();

        signIn("uid1", "maija@example.fi");

        FirebaseUser user = users.userSubject.getValue().get();
        assertEquals(Long.valueOf(7), user.customer);
        assertEquals(Arrays.asList("cameraview", "editamount"), user.processParts);
        assertEquals("maija@example.fi", users.emailSubject.getValue().get());
        List<FirebasePaymentMethod> list = methods.methodsSubject.getValue().get();
        // Numeric key order and the order fields both put 3 before 5, so this does not show which
        // one decides; the shared selvitettavat method comes last.
        assertEquals(Arrays.asList(3L, 5L, FirebasePaymentMethods.selvitettavatPaymentMethod.identifier),
                Arrays.asList(list.get(0).identifier, list.get(1).identifier, list.get(2).identifier));
        // 3 is the entry stored with isDefault: true.
        assertEquals(Long.valueOf(3), methods.getDefaultPaymentMethod(list, null).identifier);

        // The stub's signOut notifies listeners only when someone was signed in, and it posts
        // those calls to the main looper.
        FirebaseAuth.getInstance().signOut();
        idle();

        assertTrue(users.getCurrentUser().isEmpty());
        assertTrue(users.emailSubject.getValue().isEmpty());
        assertTrue(methods.getCurrentPaymentMethods().isEmpty());
    }
}
