/*
 * Exercises Http's application calls against the backend through NetCalls, using ok where a
 * success is expected and call where the answer itself is checked; each result carries the
 * listener's parent object and HttpStatus. The first test follows one application end to end: save
 * a draft, read its materials, upload a file, submit, then find it by serial in progress and
 * result queries. Others cover the 002 flow, error answers and stored evaluations. Files the
 * backend writes are read back from stubs/data/store under the project.basedir property, or the
 * working directory.
 */
package com.tornetra.gov.net.http;

import static com.tornetra.gov.net.http.NetCalls.call;
import static com.tornetra.gov.net.http.NetCalls.ok;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tornetra.gov.db.bean.DocItemBean;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.BaseBean;
import com.tornetra.gov.net.bean.BianGengQianBean;
import com.tornetra.gov.net.bean.ElectronicLibrary;
import com.tornetra.gov.net.bean.Evaluation;
import com.tornetra.gov.net.bean.ItemInfo;
import com.tornetra.gov.net.bean.ItemResult;
import com.tornetra.gov.net.bean.Page2;
import com.tornetra.gov.net.bean.StuffList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Online application (001 and 经信委 002 flows), materials, progress and result queries, evaluation. */
@RunWith(RobolectricTestRunner.class)
public class NetApplyTest {

    /**
     * Every Http call in this class is made on this one activity.
     */
    private final Activity a = NetCalls.activity();

    /**
     * A text form field of type TYPE_TEXT holding s; the other arguments are the same for every
     * field here.
     */
    private static DocItemBean text(String s) {
        return new DocItemBean(DocItemBean.TYPE_TEXT, "", s, true, true);
    }

    /**
     * The Http calls here are given ArrayLists, nested one level for the per-material file and
     * document lists.
     */
    private static <T> ArrayList<T> list(T... t) {
        return new ArrayList<T>(Arrays.asList(t));
    }

    @Test
    public void saveTempUploadSubmitThenProgressFindsIt() throws Exception {
        NetCalls.login(a, "zhangsan", "123456");
        DocItemBean[] info = {text("张三"), text("13800000001"), text("广州市天河区")};
        // A draft save (true, no serial yet) answers under doCommitDocSaveTemp and creates a
        // serial; doIsItemSyn answers "0" for it here and "1" only after the final submit.
        NetCalls temp = ok(a, h -> h.doCommitDoc("正在提交...", "recheck", true, "", "GS001", info, "个体工商户名称预先核准", ""));
        assertEquals("doCommitDocSaveTemp", temp.status.mRequestMethod);
        String seq = ((BaseBean) temp.parent).getControlSeq();
        assertFalse(seq.isEmpty());
        assertEquals("0", ok(a, h -> h.doIsItemSyn("查询中...", seq)).parent);

        // The first material of GS001 is required ("1") and has no items yet.
        List<StuffList> stuffs = (List<StuffList>) ok(a, h -> h.doGetWorkItemDetail("加载中..", "GS001", "001")).parent;
        assertEquals("1", stuffs.get(0).getIsNeed());
        assertTrue(stuffs.get(0).mItemList.isEmpty());
        NetCalls lib = ok(a, h -> h.doListElectronicLibraryByUser("获取资料库数据..", "zhangsan", "gdbs", "001"));
        assertEquals("doListElectronicLibraryByUser", lib.status.mRequestMethod);
        ElectronicLibrary el = ((ArrayList<ElectronicLibrary>) lib.parent).get(0);
        // A three-byte file is uploaded against the first material with one library document; the
        // backend stores it under the serial as G1_0.jpg, read back to compare bytes.
        File photo = File.createTempFile("upload", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        NetCalls files = ok(a, h -> h.doCommitFiles("上传中...", list(stuffs.get(0).getRsName()),
                list(list(photo.getPath())), list(list(el.getStuff_id())), seq, list(stuffs.get(0).getRsID()), "001"));
        assertEquals("doCommitFiles", files.status.mRequestMethod);
        File stored = new File(System.getProperty("project.basedir", "."), "stubs/data/store/files/" + seq + "/G1_0.jpg");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(stored.toPath()));

        // The final submit passes the draft's serial, and the answer must keep that serial rather
        // than make a new one.
        NetCalls done = ok(a, h -> h.doCommitDoc("正在提交...", "success", false, seq, "GS001", info, "个体工商户名称预先核准", ""));
        assertEquals("doCommitDoc", done.status.mRequestMethod);
        assertEquals(seq, ((BaseBean) done.parent).getControlSeq());
        assertEquals("1", ok(a, h -> h.doIsItemSyn("查询中...", seq)).parent);
        ItemInfo item = (ItemInfo) ok(a, h -> h.doShowItemInfo("查询中...", seq)).parent;
        assertEquals("广东省工商行政管理局", item.getunitUniteName());
        // Both times are millisecond strings, and the announced finish is three days after the
        // start: 3 * 86400000 = 259200000.
        assertEquals(3L * 86400000L, Long.parseLong(item.getAnnounce_finishtime()) - Long.parseLong(item.getStart_date()));

        // All of the user's applications, 20 a page; "end" gives the finished ones only.
        Page2 all = (Page2) ok(a, h -> h.searchItemResult("加载中..", "zhangsan", "all", "1", "20")).parent;
        boolean listed = false;
        for (ItemResult r : all.getItems()) {
            listed |= seq.equals(r.getCONTROL_SEQ());
        }
        assertTrue(listed);
        // Exactly one finished application is expected for this user, on page 1 with no next page.
        Page2 end = (Page2) ok(a, h -> h.searchItemResult("加载中..", "zhangsan", "end", "1", "20")).parent;
        assertEquals(1, end.getItems().size());
        assertEquals(1, end.getIndex());
        assertFalse(end.isHasNext());

        // Downloads the library document with the stored user's token; its byte count must equal
        // the stuff_size the library listed.
        byte[] file = new URL("http://localhost:8686/work/downloadEStuff?acess_token="
                + UserManager.getInstance().getUser().getAcess_token() + "&attach_seq=" + el.getStuff_id()).openStream().readAllBytes();
        assertEquals(Integer.parseInt(el.getStuff_size()), file.length);
    }

