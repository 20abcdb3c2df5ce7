/*
 * Reads a UTF-8 response made of "key:value" lines into a map, logging each pair, and wraps read
 * failures in SingleSignOnException.
 */
package bingo.sso.client.android.utils;

import android.util.Log;

import bingo.sso.client.android.SingleSignOnException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class OpenIdUtils {

    public static Map parseResult(InputStream response) {
        try {
            Map retMap = new HashMap();
            InputStreamReader inputStreamReader = new InputStreamReader(response, "UTF-8");
            BufferedReader r = new BufferedReader(inputStreamReader);
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                // Splits at the first colon only, so "mode:a:b" gives key "mode" and value "a:b".
                // Lines without a colon are skipped, and a repeated key keeps its last value.
                int pos = line.indexOf(':');
                if (pos != -1) {
                    String key = line.substring(0, pos);
                    String value = line.substring(pos + 1);
                    Log.d("ssoauth", "key: " + key + "; \t value: " + value);
                    retMap.put(key, value);
                }
            }
            return retMap;
        } catch (IOException e) {
            throw new SingleSignOnException(e);
        }
    }
}
