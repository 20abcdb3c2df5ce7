// Stand-in for the single-sign-on client bingo.sso.client.android.SSOClientBuilder (not served by any
// registry): collects the client's id, secret and the sign-in service address.
package bingo.sso.client.android;

public class SSOClientBuilder {
    private String clientId;
    private String clientSecret;
    private String ssoBaseEndpoint;

    public SSOClientBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public SSOClientBuilder setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    public SSOClientBuilder setSsoBaseEndpoint(String ssoBaseEndpoint) {
        this.ssoBaseEndpoint = ssoBaseEndpoint;
        return this;
    }

    public SSOClient build() {
        return new SSOClient(clientId, clientSecret, ssoBaseEndpoint);
    }
}
