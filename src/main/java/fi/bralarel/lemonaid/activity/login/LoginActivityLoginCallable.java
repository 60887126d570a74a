/*
 * Login call that posts the email and password as JSON to a backend and maps the JSON reply into a
 * FirebaseService.Result. A reply carrying a lemonaidToken is exchanged for a Firebase sign-in via
 * signInWithCustomToken. A reply with an error, or with neither, becomes a Result holding an
 * AuthenticationError. The OkHttp call runs synchronously, so this must not run on the main
 * thread; network and JSON failures are thrown to the caller rather than wrapped.
 */
package fi.bralarel.lemonaid.activity.login;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.service.FirebaseService;
import fi.bralarel.lemonaid.util.LemonUtil;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginActivityLoginCallable implements Callable<FirebaseService.Result<AuthResult>> {
    private final LoginActivity activity;
    private final String email;
    private final String password;

    LoginActivityLoginCallable(LoginActivity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public FirebaseService.Result<AuthResult> call() throws IOException, JSONException {
        // The JSON body carries the email under key e and the password under key p, for example an
        // object with e set to the address and p set to the password.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject().put("e", email).put("p", password).toString());
        // The endpoint comes from the system property named by LoginActivity.BACKEND_URL_PROPERTY,
        // falling back to a fixed default when that property is unset.
        Request request = new Request.Builder()
                .url(System.getProperty(LoginActivity.BACKEND_URL_PROPERTY, "https://backend.example/api/1/monikirjaudu"))
                .post(body)
                .build();
        ResponseBody responseBody = new OkHttpClient().newCall(request).execute().body();
        FirebaseService.Result<AuthResult> result;
        // A missing response body becomes a failed Result holding a NullPointerException rather
        // than being thrown.
        if (responseBody == null) {
            result = new FirebaseService.Result<>(new NullPointerException("Response body is null!"));
        } else {
            JSONObject object = new JSONObject(responseBody.string());
            // An error field takes precedence over tokens. The four known auth codes map to
            // localized strings; any other code string is passed on verbatim as the
            // AuthenticationError message.
            if (object.optString("error", null) != null) {
                String error = object.getString("error");
                switch (error) {
                    case "auth/wrong-password":
                        result = new FirebaseService.Result<>(new LoginActivity.AuthenticationError(activity.getString(R.string.error_auth_wrong_password)));
                        break;
                    case "auth/user-disabled":
                        result = new FirebaseService.Result<>(new LoginActivity.AuthenticationError(activity.getString(R.string.error_auth_user_disabled)));
                        break;
                    case "auth/invalid-email":
                        result = new FirebaseService.Result<>(new LoginActivity.AuthenticationError(activity.getString(R.string.error_auth_invalid_email)));
                        break;
                    case "auth/user-not-found":
                        result = new FirebaseService.Result<>(new LoginActivity.AuthenticationError(activity.getString(R.string.error_auth_user_not_found)));
                        break;
                    default:
                        result = new FirebaseService.Result<>(new LoginActivity.AuthenticationError(error));
                        break;
                }
            } else if (object.optJSONObject("tokens") != null
                    && object.optJSONObject("tokens").optString("lemonaidToken", null) != null) {
                String token = object.getJSONObject("tokens").getString("lemonaidToken");
                result = LemonUtil.await(FirebaseAuth.getInstance().signInWithCustomToken(token));
            } else {
                // A reply with neither an error nor a token yields an AuthenticationError with a
                // fixed message.
                result = new FirebaseService.Result<>(new LoginActivity.AuthenticationError("Autentikointi ep\u00e4onnistui ilman virhett\u00e4. Ole hyv\u00e4 ja yrit\u00e4 uudelleen."));
            }
        }
        return result;
    }
}
