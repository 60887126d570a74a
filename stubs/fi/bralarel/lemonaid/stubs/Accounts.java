// Stand-in sign-in accounts shared by the Auth, Functions and login backend stand-ins; a run or a test fills them, none is built in.
package fi.bralarel.lemonaid.stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Accounts {

    /** Run setting: a JSON file [{"uid","email","password","phone","disabled"}, ...] loaded at first use. */
    public static final String PROPERTY = "lemonaid.stubs.accounts";

    public static final class Account {
        public final String uid;
        public final String email;
        public volatile String password;
        /** The number login codes go to; null until one is added. */
        public volatile String phone;
        public final boolean disabled;

        Account(String uid, String email, String password, String phone, boolean disabled) {
            this.uid = uid;
            this.email = email;
            this.password = password;
            this.phone = phone;
            this.disabled = disabled;
        }
    }

    private static final List<Account> accounts = new CopyOnWriteArrayList<>();
    private static final Map<String, Account> tokens = new ConcurrentHashMap<>();

    static {
        String file = System.getProperty(PROPERTY);
        if (file != null) {
            try {
                load(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot load " + file, e);
            }
        }
    }

    private Accounts() {
    }

    /** Adds an account; phone may be null. */
    public static Account add(String uid, String email, String password, String phone) {
        Account account = new Account(uid, email, password, phone, false);
        accounts.add(account);
        return account;
    }

    /** Adds the accounts of a JSON array text. */
    public static void load(String json) throws org.json.JSONException {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            accounts.add(new Account(o.getString("uid"), o.getString("email"), o.getString("password"),
                    o.optString("phone", null), o.optBoolean("disabled", false)));
        }
    }

    /** Forgets every account and token. */
    public static void reset() {
        accounts.clear();
        tokens.clear();
    }

    public static Account byEmail(String email) {
        for (Account a : accounts) {
            if (a.email.equalsIgnoreCase(email == null ? "" : email.trim())) return a;
        }
        return null;
    }

    /** The sign-in error code for these credentials ("auth/..."), or null when they are right. */
    public static String check(String email, String password) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+")) return "auth/invalid-email";
        Account account = byEmail(email);
        if (account == null) return "auth/user-not-found";
        if (account.disabled) return "auth/user-disabled";
        if (!account.password.equals(password)) return "auth/wrong-password";
        return null;
    }

    /** A new custom token that signs in the account (FirebaseAuth.signInWithCustomToken). */
    public static String issueToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    /** The account a token was issued for, or null. */
    public static Account forToken(String token) {
        return token == null ? null : tokens.get(token);
    }
}
