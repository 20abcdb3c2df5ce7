// Stand-in for the single-sign-on client bingo.sso.client.android.utils.HttpUtils (not served by any
// registry): one shared Apache HttpClient, so the sign-in cookies are kept between calls.
package bingo.sso.client.android.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {
    private static HttpClient httpClient;

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            httpClient = new DefaultHttpClient(params);
        }
        return httpClient;
    }
}
