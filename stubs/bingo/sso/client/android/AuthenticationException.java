// Stand-in for the single-sign-on client bingo.sso.client.android.AuthenticationException (not served by
// any registry): the sign-in service refused the credentials (e.g. an expired ticket-granting token).
package bingo.sso.client.android;

public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
