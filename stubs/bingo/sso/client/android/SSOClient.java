// Stand-in for the single-sign-on client bingo.sso.client.android.SSOClient (not served by any registry).
// Trades the ticket-granting token of a silent sign-in for a one-time login ticket: an OpenID-style form
// POST to <ssoBaseEndpoint>/v2 (credential_type=tgt, openid.ex.token, openid.ex.get_login_ticket=y) whose
// key:value answer carries ex.login_ticket, or error when the token is refused. The sign-in service here
// is the backend stand-in (stubs/backend/SsoRoutes.java).
package bingo.sso.client.android;

import bingo.sso.client.android.utils.HttpClientUtils;
import bingo.sso.client.android.utils.OpenIdUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public class SSOClient {
    private final String clientId;
    private final String clientSecret;
    private final String ssoBaseEndpoint;

    SSOClient(String clientId, String clientSecret, String ssoBaseEndpoint) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.ssoBaseEndpoint = ssoBaseEndpoint;
    }

    public String issueLoginTicket(String tgtToken) throws AuthenticationException {
        Map<String, String> form = new HashMap<String, String>();
        form.put("openid.mode", "checkid_setup");
        form.put("credential_type", "tgt");
        form.put("openid.ex.client_id", String.valueOf(clientId));
        form.put("openid.ex.client_secret", String.valueOf(clientSecret));
        form.put("openid.ex.token", String.valueOf(tgtToken));
        form.put("openid.ex.get_login_ticket", "y");
        Map result;
        try {
            HttpResponse response = HttpClientUtils.post(ssoBaseEndpoint + "/v2", form);
            result = OpenIdUtils.parseResult(response.getEntity().getContent());
        } catch (IOException e) {
            throw new SingleSignOnException(e);
        }
        Object ticket = result.get("ex.login_ticket");
        if (ticket == null) {
            throw new AuthenticationException(String.valueOf(result.get("error")));
        }
        return ticket.toString();
    }
}
