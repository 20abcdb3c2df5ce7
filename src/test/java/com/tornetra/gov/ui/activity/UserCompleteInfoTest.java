/*
 * Checks CompleteUserInfoActivity for an enterprise login that starts out incomplete. Each test
 * logs in through UserLoginTest.loginAs, picks 企业用户 in the first dialog, fills the EditText rows
 * found by walking info_ly depth first, and submits with the first child of bottomLayout. The
 * backend's completions.json is deleted before and after each test, so what it holds comes only
 * from the test's own submissions.
 */
package com.tornetra.gov.ui.activity;

import static com.tornetra.gov.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornetra.gov.R;
import com.tornetra.gov.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Completing the user info of an enterprise user: the type choice, the rows, doCompleteUser. */
@RunWith(RobolectricTestRunner.class)
public class UserCompleteInfoTest {
    /**
     * project.basedir is used when set, else the working directory.
     */
    static final File COMPLETIONS = new File(System.getProperty("project.basedir", System.getProperty("user.dir")),
            "stubs/data/store/completions.json");

    @Before
    public void setUp() throws Exception {
        COMPLETIONS.delete();
        UserLoginTest.loginAs("qiye", "123456");
        assertEquals("0", UserManager.getInstance().getUser().getUserInfo().getIsUserComplete());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().loginOut();
        COMPLETIONS.delete();
    }

    @Test
    public void completingSendsTheInfoAndMarksTheUserComplete() throws Exception {
        CompleteUserInfoActivity a = enterpriseForm();
        List<EditText> rows = rows(a);
        // Nine rows: the type row first, then eight typed rows.
        assertEquals(9, rows.size());
        // The type row is tapped with a down/up touch pair; its choices then show as the latest
        // AlertDialog.
        tap(rows.get(0));
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(types).clickOnItem(2);
        assertEquals("私营企业", rows.get(0).getText().toString());
        // values[0] is unused because the dialog fills the type row, and row 7 is left empty to
        // show that it may stay blank.
        String[] values = {null, "李四", "440101198001011111", "王五", "440101199002022222", "MA5ABCDE-1",
                "914401010000001", "", "510000"};
        for (int i = 1; i < values.length; i++) {
            rows.get(i).setText(values[i]);
        }
        submit(a);
        waitFor(a::isFinishing);
        assertEquals("完善用户信息成功 ！", ShadowToast.getTextOfLatestToast());

        JsonArray sent = JsonParser.parseString(new String(Files.readAllBytes(COMPLETIONS.toPath()),
                StandardCharsets.UTF_8)).getAsJsonArray();
        // The last entry in the stored array is the one this submission added.
        JsonObject info = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals("qiye", info.get("user").getAsString());
        assertEquals("qy", info.get("usetSelec").getAsString());
        // Choice 2 is stored as 私营企业 on screen but sent as its code.
        assertEquals("3", info.get("type").getAsString()); // the code of 私营企业, not its label
        assertEquals("李四", info.get("corporation").getAsString());
        assertEquals("MA5ABCDE-1", info.get("org_code").getAsString());
        assertEquals("510000", info.get("code").getAsString());

        // kept: a restart reads the user back complete
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("1", UserManager.getInstance().getUser().getUserInfo().getIsUserComplete());
    }

    @Test
    public void emptyRequiredRowIsRefusedAndAnExpiredLoginLeadsToTheLoginPage() throws Exception {
        CompleteUserInfoActivity a = enterpriseForm();
        List<EditText> rows = rows(a);
        tap(rows.get(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        submit(a);
        // The first empty required row is named in the toast, and nothing is sent.
        assertEquals("法人代表不能为空", ShadowToast.getTextOfLatestToast());

        for (int i = 1; i < 7; i++) {
            rows.get(i).setText("x" + i);
        }
        // Rows 1 to 6 now have values; a token the backend refuses makes the request fail.
        UserManager.getInstance().mUser.setAcess_token("expired-token");
        submit(a);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginWebActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After the failure the user stays incomplete, and none of the typed values reach the
        // store.
        assertEquals("0", UserManager.getInstance().getUser().getUserInfo().getIsUserComplete());
        assertFalse(COMPLETIONS.exists() && new String(Files.readAllBytes(COMPLETIONS.toPath()),
                StandardCharsets.UTF_8).contains("x1"));
    }

    /** A non-personal user first picks 企业用户 in the type dialog. */
    private static CompleteUserInfoActivity enterpriseForm() {
        CompleteUserInfoActivity a = Robolectric.buildActivity(CompleteUserInfoActivity.class).setup().get();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        // The choice button is looked up by id in the dialog's window, then checked by its label.
        Button company = choice.getWindow().findViewById(1114385);
        assertEquals("企业用户", company.getText().toString());
        company.performClick();
        return a;
    }

    private static List<EditText> rows(CompleteUserInfoActivity a) {
        List<EditText> rows = new ArrayList<EditText>();
        collect(a.findViewById(R.id.info_ly), rows);
        return rows;
    }

    private static void collect(View v, List<EditText> out) {
        // An EditText is collected and not searched further; any other non-group view is skipped.
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events use the same time and point (1, 1), a tap with no movement.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void submit(CompleteUserInfoActivity a) {
        ((LinearLayout) a.findViewById(R.id.bottomLayout)).getChildAt(0).performClick();
    }
}
