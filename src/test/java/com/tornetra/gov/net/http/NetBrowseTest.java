/*
 * Covers Http's read-only calls against the backend: client version, divisions, departments, item
 * folders, guides, windows, item search and app catalogs. Most checks go through NetCalls.ok or
 * call on one activity and cast the listener's parent to the bean that call yields. Two tests
 * build Http with their own NetCalls listener instead, to watch the progress dialog and to have
 * two calls in flight at once.
 */
package com.tornetra.gov.net.http;

import static com.tornetra.gov.net.http.NetCalls.call;
import static com.tornetra.gov.net.http.NetCalls.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.tornetra.gov.net.bean.AppCatalog;
import com.tornetra.gov.net.bean.ApplicationVersion;
import com.tornetra.gov.net.bean.Applications;
import com.tornetra.gov.net.bean.BaseBean;
import com.tornetra.gov.net.bean.ClientConfig;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.bean.DivisionAdditional;
import com.tornetra.gov.net.bean.PageApplications;
import com.tornetra.gov.net.bean.ServiceFolder;
import com.tornetra.gov.net.bean.ServiceItem;
import com.tornetra.gov.net.bean.ServiceItemSimple;
import com.tornetra.gov.net.bean.ServiceOrg;
import com.tornetra.gov.net.bean.ServiceWindow;
import com.tornetra.gov.util.BrowseItemDetailTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Start-up, divisions, departments, items and apps: the read-only calls against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetBrowseTest {

    private final Activity a = NetCalls.activity();

    @Test
    public void startUpVersionAndDivisions() {
        // The version code decides the answer: 2 needs no update, 1 an optional one and 0 a forced
        // one whose download URL is on the backend's host.
        ApplicationVersion v = (ApplicationVersion) ok(a, h -> h.doGetClientversion(null, 2)).parent;
        assertEquals("0", v.getUpdate_flag());
        v = (ApplicationVersion) ok(a, h -> h.doGetClientversion(null, 1)).parent;
        assertEquals("1", v.getUpdate_flag());
        assertEquals("0", v.getIsMustUpdate());
        v = (ApplicationVersion) ok(a, h -> h.doGetClientversion(null, 0)).parent;
        assertEquals("1", v.getIsMustUpdate());
        assertTrue(v.getDownload_url().startsWith("http://localhost:8686/"));

        NetCalls c = ok(a, h -> h.doListDivision(null));
        assertEquals("doListDivision", c.status.mRequestMethod);
        assertTrue(c.parent instanceof ArrayList);
        // Searches the whole list by name; if the city is absent, gz stays null and the next line
        // throws.
        Division gz = null;
        for (Division d : (List<Division>) c.parent) {
            if ("广州市".equals(d.getDivisionName())) {
                gz = d;
            }
        }
        assertEquals("440100", gz.getDivisionCode());
        assertEquals("440000", gz.getParentDivisionCode());
        // This city comes with no child divisions.
        assertTrue(gz.mChildDivisionList.isEmpty());

        // The first zone for these arguments is the province, with href type "0".
        List<DivisionAdditional> zone = (List<DivisionAdditional>) ok(a, h -> h.doQueryDivision("加载中..", "1", "2")).parent;
        assertEquals("440000", zone.get(0).getDivisionCode());
        assertEquals("0", zone.get(0).getHrefType());
    }

    @Test
    public void progressDialogShowsForAMessageAndIsGoneBeforeTheAnswer() {
        // Without a message no dialog is shown; with one, a dialog shows at once and must be
        // closed by the time the listener has its answer.
        Http.getInstance(a, new NetCalls()).doListDivision(null);
        assertNull(ShadowDialog.getLatestDialog());
        NetCalls l = new NetCalls();
        Http.getInstance(a, l).doListDivision("加载中..");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // l.answer is set only when the answer arrives, so once it is set the dialog must already
        // be gone.
        com.tornetra.gov.TestSupport.waitFor(() -> l.answer != null);
        assertFalse(d.isShowing());
    }

    @Test
    public void departmentFolderItemGuideAndWindows() {
        // The first department of division 440000 must be HYYY, with an http icon URL.
        List<ServiceOrg> orgs = (List<ServiceOrg>) ok(a, h -> h.doGetServiceOrgList("加载中..", "440000", "")).parent;
        ServiceOrg org = orgs.get(0);
        assertEquals("HYYY", org.getOrgCode());
        assertTrue(org.getIco_url().startsWith("http"));

        List<ServiceFolder> folders = (List<ServiceFolder>) ok(a, h -> h.doListServiceFolder("加载中..", org.getOrgCode())).parent;
        ServiceItemSimple item = folders.get(0).getItems().get(0);
        // The first item of the first folder is the form item shared with BrowseItemDetailTest,
        // listed under its department's name.
        assertEquals(BrowseItemDetailTest.LOCAL_FORM, item.getService_code());
        assertEquals(org.getName(), item.getAdmin_org_name());

        // The caller's tag comes back as mCode; the listener of each call gets its own answer.
        NetCalls first = new NetCalls();
        // Two calls on separate Http instances are in flight together, one with the item code as
        // tag and one with "tag" and no message; each listener must get its own mCode and config,
        // 001 for the form item and 002 for JXW001.
        Http.getInstance(a, first).doGetServiceItemClientConfig(BrowseItemDetailTest.LOCAL_FORM, "获取客户端事项配置..", BrowseItemDetailTest.LOCAL_FORM);
        NetCalls cfg = call(a, h -> h.doGetServiceItemClientConfig("tag", null, "JXW001"));
        com.tornetra.gov.TestSupport.waitFor(() -> first.answer != null);
        assertEquals(BrowseItemDetailTest.LOCAL_FORM, first.status.mCode);
        assertEquals("001", ((ClientConfig) first.parent).getBelongSysCode());
        assertEquals("tag", cfg.status.mCode);
        assertEquals("002", ((ClientConfig) cfg.parent).getBelongSysCode());

        ServiceItem guide = (ServiceItem) ok(a, h -> h.doGetServiceItem("加载中..", BrowseItemDetailTest.LOCAL_FORM)).parent;
        assertEquals("广东省海洋与渔业厅", guide.getAdmin_org().getName());
        assertEquals("15", guide.getPromised_period());
        List<ServiceWindow> windows = (List<ServiceWindow>) ok(a, h -> h.doGetServiceItemListWindow("加载中..", BrowseItemDetailTest.LOCAL_FORM)).parent;
        assertEquals("113.33", windows.get(0).getLongitude());

        // getServiceItemClient answers under the method name getOutApplyUrl, and its message holds
        // the item code.
        NetCalls out = ok(a, h -> h.getServiceItemClient("加载中..", "JT001"));
        assertEquals("getOutApplyUrl", out.status.mRequestMethod);
        assertTrue(((BaseBean) out.parent).getMessage().contains("JT001"));
    }

    @Test
    public void itemListsSearchAndUnknownItem() {
        // Keyword search within 440100 finds MZ001 first, marked "0" for client submission.
        List<ServiceItemSimple> found = (List<ServiceItemSimple>) ok(a, h -> h.doGetServiceItemListByKeyword("搜索中..", "440100", "婚姻")).parent;
        assertEquals("MZ001", found.get(0).getService_code());
        assertEquals("0", found.get(0).getIfClientSubmit());
        // Provincial items are found from a city too; another city's are not.
        assertEquals(1, ((List<?>) ok(a, h -> h.doGetServiceItemListByKeyword(null, "440300", "渔业")).parent).size());
        assertEquals(0, ((List<?>) ok(a, h -> h.doGetServiceItemListByKeyword(null, "440300", "婚姻")).parent).size());
        // Catalog 01 within 440100 holds two items.
        assertEquals(2, ((List<?>) ok(a, h -> h.doGetServiceItemListByCatalog(null, "440100", "01")).parent).size());
        List<ServiceItemSimple> online = (List<ServiceItemSimple>) ok(a, h -> h.doGetListClientConfig(null, "")).parent;
        for (ServiceItemSimple s : online) {
            // Every item doGetListClientConfig lists must allow client submission ("1").
            assertEquals("1", s.getIfClientSubmit());
        }
        // Department GZJT has one item.
        assertEquals(1, ((List<?>) ok(a, h -> h.doGetServiceItemList(null, "GZJT")).parent).size());

        // An unknown item code answers fail with the DataNull code, as in NetApplyTest.
        NetCalls none = call(a, h -> h.doGetServiceItemClientConfig("X", null, "NOPE"));
        assertEquals("fail", none.answer);
        assertEquals("" + HttpStatus.ERROR_CODE.DataNull.getValue(), none.status.error_code);
    }

    @Test
    public void appCatalogPagesAndDetail() {
        List<AppCatalog> cats = (List<AppCatalog>) ok(a, h -> h.doListApplicationsWithCatalog("加载中..", "android")).parent;
        assertEquals("生活服务", cats.get(0).getCatalog_name());
        Applications app = cats.get(0).getApps().get(0);
        assertTrue(app.getApp_ico().startsWith("http://localhost:8686/files/icons/"));

        // Pages of two: page 1 has a next page, and page 2 holds the one remaining item with none
        // after it, so the list has 2 + 1 = 3 apps.
        PageApplications p1 = (PageApplications) ok(a, h -> h.doGetPageApplications("加载中..", "1", "Android", "1", "2")).parent;
        assertEquals(1, p1.getIndex());
        assertTrue(p1.isHasNext());
        PageApplications p2 = (PageApplications) ok(a, h -> h.doGetPageApplications(null, "1", "Android", "2", "2")).parent;
        assertFalse(p2.isHasNext());
        assertEquals(1, p2.getItems().size());
        // With 2 as the first argument after the message and a page of 40, the first app must
        // carry a division name.
        PageApplications ft = (PageApplications) ok(a, h -> h.doGetPageApplications(null, "2", "Android", "1", "40")).parent;
        assertEquals("广州市", ft.getItems().get(0).getFt_division_name());

        // The detail by id must give the same name, and its app_images hold two entries separated
        // by ";", e.g. "a;b" splits into 2.
        Applications detail = (Applications) ok(a, h -> h.doGetApplications("加载中..", "" + app.getApp_id())).parent;
        assertEquals(app.getApp_name(), detail.getApp_name());
        assertEquals(2, detail.getApp_images().split(";").length);
    }
}
