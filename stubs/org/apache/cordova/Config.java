// Stand-in for Apache Cordova 2.x org.apache.cordova.Config (not served by any registry):
// reads res/xml/config.xml once: the plugin table (<feature name=SERVICE><param name="android-package"
// value=CLASS/></feature>) and the host whitelist (<access origin="scheme://host[:port]" subdomains="true"/>,
// or origin="*").
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.api.LOG;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads res/xml/config.xml into static state the first time init runs, even when the file is
 * missing or fails to parse. It builds a service-to-class table from feature/param android-package
 * pairs and a whitelist of scheme, host, port (-1 when absent) and subdomain flag, or a catch-all
 * for origin *. Before init, getPluginClass gives null and isUrlWhiteListed gives false.
 */
public class Config {
    private static final String TAG = "Config";
    private static Map<String, String> plugins;
    private static final List<String[]> whiteList = new ArrayList<String[]>();
    private static boolean allowAll;

    public static synchronized void init(Activity activity) {
        if (plugins != null) {
            return;
        }
        plugins = new HashMap<String, String>();
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id == 0) {
            LOG.w(TAG, "res/xml/config.xml is missing");
            return;
        }
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            String service = null;
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = xml.getName();
                if ("feature".equals(tag)) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(tag) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    plugins.put(service, xml.getAttributeValue(null, "value"));
                } else if ("access".equals(tag)) {
                    addWhiteListEntry(xml.getAttributeValue(null, "origin"),
                            "true".equals(xml.getAttributeValue(null, "subdomains")));
                }
            }
        } catch (Exception e) {
            LOG.w(TAG, "config.xml: " + e);
        } finally {
            xml.close();
        }
    }

    private static void addWhiteListEntry(String origin, boolean subdomains) {
        if ("*".equals(origin)) {
            allowAll = true;
            return;
        }
        Uri uri = Uri.parse(origin);
        whiteList.add(new String[] {uri.getScheme(), uri.getHost(), String.valueOf(uri.getPort()),
                String.valueOf(subdomains)});
    }

    /** The plugin class of a service name, or null. */
    public static synchronized String getPluginClass(String service) {
        return plugins == null ? null : plugins.get(service);
    }

    public static synchronized boolean isUrlWhiteListed(String url) {
        if (allowAll) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        for (String[] entry : whiteList) {
            boolean hostOk = host.equalsIgnoreCase(entry[1])
                    || ("true".equals(entry[3]) && host.toLowerCase().endsWith("." + entry[1].toLowerCase()));
            if (hostOk && entry[0].equalsIgnoreCase(uri.getScheme())
                    && ("-1".equals(entry[2]) || entry[2].equals(String.valueOf(uri.getPort())))) {
                return true;
            }
        }
        return false;
    }
}
