package fi.bralarel.lemonaid.activity.login;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.firebase.auth.FirebaseAuth;

import io.reactivex.rxjava3.functions.Action;

final class ForgotPasswordActivityResetAction implements Action {
    private final String email;

    ForgotPasswordActivityResetAction(String mEmail) {
        this.email = mEmail;
    }

    @Override
    public void run() {
        // Sends the reset request for the email captured when the action was built and waits on it
        // through await_2.
        PlatformVersion.await_2(FirebaseAuth.getInstance().sendPasswordResetEmail(email));
    }
}
