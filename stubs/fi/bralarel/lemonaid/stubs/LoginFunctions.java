// Stand-in for the backend's two-factor login callables, run on the stand-in accounts; codes go to SmsOutbox.
package fi.bralarel.lemonaid.stubs;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginFunctions {

    /** A login that has passed the password check and waits for its code. */
    private static final class Attempt {
        final Accounts.Account account;
        String phone;
        String code;

        Attempt(Accounts.Account account) {
            this.account = account;
            this.phone = account.phone;
        }
    }

    private static final Map<String, Attempt> attempts = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private LoginFunctions() {
    }

    /** Forgets every login attempt, for tests. */
    public static void reset() {
        attempts.clear();
    }

    /** Answers a request map as the callable of that name does; unknown names throw. */
    public static HashMap<String, Object> call(String name, Map<String, ?> data) {
        HashMap<String, Object> answer = new HashMap<>();
        String email = (String) data.get("email");
        String error = Accounts.check(email, (String) data.get("password"));
        if (error != null) {
            answer.put("e", error);
            return answer;
        }
        String language = (String) data.get("valittuKieli");
        Attempt attempt = attempts.get(String.valueOf(data.get("loginCodeId")));
        if (attempt != null && attempt.account != Accounts.byEmail(email)) attempt = null;
        switch (name) {
            case "loginSalasanallaTallennaOngoing": {
                String id = UUID.randomUUID().toString();
                attempt = new Attempt(Accounts.byEmail(email));
                attempts.put(id, attempt);
                answer.put("loginCodeId", id);
                if (attempt.phone == null) answer.put("e", "auth/no-phone-number");
                else sendCode(attempt, language);
                return answer;
            }
            case "loginTallennaPuhelinOngoingiinJaLahettaaSms":
                if (attempt == null) {
                    answer.put("e", "auth/invalid-code");
                } else {
                    attempt.phone = (String) data.get("puhelinnumero");
                    sendCode(attempt, language);
                }
                return answer;
            case "loginLahettaaUusiKoodi":
                if (attempt == null || attempt.phone == null) answer.put("e", "auth/invalid-code");
                else sendCode(attempt, language);
                return answer;
            case "loginTarkistaTwoFactorKoodiaJaTallennaTyojonoon": {
                String code = String.valueOf(data.get("smsCode")).trim();
                if (attempt == null || attempt.code == null || !attempt.code.equals(code)) {
                    answer.put("e", "auth/invalid-code");
                    return answer;
                }
                attempts.values().remove(attempt);
                // A number given during this login becomes the account's number.
                attempt.account.phone = attempt.phone;
                HashMap<String, Object> tokens = new HashMap<>();
                tokens.put("lemonaidToken", Accounts.issueToken(attempt.account));
                answer.put("tokens", tokens);
                return answer;
            }
            default:
                // An unknown name throws IllegalArgumentException at once here, whereas a Firebase
                // callable that does not exist fails the call's Task with a
                // FirebaseFunctionsException of code NOT_FOUND.
                throw new IllegalArgumentException("NOT_FOUND: no callable named " + name);
        }
    }

    private static void sendCode(Attempt attempt, String language) {
        attempt.code = String.format("%06d", random.nextInt(1000000));
        String text = "en".equals(language) ? "Your login code: " + attempt.code : "Kirjautumiskoodisi: " + attempt.code;
        SmsOutbox.send(attempt.phone, text);
    }
}