    @Test
    public void jxwSubmissionIsCompletedByItsFiles() throws Exception {
        NetCalls.login(a, "qiye", "123456");
        DocItemBean date = text("");
        // A date field carries its value in mData, with empty text.
        date.mData = new Date(1000);
        DocItemBean[] items = {text("某某公司"), text("510000"), date, text("私营"), text("技改"), text("说明")};
        // The 002 submit creates a serial that stays "0" until doCommitFiles with system code 002
        // is made for it, here even with an empty file list.
        String seq = ((BaseBean) ok(a, h -> h.doCommitJXWDoc("正在提交...", "JXW001", "技术改造投资项目备案", "qiye", "init", items)).parent).getControlSeq();
        assertEquals("0", ok(a, h -> h.doIsItemSyn(null, seq)).parent);
        ok(a, h -> h.doCommitFiles("上传中...", list("营业执照"), list(new ArrayList<String>()), list(list("L2001")), seq, list("J1"), "002"));
        assertEquals("1", ok(a, h -> h.doIsItemSyn(null, seq)).parent);

        // Loads the data from before a change, edits the first item's new value and submits the
        // change; a non-empty serial is the only check.
        BianGengQianBean before = (BianGengQianBean) ok(a, h -> h.doGetBeforeTempMatterGDBo("加载中..")).parent;
        before.getItems().get(0).setNewInfo("新名称");
        assertFalse(((BaseBean) ok(a, h -> h.doCommitBianGeng("正在提交...", "JXW001", "变更", "qiye", "init", before)).parent)
                .getControlSeq().isEmpty());
    }

    @Test
    public void unknownSerialExpiredLoginAndAFailedUpload() throws Exception {
        // Serial 0000 is unknown, so the answer is fail with the DataNull code as a string.
        NetCalls none = call(a, h -> h.doShowItemInfo("查询中...", "0000"));
        assertEquals("fail", none.answer);
        assertEquals("" + HttpStatus.ERROR_CODE.DataNull.getValue(), none.status.error_code);

        // Not logged in: the result query is refused as LoginExpired (its caller logs out).
        NetCalls expired = call(a, h -> h.searchItemResult("加载中..", "zhangsan", "all", "1", "20"));
        assertEquals("" + HttpStatus.ERROR_CODE.LoginExpired.getValue(), expired.status.error_code);

        NetCalls.login(a, "zhangsan", "123456");
        // The upload names a file that does not exist; that ends as httpError, while the status
        // still names doCommitFiles.
        NetCalls lost = call(a, h -> h.doCommitFiles("上传中...", list("申请书"), list(list("/no/such/photo.jpg")),
                list(new ArrayList<String>()), "0000", list("S1"), "001"));
        assertEquals("httpError", lost.answer);
        assertEquals("doCommitFiles", lost.status.mRequestMethod);
    }

    @Test
    public void evaluationIsStored() throws Exception {
        Evaluation e = new Evaluation();
        e.setDeviceId("device-42");
        e.setEvaluation("5");
        e.setSystemType("Android");
        e.setDefaultPositive("1");
        assertEquals("doSaveClientEvaluation", ok(a, h -> h.doSaveClientEvaluation("", e)).status.mRequestMethod);
        // evaluations.json is read as UTF-8 and only checked to contain the device id.
        String stored = new String(Files.readAllBytes(new File(System.getProperty("project.basedir", "."),
                "stubs/data/store/evaluations.json").toPath()), "UTF-8");
        assertTrue(stored.contains("device-42"));
    }
}
