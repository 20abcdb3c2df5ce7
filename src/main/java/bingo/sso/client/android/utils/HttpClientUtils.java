/*
 * Posts form data over the HttpClient from HttpUtils and keeps that client's cookie store in a
 * static field for later use. Private helpers turn a string map into form pairs or a URL-encoded
 * string, and read a stream into text. post builds its request body through toNameValuePairList,
 * sets headers and charset on the client, executes the request, then records the cookies.
 */
package bingo.sso.client.android.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;

public class HttpClientUtils {

    /**
     * Reassigned after every post call to the executing client's cookie store, and null until the
     * first post finishes.
     */
    public static CookieStore cookieStore;

    public static HttpResponse post(String url, Map<String, String> data)
            throws ClientProtocolException, IOException {
        HttpClient httpClient = HttpUtils.getHttpClient();
        HttpPost httppost = new HttpPost(url);
        // A null or empty map sends the POST with no body, which also keeps toNameValuePairList
        // from returning null here.
        if (data != null && !data.isEmpty()) {
            httppost.setEntity(new UrlEncodedFormEntity(toNameValuePairList(data), "UTF-8"));
        }
        List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("X-Requested-With", "XMLHttpRequest"));

        // These go into the client's parameters, not the request's, so they stay on that client
        // object for its later requests too.
        httpClient.getParams().setParameter(ClientPNames.DEFAULT_HEADERS, headers);
        httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_ELEMENT_CHARSET, "UTF-8");

        HttpResponse response = httpClient.execute(httppost);
        // The cast throws ClassCastException if HttpUtils returns a client that is not an
        // AbstractHttpClient. The response comes back unread, so the caller must consume its
        // entity.
        cookieStore = ((AbstractHttpClient) httpClient).getCookieStore();
        return response;
    }

    private static List<NameValuePair> toNameValuePairList(Map<String, String> content) {
        List<NameValuePair> nameValuePairs;
        // Returns null rather than an empty list. Pairs follow the map's key iteration order.
        if (content.isEmpty()) {
            nameValuePairs = null;
        } else {
            nameValuePairs = new ArrayList<>();
            for (String key : content.keySet()) {
                nameValuePairs.add(new BasicNameValuePair(key, content.get(key)));
            }
        }
        return nameValuePairs;
    }

    private String toFormUrlencode(Map<String, String> content){
        String formUrlEncoden;

        if(content.isEmpty()){
            formUrlEncoden = "";
        }
        else {
            try {
                boolean isFirst = true;
                StringBuilder sb = new StringBuilder();
                for (String key : content.keySet()) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        sb.append("&");
                    }
                    // Key and value are each encoded as UTF-8, so {"a": "x y", "b": "1"} gives
                    // "a=x+y&b=1" when the map iterates a first.
                    sb.append(URLEncoder.encode(key,"UTF-8")).append("=").append(URLEncoder.encode(content.get(key),"UTF-8"));
                }
                formUrlEncoden = sb.toString();
            } catch (UnsupportedEncodingException e){
                throw new RuntimeException(e);
            }
        }
        return formUrlEncoden;
    }

    private static String toString(InputStream response) throws IOException {
        StringBuffer sb = new StringBuffer();
        String line;
        String reString = null;
        InputStreamReader inputStreamReader = new InputStreamReader(response, "UTF-8");
        BufferedReader bufferReader = new BufferedReader(inputStreamReader);
        // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
        while ((line = bufferReader.readLine()) != null) {
            sb.append(line);
        }
        if (sb != null) {
            reString = sb.toString();
        }
        return reString;
    }
}
