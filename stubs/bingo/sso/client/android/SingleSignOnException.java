// Stand-in for the single-sign-on client bingo.sso.client.android.SingleSignOnException (not served by any
// registry): the sign-in service could not be reached or read.
package bingo.sso.client.android;

public class SingleSignOnException extends RuntimeException {
    public SingleSignOnException(Throwable cause) {
        super(cause);
    }
}
