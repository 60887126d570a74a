/*
 * Loads the example database from examples/database.json, read relative to the test run's working
 * directory, signs in as demo-user and checks that the suggestions subject then holds a value
 * containing Lounas.
 */
package fi.bralarel.lemonaid.service;

import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.StandInTestBase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class RxSuggestionsServiceTest extends StandInTestBase {

    @Test
    public void theExampleUserGetsExplanationSuggestions() throws Exception {
        FirebaseDatabase.load(new String(Files.readAllBytes(Paths.get("examples/database.json")), StandardCharsets.UTF_8));
        RxSuggestionsService suggestions = RxSuggestionsService.getInstance();

        signIn("demo-user", "demo@example.com");

        // The value is read right after sign-in with no idle, so it must already be set by then.
        assertTrue(suggestions.getSuggestionsSubject().getValue().get().contains("Lounas"));
    }
}
