/*
 * Calls each plugin of the web container through TouchPage.exec, the same _cordovaNative bridge
 * page script uses, and reads the success or error answer by callback id. JUnit makes a new
 * instance per test, so each test gets its own TouchPage and BTLinkActivity backed by the local
 * server. Plugins that show UI or start other activities are driven by hand: dialogs are confirmed
 * through clickOk, started intents are read from the activity's shadow, and results are fed back
 * with receiveResult before the answer is awaited. Most tests also check the error a plugin gives
 * for missing or wrong arguments.
 */
package com.quaviro.touch.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import bingo.touch.core.refect.BTLinkActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.zxing.BTScanCaptureActivity;
import com.quaviro.touch.CommonStatic;
import com.quaviro.touch.TouchPage;
import com.quaviro.touch.WXPayActivity;
import com.quaviro.touch.utils.SharedPrefManager;
import com.tornetra.gov.TestSupport;
import com.tornetra.gov.wxapi.WXPayEntryActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Each plugin called through the container's exec as page script calls it. */
@RunWith(RobolectricTestRunner.class)
public class TouchPluginsTest {
    /**
     * Opened through jmtIntent, so the container is on the check page and not signed in; tests
     * that need tokens sign in a second page.
     */
    private final TouchPage page = TouchPage.open();

    /**
     * Idles first so the dialog posted on the main looper exists, then idles again after the click
     * so the button's handler has run and the answer can be read.
     */
    private Dialog clickOk() {
        TestSupport.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        return d;
    }

