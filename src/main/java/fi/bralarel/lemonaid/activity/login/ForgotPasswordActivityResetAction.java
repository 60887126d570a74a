package fi.bralarel.lemonaid.activity.login;

import com.google.firebase.auth.FirebaseAuth;

import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.functions.Action;

final class ForgotPasswordActivityResetAction implements Action {
    private final String email;

    ForgotPasswordActivityResetAction(String mEmail) {
        this.email = mEmail;
    }

    @Override
    public void run() {
        // Sends the reset request for the email captured when the action was built and waits on it
        // through await.
        LemonUtil.await(FirebaseAuth.getInstance().sendPasswordResetEmail(email));
    }
}
