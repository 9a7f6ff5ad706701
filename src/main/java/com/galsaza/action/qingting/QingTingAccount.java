package com.galsaza.action.qingting;

/**
 * The app's access to QingTing FM: the token of its client-credentials grant (client id from the
 * setting omnia.qingting.clientId; none built in), which every request carries.
 */
public class QingTingAccount {
    private static final QingTingAccount instance = new QingTingAccount();

    private final Credential credential = new Credential();

    public static QingTingAccount getInstance() {
        return instance;
    }

    public Credential getCredential() {
        return credential;
    }

    /** Asks for a token unless the one held is still valid; listener hears the token held. */
    public void refresh(final QingTingRequest.TokenListener listener) {
        if (credential.isValid()) {
            listener.onSuccess(credential.token, (credential.expiresAt - System.currentTimeMillis()) / 1000);
            return;
        }
        QingTingRequest.requestToken(System.getProperty("omnia.qingting.clientId", ""), new QingTingRequest.TokenListener() {
            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(String token, long expiresIn) {
                credential.token = token;
                credential.expiresAt = System.currentTimeMillis() + expiresIn * 1000;
                listener.onSuccess(token, expiresIn);
            }
        });
    }

    /** The access token and when it runs out. */
    public static class Credential {
        public String token = "";
        long expiresAt;

        boolean isValid() {
            return !token.isEmpty() && System.currentTimeMillis() < expiresAt;
        }
    }
}