    /**
     * Writes a blank 40x30 PNG into the activity's cache dir; getImageInfo must answer exactly
     * these dimensions.
     */
    private File png(String name) throws Exception {
        File f = new File(page.activity.getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void dateTimePickerAnswersThePickedDateAndTime() throws Exception {
        // The first argument gives the initial date and the second the format; confirming without
        // changing the picker answers that same date, with month and day not zero-padded
        // (2024-3-15).
        String date = page.exec("DateTimePickerPlugin", "date", "[{year:2024,month:3,day:15},\"yyyy-mm-dd\"]");
        clickOk();
        assertEquals("2024-3-15", ((JSONObject) page.ok(date)).getString("full"));
        // Time comes back unpadded as well: 9 and 5 answer 9:5.
        String time = page.exec("DateTimePickerPlugin", "time", "[{hour:9,minute:5},\"hh:mm\",true]");
        clickOk();
        assertEquals("9:5", ((JSONObject) page.ok(time)).getString("full"));
        // A date object with only a year is answered with an error string.
        assertTrue(page.error(page.exec("DateTimePickerPlugin", "date", "[{year:2024}]")) instanceof String);
    }

    @Test
    public void wheelSelectAnswersTheItemTheDateAndTheTime() throws Exception {
        // oneSelect takes the item list, the key to preselect, a title and the button labels; with
        // key 'b' preselected, confirming answers its value.
        String one = page.exec("WheelSelectPlugin", "oneSelect", "[[{key:'a',value:'甲'},{key:'b',value:'乙'}],'b','选择',"
                + "{sureBtn:'确定',cancelBtn:'取消'}]");
        clickOk();
        assertEquals("乙", ((JSONObject) page.ok(one)).getString("value"));
        one = page.exec("WheelSelectPlugin", "oneSelect", "[[{key:'c',value:'丙'}],'z','选择',{sureBtn:'确定',cancelBtn:'取消'}]");
        clickOk(); // no given key in the shorter list: its first item, not the last dialog's pick
        assertEquals("丙", ((JSONObject) page.ok(one)).getString("value"));
        // December: the month the page gives is 1-based
        String date = page.exec("WheelSelectPlugin", "date", "[{year:2024,month:12,day:31},'yyyy-mm-dd',{minYear:2000,maxYear:2030}]");
        clickOk();
        assertEquals("2024-12-31", ((JSONObject) page.ok(date)).getString("full"));
        String time = page.exec("WheelSelectPlugin", "time", "[{hour:8,minute:30},'hh:mm']");
        clickOk();
        assertEquals("8:30", ((JSONObject) page.ok(time)).getString("full"));
        time = page.exec("WheelSelectPlugin", "time", "[{hour:9,minute:0},'hh:mm']"); // the given time, not the last pick
        clickOk();
        assertEquals("9:0", ((JSONObject) page.ok(time)).getString("full"));
        // As with the date picker, a date with only a year gives an error string.
        assertTrue(page.error(page.exec("WheelSelectPlugin", "date", "[{year:2024},'yyyy-mm-dd']")) instanceof String);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the file
    public void dialogShowsThePictureOrHandsItToTheSystem() throws Exception {
        File f = png("p.png");
        page.exec("DialogPlugin", "showPic", "['file://" + f.getPath() + "','dialog']");
        // With 'dialog' the picture shows at once in a dialog holding the innerImg view, so no
        // clickOk is needed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(bingo.touch.core.R.id.innerImg) instanceof ImageView);
        page.exec("DialogPlugin", "showPic", "['" + f.getPath() + "','system']");
        Intent view = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        page.exec("DialogPlugin", "showPic", "['" + f.getPath() + "']"); // no display mode: the dialog
        assertTrue(ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
        // A missing file gives a toast; no answer is read for it.
        page.exec("DialogPlugin", "showPic", "['/no/such.png','dialog']");
        assertEquals("抱歉，文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationIsPosted() throws Exception {
        // notify takes a title, text, two further values, the click action and an extra object; a
        // posted notification answers ok.
        assertEquals("ok", page.ok(page.exec("NotificationPlugin", "notify", "['办件提醒','您的申请已受理',false,0,'open',{}]")));
        NotificationManager nm = (NotificationManager) page.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("办件提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的申请已受理", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap intent carries the click action as clickAction; building a
        // container from it loads the same page with the same header.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("open", tap.getStringExtra("clickAction"));
        BTLinkActivity again = Robolectric.buildActivity(BTLinkActivity.class, tap).setup().get();
        assertEquals(shadowOf(page.activity.appView).getLastLoadedUrl(), shadowOf(again.appView).getLastLoadedUrl());
        assertEquals("社保查询", again.headerCenterTv.getText().toString());
        // A title alone is not enough: the call errors and no second notification is posted.
        assertTrue(page.error(page.exec("NotificationPlugin", "notify", "['只有标题']")) instanceof String);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("INVALID_ACTION", page.error(page.exec("NotificationPlugin", "ring", "[]")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // BitmapFactory decodes the file's bytes
    public void fileReadsWritesRemovesAndCompressesImages() throws Exception {
        File txt = new File(page.activity.getCacheDir(), "a.txt");
        assertEquals("ok", page.ok(page.exec("FilePlugin", "writeAsString", "['file://" + txt + "','办事指南']")));
        assertEquals("办事指南", new String(Files.readAllBytes(txt.toPath()), "GBK"));
        assertEquals("办事指南", page.ok(page.exec("FilePlugin", "readAsString", "['" + txt + "']")));
        assertEquals("ok", page.ok(page.exec("FilePlugin", "removeFile", "['file://" + txt + "']")));
        assertFalse(txt.exists());
        // Once the file is removed, both reading and removing answer the same not-found text.
        assertEquals("Can not find the file.", page.error(page.exec("FilePlugin", "readAsString", "['" + txt + "']")));
        assertEquals("Can not find the file.", page.error(page.exec("FilePlugin", "removeFile", "['" + txt + "']")));
        // Line endings are kept as written: both \r\n and \n come back unchanged.
        page.ok(page.exec("FilePlugin", "writeAsString", "['" + txt + "','第一行\\r\\n第二行\\n']"));
        assertEquals("第一行\r\n第二行\n", page.ok(page.exec("FilePlugin", "readAsString", "['" + txt + "']")));
        // A file that is not an image gives a decode error, while a missing path further down
        // gives a different not-found text.
        assertEquals("Can not decode the image.", page.error(page.exec("FilePlugin", "getImageInfo", "['" + txt + "']")));

        File img = png("b.png");
        JSONObject info = (JSONObject) page.ok(page.exec("FilePlugin", "getImageInfo", "['file://" + img + "']"));
        assertEquals(40, info.getInt("width"));
        assertEquals(30, info.getInt("height"));
        File out = new File(page.activity.getCacheDir(), "small/b.jpg");
        assertEquals(out.getPath(), page.ok(page.exec("FilePlugin", "imageCompress", "[{source:'file://" + img
                + "',savePath:'file://" + out + "',width:'10',height:'10'}]")));
        assertTrue(out.length() > 0);
        assertEquals("Can not find the image.", page.error(page.exec("FilePlugin", "getImageInfo", "['/no/such.png']")));
    }

    @Test
    public void hashMapFileKeepsKeysAndValuesPerFile() throws Exception {
        // Each set writes one key into the file named by the first argument, here 'acct'.
        page.exec("HashMapFilePlugin", "set", "['acct','name','张三']");
        page.exec("HashMapFilePlugin", "set", "['acct','city','广州']");
        // get answers values in the order of the asked keys and leaves out a key that is not
        // there, so three keys give two values.
        assertEquals("[\"张三\",\"广州\"]", page.ok(page.exec("HashMapFilePlugin", "get", "['acct',['name','nope','city']]")).toString());
        assertEquals(2, ((JSONArray) page.ok(page.exec("HashMapFilePlugin", "readKeys", "['acct']"))).length());
        page.exec("HashMapFilePlugin", "remove", "['acct',['name']]");
        assertEquals("[\"广州\"]", page.ok(page.exec("HashMapFilePlugin", "readValues", "['acct']")).toString());
        // clear empties the named file, so readAll answers an empty object; get without a key list
        // is an error.
        page.exec("HashMapFilePlugin", "clear", "['acct']");
        assertEquals("{}", page.ok(page.exec("HashMapFilePlugin", "readAll", "['acct']")).toString());
        assertTrue(page.error(page.exec("HashMapFilePlugin", "get", "['acct']")) != null);
    }

    @Test
    public void settingStoresBooleansAndStringsInTheNamedFile() throws Exception {
        // Without a third argument the value goes to a default file, so 'push' shows only in load
        // with no name and 'city' only in 'area'; the value is kept as the string "true".
        assertEquals(Boolean.TRUE, page.ok(page.exec("SettingPlugin", "set", "['push','true']")));
        assertEquals(Boolean.TRUE, page.ok(page.exec("SettingPlugin", "set", "['city','广州','area']")));
        assertEquals("{\"city\":\"广州\"}", page.ok(page.exec("SettingPlugin", "load", "['area']")).toString());
        assertEquals("{\"push\":\"true\"}", page.ok(page.exec("SettingPlugin", "load", "[]")).toString());
        // get takes a default: city lives in 'area', not in the default file, so d comes back.
        assertEquals("d", page.ok(page.exec("SettingPlugin", "get", "['city','d']")));
        // remove answers whether the key was there: true the first time, false on the repeat.
        assertEquals(Boolean.TRUE, page.ok(page.exec("SettingPlugin", "remove", "['city','area']")));
        assertEquals(Boolean.FALSE, page.ok(page.exec("SettingPlugin", "remove", "['city','area']")));
        // clear with no name empties the default file, so push falls back to its default.
        assertEquals(Boolean.TRUE, page.ok(page.exec("SettingPlugin", "clear", "[]")));
        assertEquals("none", page.ok(page.exec("SettingPlugin", "get", "['push','none']")));
        // get with no arguments puts the JSON exception text in the error.
        assertTrue(page.error(page.exec("SettingPlugin", "get", "[]")).toString().contains("JSONException"));
    }

    @Test
    public void httpRequestAjaxAndSoapReachTheBackend() throws Exception {
        String echo = TouchPage.BASE + "jmtapp/api/echo";
        // The echo endpoint needs a bearer token, so a signed-in page is opened for these calls;
        // the field page, not signed in, is used for the calls that need none.
        TouchPage in = TouchPage.signIn(TouchPage.jmtIntent());
        String token = (String) in.activity.getRuntimeVariable("SSO_ACCESSTOKEN", null);
        // ajax takes the url, data, method, a flag, content type, headers and timeout in ms; GET
        // puts the data in the query, echoed as a=1, and the answer wraps the status code and the
        // body as returnValue.
        JSONObject get = (JSONObject) in.ok(in.exec("HttpRequestPlugin", "ajax", "['" + echo + "',{a:'1'},'GET',true,'',{Authorization:'Bearer " + token + "'},5000]"));
        assertEquals(200, get.getInt("code"));
        assertEquals("a=1", new JSONObject(get.getString("returnValue")).getString("query"));
        // A stale token makes the backend refuse the request; the plugin renews the access token
        // and repeats it, so the echo shows a new AT- token in the authorization header and the
        // runtime variable holds the same token.
        in.activity.setSSOToken("AT-stale");
        JSONObject post = (JSONObject) in.ok(in.exec("HttpRequestPlugin", "ajax", "['" + echo + "',{b:'办件'},'POST',true,"
                + "'application/x-www-form-urlencoded',{},5000]"));
        // Form data is URL-encoded as UTF-8, so the two characters become six percent-escaped
        // bytes.
        assertEquals("b=%E5%8A%9E%E4%BB%B6", new JSONObject(post.getString("returnValue")).getString("body"));
        String fresh = (String) in.activity.getRuntimeVariable("SSO_ACCESSTOKEN", null);
        assertTrue(!fresh.equals(token) && fresh.startsWith("AT-"));
        assertEquals("Bearer " + fresh, new JSONObject(post.getString("returnValue")).getString("authorization"));
        // With a wrong user secret the renewal fails too, so the stale token's 401 comes back as
        // an error answer.
        SharedPrefManager.getInstance(in.activity).saveUserSpecialSecret("wrong"); // the renewal is refused too
        in.activity.setSSOToken("AT-stale");
        JSONObject refused = (JSONObject) in.error(in.exec("HttpRequestPlugin", "ajax", "['" + echo + "',{},'GET',true,'',{},5000]"));
        assertEquals(401, refused.getInt("code"));
        // A 404 is passed on as an error with that code, while the unsupported PUT method reports
        // code 0.
        JSONObject missing = (JSONObject) page.error(page.exec("HttpRequestPlugin", "ajax", "['" + TouchPage.BASE
                + "nope',{},'GET',true,'',{},5000]"));
        assertEquals(404, missing.getInt("code"));
        JSONObject put = (JSONObject) page.error(page.exec("HttpRequestPlugin", "ajax", "['" + echo + "',{},'PUT',false,'',{},5000]"));
        assertEquals(0, put.getInt("code"));

        String soap = TouchPage.BASE + "webservice/soap";
        // ajaxWSDL takes the operation, its parameters, the namespace, the endpoint, a flag and a
        // timeout; the SOAP result text is answered directly, and an unknown operation answers its
        // fault text as the error.
        assertEquals("你好，张三", page.ok(page.exec("HttpRequestPlugin", "ajaxWSDL", "['getGreeting',{name:'张三'},"
                + "'http://gov.example/ws','" + soap + "',true,5000]")));
        assertEquals("Unknown operation", page.error(page.exec("HttpRequestPlugin", "ajaxWSDL", "['noSuchOp',{},"
                + "'http://gov.example/ws','" + soap + "',false,5000]")));
    }

    @Test
    public void locationAnswersThePositionOrThatThereIsNone() throws Exception {
        // With no position available the call answers the failure message as an error.
        String none = page.exec("LocationPlugin", "getLocation", "[]");
        assertEquals("定位失败，请检查定位服务是否开启", page.error(none));
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(23.13);
        gps.setLongitude(113.26);
        // A simulated GPS fix on the system LocationManager is enough for the plugin to answer the
        // coordinates, locType gps and a fixed locFrom value.
        shadowOf((LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        JSONObject at = (JSONObject) page.ok(page.exec("LocationPlugin", "getLocation", "[]"));
        assertEquals(113.26, at.getDouble("longitude"), 1e-9);
        assertEquals("gps", at.getString("locType"));
        assertEquals("baidu", at.getString("locFrom"));
        // A second listener on the plugin's location client counts later reports; idling ten
        // seconds of main looper time with none shows the client stopped after answering.
        LocationPlugin plugin = (LocationPlugin) page.activity.appView.pluginManager.getPlugin("LocationPlugin");
        final int[] reports = {0};
        plugin.mLocationClient.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                reports[0]++;
            }

            public void onReceivePoi(BDLocation location) {
            }
        });
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, reports[0]); // answered: the client no longer polls
        String failed = page.exec("LocationPlugin", "getLocation", "[]");
        // Feeding a failure result straight into the plugin's listener answers the pending call
        // with the same failure message.
        plugin.myListener.onReceiveLocation(new BDLocation(62, 0, 0)); // the service's scan failure comes first
        assertEquals("定位失败，请检查定位服务是否开启", page.error(failed));
    }

    @Test
    public void pageLoadsGivesParamsAndUri() throws Exception {
        // Without page parameters getPageParams answers an empty object.
        assertEquals("{}", page.ok(page.exec("PagePlugin", "getPageParams", "[]")).toString());
        // loadUrl takes an object with url; idling lets the load run before getCurrentUri answers
        // the new address.
        page.exec("PagePlugin", "loadUrl", "[{url:'" + TouchPage.BASE + "jmtapp/b.html'}]");
        TestSupport.idle();
        assertEquals(TouchPage.BASE + "jmtapp/b.html", page.ok(page.exec("PagePlugin", "getCurrentUri", "[]")));
        assertEquals("INVALID_ACTION", page.error(page.exec("PagePlugin", "fly", "[]")));
    }

    @Test
    public void phoneStartsSmsAndCall() throws Exception {
        // sms starts an activity with an smsto: address and the text as the sms_body extra.
        page.exec("PhonePlugin", "sms", "['12345','你好']");
        Intent sms = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("smsto:12345", sms.getDataString());
        assertEquals("你好", sms.getStringExtra("sms_body"));
        // dial starts an ACTION_CALL activity, while an empty number is rejected with
        // INVALID_ACTION.
        page.exec("PhonePlugin", "dial", "['12345']");
        assertEquals(Intent.ACTION_CALL, shadowOf(page.activity).getNextStartedActivity().getAction());
        assertEquals("INVALID_ACTION", page.error(page.exec("PhonePlugin", "dial", "['']")));
    }

    @Test
    public void rotationSetsTheOrientation() {
        page.exec("RotationPlugin", "setRotation", "['landscape']");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
        // An unknown mode leaves the orientation as it was, here still landscape.
        page.exec("RotationPlugin", "setRotation", "['sideways']");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
    }

    @Test
    public void zxingAnswersTheScannedText() throws Exception {
        // scan starts the capture activity for a result; the answer only comes once that result is
        // fed back.
        String id = page.exec("ZxingPlugin", "scan", "[]");
        IntentForResult scan = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(BTScanCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(page.activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "GD-2024-001"));
        assertEquals("GD-2024-001", page.ok(id));
        // An empty result text and a cancelled scan each answer their own error message.
        String empty = page.exec("ZxingPlugin", "scan", "[]");
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertEquals("抱歉,什么都没扫描到!", page.error(empty));
        String cancelled = page.exec("ZxingPlugin", "scan", "[]");
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("扫描已取消", page.error(cancelled));
    }

    @Test
    public void payByWXComesBackNotPaid() throws Exception {
        // A complete order object; the last calls below blank or drop its sign field to check the
        // parameter checks.
        String order = "{appid:'wx1',noncestr:'n',package:'Sign=WXPay',partnerid:'p',prepayid:'pp1',sign:'s',timestamp:'1'}";
        // payByWX starts WXPayActivity, which finishes at once and starts WXPayEntryActivity;
        // running that activity delivers the answer, here a not-paid result with resultStatus 0.
        String id = page.exec("LinkPlugin", "payByWX", "[" + order + "]");
        Intent pay = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WXPayActivity.class.getName(), pay.getComponent().getClassName());
        WXPayActivity wx = Robolectric.buildActivity(WXPayActivity.class, pay).setup().get();
        assertTrue(wx.isFinishing());
        Intent answer = shadowOf(wx).getNextStartedActivity();
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        JSONObject result = new JSONObject((String) page.ok(id));
        assertEquals("0", result.getString("resultStatus"));
        assertEquals("已取消支付", result.getString("message"));
        // Exactly one receiver in the package is declared for the refresh action.
        assertEquals(1, page.activity.getPackageManager().queryBroadcastReceivers(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), 0).size());
        // Both an empty and a missing sign give the same parameter error.
        assertEquals("参数错误，请联系管理员！", page.error(page.exec("LinkPlugin", "payByWX", "[" + order.replace("sign:'s'", "sign:''") + "]")));
        assertEquals("参数错误，请联系管理员！", page.error(page.exec("LinkPlugin", "payByWX", "[" + order.replace("sign:'s',", "") + "]")));
        // Each open container registers a receiver for the package-prefixed pay action; destroying
        // one other container removes exactly one receiver, so pay answers reach only open pages.
        Intent paid = new Intent(page.activity.getPackageName() + CommonStatic.ACTION_JMTPAY);
        ActivityController<BTLinkActivity> other = Robolectric.buildActivity(BTLinkActivity.class, TouchPage.jmtIntent()).setup();
        int listening = shadowOf(page.activity.getApplication()).getReceiversForIntent(paid).size();
        other.destroy(); // a closed page no longer takes pay answers
        assertEquals(listening - 1, shadowOf(page.activity.getApplication()).getReceiversForIntent(paid).size());
    }
}
