/*
 * Exercises the user Http calls against the backend that TestSupport starts, each test beginning
 * from an activity whose UserManager is initialised and logged out. NetCalls.login walks the OAuth
 * page and the code exchange, after which UserManager holds the session. The tests then read its
 * persisted copy through fresh UserManager instances and probe the server with reqIsLogin and with
 * calls that need the token. Every call waits on the main looper for its listener's answer before
 * anything is asserted.
 */
package com.tornetra.gov.net.http;

import static com.tornetra.gov.net.http.NetCalls.call;
import static com.tornetra.gov.net.http.NetCalls.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.UserCompleteInfo;
import com.tornetra.gov.net.bean.Userlogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OAuth login, the kept session and its end, QR desktop login, completing the user. */
@RunWith(RobolectricTestRunner.class)
public class NetUserTest {

    /**
     * Built once per test instance, so each test gets a new activity and starts with nobody logged
     * in, even if an earlier test left a persisted user.
     */
    private final Activity a = NetCalls.activity();

    @Test
    public void loginKeepsTheUserAcrossRestartsAndTheSessionIsChecked() throws Exception {
        Userlogin u = NetCalls.login(a, "zhangsan", "123456");
        assertEquals("张三", u.getUserInfo().getName());
        assertEquals("1", u.getUserInfo().getU_type());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(u.getAcess_token(), UserManager.getInstance().getUser().getAcess_token());

        // A new UserManager initialised from the same activity sees only what was persisted, so a
        // matching token shows the login survives a restart.
        UserManager restarted = new UserManager();
        restarted.init(a);
        assertEquals(u.getAcess_token(), restarted.getUser().getAcess_token());
        assertEquals("zhangsan", restarted.getUser().getUserInfo().getU_name());

        // reqIsLogin echoes its first argument as mCode and answers "1" in parent while the server
        // still accepts the token.
        NetCalls check = ok(a, h -> h.reqIsLogin("2", null));
        assertEquals("reqIsLogin", check.status.mRequestMethod);
        assertEquals("2", check.status.mCode);
        assertEquals("1", check.parent);
        assertTrue(((String) ok(a, h -> h.doGetUserCenterUrl("加载中..")).parent).contains(u.getAcess_token()));

        // The server no longer knows the token: the session check says so and calls that need
        // the login answer LoginExpired.
        UserManager.getInstance().mUser.setAcess_token("unknown-token");
        assertEquals("0", ok(a, h -> h.reqIsLogin("1", null)).parent);
        NetCalls expired = call(a, h -> h.doGetUserCenterUrl("加载中.."));
        assertEquals("fail", expired.answer);
        // error_code is held as a string, so the enum value is joined to an empty string before
        // comparing.
        assertEquals("" + HttpStatus.ERROR_CODE.LoginExpired.getValue(), expired.status.error_code);
        assertFalse(expired.status.error.isEmpty());

        // loginOut must clear the persisted user as well, because a fresh instance afterwards
        // finds none.
        UserManager.getInstance().loginOut();
        restarted = new UserManager();
        restarted.init(a);
        assertNull(restarted.getUser());
    }

    @Test
    public void aBadCodeFails() throws Exception {
        // The code never came from the login page, so the exchange fails and UserManager stores no
        // user.
        NetCalls bad = call(a, h -> h.doUserLogin("获取用户信息..", "no-such-code"));
        assertEquals("fail", bad.answer);
        assertFalse(bad.status.error.isEmpty());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void qrDesktopLoginOnlyOncePerScan() throws Exception {
        NetCalls.login(a, "zhangsan", "123456");
        assertEquals("doScanTwocode", ok(a, h -> h.doScanTwocode("扫描中...", "uuid-1")).status.mRequestMethod);
        assertEquals("doTwocodeLogin", ok(a, h -> h.doTwocodeLogin("授权登陆中...", "uuid-1")).status.mRequestMethod);
        // A second authorisation with the same uuid fails, so one scan grants one desktop login.
        assertEquals("fail", call(a, h -> h.doTwocodeLogin("授权登陆中...", "uuid-1")).answer);
    }

    @Test
    public void completedUserInfoIsKeptByTheServer() throws Exception {
        // Deleting the completions store first makes the account start incomplete even after
        // earlier runs; when the file is absent, delete just returns false.
        new java.io.File(System.getProperty("project.basedir", "."), "stubs/data/store/completions.json").delete();
        assertEquals("0", NetCalls.login(a, "qiye", "123456").getUserInfo().getIsUserComplete());
        UserCompleteInfo info = new UserCompleteInfo();
        info.setUser("qiye");
        info.setUsetSelec("qy");
        info.setCorporation("李四");
        assertEquals("doCompleteUser", ok(a, h -> h.doCompleteUser("正在提交...", info)).status.mRequestMethod);
        // A fresh login reads the flag from the server, so the completion was stored there and not
        // only on the device.
        assertEquals("1", NetCalls.login(a, "qiye", "123456").getUserInfo().getIsUserComplete());
    }
}
