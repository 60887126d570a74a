/*
 * Sets up every edit-page test: before each test it clears the camera service, loads DB into the
 * Firebase database, creates and signs in account uid1, creates the user, payment method and
 * suggestion services and idles. loadWith adds more top-level nodes to the same data, and start
 * opens EditActivity either for a new receipt or, with a path, for a stored one.
 */
package fi.bralarel.lemonaid.activity.receipt.edit;


import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.StandInTestBase;
import fi.bralarel.lemonaid.service.CameraService;
import fi.bralarel.lemonaid.service.RxPaymentMethodsService;
import fi.bralarel.lemonaid.service.RxSuggestionsService;
import fi.bralarel.lemonaid.service.RxUserService;
import fi.bralarel.lemonaid.stubs.Accounts;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Signs in user uid1 (customer 7) with two payment methods and VAT steps 0, 14, 24. */
public abstract class EditTestBase extends StandInTestBase {

    /**
     * Written with single quotes for readability; each use replaces them with double quotes to get
     * JSON. loadWith relies on the last character being the top-level closing brace.
     */
    static final String DB = "{'u':{'uid1':{'c':7,'p':'cameraview,editpaymentmethod,editamount,editdate,editalv','a':'0,14,24'}},"
            + "'p':{'uid1':{'1':{'nameList':'Käteinen','order':1},'2':{'nameList':'Kortti','order':2}}},"
            + "'a':{'s':{'uid1':{'0':'Lounas','1':'Taksi'}}}}";

    @Before
    public void signIn() {
        // Cleared so each test gets a new camera service instead of the one left by an earlier
        // test.
        CameraService.INSTANCE = null;
        FirebaseDatabase.load(DB.replace('\'', '"'));
        Accounts.Account account = Accounts.add("uid1", "a@b.fi", "salasana", null);
        FirebaseAuth.getInstance().signInWithCustomToken(Accounts.issueToken(account));
        // Services are created after sign-in, and idle lets their first loads finish.
        RxUserService.get();
        RxPaymentMethodsService.get();
        RxSuggestionsService.getInstance();
        idle();
    }

    /** Loads the signed-in user's data plus more top-level nodes, e.g. ",'r':{...}". */
    static void loadWith(String moreNodes) {
        // Cuts DB's final brace, appends moreNodes and closes again: "{...}" with ",'r':{...}"
        // becomes "{...,'r':{...}}", one object with r added at the top level.
        FirebaseDatabase.load((DB.substring(0, DB.length() - 1) + moreNodes + "}").replace('\'', '"'));
        idle();
    }

    /**
     * A null luk starts a new receipt; otherwise the path goes in the "luk" extra, for example
     * /r/7/2024/3/k1. setup() runs the activity through create, start and resume.
     */
    static EditActivity start(String luk) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        if (luk != null) {
            intent.putExtra("luk", luk);
        }
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }
}
