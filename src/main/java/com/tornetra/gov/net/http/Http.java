/*
 * Sends every backend request as a POST on a three-thread pool and returns the parsed answer on
 * the UI thread. Each public method builds a Call, which captures the current context, the
 * listener and the stored user's token, then collects form fields or files. send shows an optional
 * progress dialog and queues run. run posts the request, checks the HTTP status and the success
 * flag, decodes data into the requested type, then dismisses the dialog and invokes exactly one
 * listener callback. getInstance must be called with the intended listener before each request
 * method.
 */
package com.tornetra.gov.net.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tornetra.gov.R;
import com.tornetra.gov.db.bean.DocItemBean;
import com.tornetra.gov.manager.Object2Request;
import com.tornetra.gov.manager.UserManager;
import com.tornetra.gov.net.bean.AppCatalog;
import com.tornetra.gov.net.bean.ApplicationVersion;
import com.tornetra.gov.net.bean.Applications;
import com.tornetra.gov.net.bean.BaseBean;
import com.tornetra.gov.net.bean.BianGengQianBean;
import com.tornetra.gov.net.bean.ClientConfig;
import com.tornetra.gov.net.bean.CollectBean;
import com.tornetra.gov.net.bean.Division;
import com.tornetra.gov.net.bean.DivisionAdditional;
import com.tornetra.gov.net.bean.ElectronicLibrary;
import com.tornetra.gov.net.bean.Evaluation;
import com.tornetra.gov.net.bean.ItemInfo;
import com.tornetra.gov.net.bean.Page2;
import com.tornetra.gov.net.bean.PageApplications;
import com.tornetra.gov.net.bean.Request;
import com.tornetra.gov.net.bean.ServiceFolder;
import com.tornetra.gov.net.bean.ServiceItem;
import com.tornetra.gov.net.bean.ServiceItemSimple;
import com.tornetra.gov.net.bean.ServiceOrg;
import com.tornetra.gov.net.bean.ServiceWindow;
import com.tornetra.gov.net.bean.StuffList;
import com.tornetra.gov.net.bean.UrlBean;
import com.tornetra.gov.net.bean.UserCompleteInfo;
import com.tornetra.gov.net.bean.Userlogin;
import com.tornetra.gov.net.tools.HttpLog;
import com.tornetra.gov.net.view.DialogManager;
import com.tornetra.gov.util.Machine;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the backend. Each call is POST {base_url}api/{method} with form fields: the plain
 * arguments by name, a JSON envelope or bean (gson) in "request", the logged-in user's token in
 * "acess_token"; doCommitFiles sends multipart. The reply is {"success":true,"data":...} or
 * {"success":false,"error":"..","error_code":"<ERROR_CODE value>"}. Answers come back on the UI
 * thread to the listener given with that call.
 */
public class Http {

	/**
	 * Single shared instance; every getInstance call overwrites its context and listener.
	 */
	private static Http sInstance;
	/**
	 * At most three requests run at once; further ones wait in the queue in submission order.
	 */
	private static final ExecutorService sPool = Executors.newFixedThreadPool(3);
	private static final Gson sGson = new Gson();
	/**
	 * A request fails into onHttpError after 15 s without a connection or 30 s without data while
	 * reading.
	 */
	private static final RequestConfig sConfig = RequestConfig.custom().setConnectTimeout(15000)
			.setSocketTimeout(30000).build();
	/**
	 * Built once, with automatic retries disabled, so the client library does not resend a request
	 * that failed midway.
	 */
	private static CloseableHttpClient sClient;

	private Context mContext;
	private HttpListener mListener;

	/**
	 * Synchronized so the instance and client are created only once across threads. Each call
	 * re-inits UserManager with the context and replaces the context and listener. Calls already
	 * made keep the values they captured.
	 */
	public static synchronized Http getInstance(Context context, HttpListener listener) {
		if (sInstance == null) {
			sInstance = new Http();
			sClient = HttpClients.custom().disableAutomaticRetries().build();
		}
		UserManager.getInstance().init(context);
		sInstance.mContext = context;
		sInstance.mListener = listener;
		return sInstance;
	}

	/** One request; context and listener are taken when the call is made. */
	private class Call {
		/**
		 * Field initializers run at construction, so a Call answers the listener set by the latest
		 * getInstance before it was created, not one set afterwards.
		 */
		final Context context = mContext;
		final HttpListener listener = mListener;
		final String msg;
		final String method;
		final Type type;
		/**
		 * Handed to the listener. mRequestMethod starts as the endpoint name; callers may rename
		 * it or set mCode, but only before send.
		 */
		final HttpStatus status = new HttpStatus();
		final List<NameValuePair> fields = new ArrayList<NameValuePair>();
		/**
		 * Name and path pairs. Any entry switches the body to multipart, and each pair becomes one
		 * binary part.
		 */
		final List<NameValuePair> files = new ArrayList<NameValuePair>();
		Dialog dialog;

		Call(String msg, String method, Type type) {
			this.msg = msg;
			this.method = method;
			this.type = type;
			status.mRequestMethod = method;
			// The token is added only when a user is stored, so calls made before login carry no
			// acess_token field.
			if (UserManager.getInstance().mUser != null) {
				put("acess_token", UserManager.getInstance().mUser.getAcess_token());
			}
		}

		/**
		 * Null values are dropped, so a null argument is absent from the form, while an empty
		 * string is sent as an empty field.
		 */
		Call put(String name, String value) {
			if (value != null) {
				fields.add(new BasicNameValuePair(name, value));
			}
			return this;
		}

		Call json(Object o) {
			return put("request", sGson.toJson(o));
		}

		void send() {
			// A null or empty message means no dialog; doCollectItemView relies on this to run
			// silently.
			if (msg != null && msg.length() > 0) {
				dialog = DialogManager.getProgressMsgDialog(context, msg);
				dialog.show();
			}
			// The endpoint always comes from method, even after status.mRequestMethod is renamed.
			// For example, a base_url of X/ gives X/api/doListDivision, so base_url must end with
			// a slash.
			final String url = context.getString(R.string.base_url) + "api/" + method;
			sPool.execute(() -> run(url));
		}

		/**
		 * Runs on a pool thread. Every path assigns answer, which is delivered once on the UI
		 * thread.
		 */
		private void run(String url) {
			Object data = null;
			Runnable answer;
			try {
				HttpPost post = new HttpPost(url);
				post.setConfig(sConfig);
				if (files.isEmpty()) {
					post.setEntity(new UrlEncodedFormEntity(fields, StandardCharsets.UTF_8));
				} else {
					// Text parts are declared as UTF-8 text/plain so non-ASCII values keep their
					// characters. File parts take their name from the pair, so several parts can
					// share a name such as file0.
					MultipartEntityBuilder mb = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
					ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
					for (NameValuePair f : fields) {
						mb.addTextBody(f.getName(), f.getValue(), text);
					}
					for (NameValuePair f : files) {
						mb.addBinaryBody(f.getName(), new File(f.getValue()));
					}
					post.setEntity(mb.build());
				}
				HttpResponse response = sClient.execute(post);
				// The body is read before the status check, so the response entity is consumed
				// whatever the status.
				String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
				// Any status other than 200 becomes an exception with text such as HTTP 500. It is
				// reported through onHttpError, not onFail.
				if (response.getStatusLine().getStatusCode() != 200) {
					throw new java.io.IOException("HTTP " + response.getStatusLine().getStatusCode());
				}
				// A body that is not a JSON object, or that lacks success, throws here and also
				// ends in onHttpError.
				JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
				if (reply.get("success").getAsBoolean()) {
					JsonElement d = reply.get("data");
					// Missing or JSON-null data leaves parent null, while the call still counts as
					// a success.
					if (d != null && !d.isJsonNull()) {
						// For String results a JSON primitive is taken as text, so 1 becomes "1".
						// Anything else is decoded by Gson into the Call's type, for example an
						// ArrayList of beans built by listOf.
						data = type == String.class && d.isJsonPrimitive() ? d.getAsString() : sGson.fromJson(d, type);
					}
					status.mSuccess = true;
					final Object parent = data;
					// Runs on the UI thread. A Userlogin is stored in UserManager before the
					// listener runs, so the listener can already read the logged-in user.
					answer = () -> {
						if (parent instanceof Userlogin) {
							UserManager.getInstance().updateUser((Userlogin) parent);
						}
						listener.onSuccess(parent, status);
					};
				} else {
					// Absent or null fields become empty text, so error and error_code are never
					// null. For example, error_code "1001" matches ERROR_CODE.LoginExpired.
					status.error = text(reply, "error");
					status.error_code = text(reply, "error_code");
					answer = () -> listener.onFail(status);
				}
			} catch (Exception e) {
				// Covers network, status, parse and decode failures alike. error_code stays empty,
				// and error takes the exception message, or the text null when there is none.
				HttpLog.d(null, method + ": " + e);
				status.error = String.valueOf(e.getMessage());
				answer = () -> listener.onHttpError(status);
			}
			final Runnable callback = answer;
			// Each Call closes only its own dialog, and does so before the callback, so a callback
			// that starts a new request with a new dialog is unaffected.
			new Handler(Looper.getMainLooper()).post(() -> {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				callback.run();
			});
		}
	}

	private static String text(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/**
	 * Builds the type ArrayList<c>, so list replies arrive as ArrayList instances that listeners
	 * may cast to List.
	 */
	private static Type listOf(Class<?> c) {
		return TypeToken.getParameterized(ArrayList.class, c).getType();
	}

	/**
	 * versionCode is sent as decimal text (42 becomes "42"); platform is always Android.
	 */
	public void doGetClientversion(String msg, int versionCode) {
		new Call(msg, "doGetClientversion", ApplicationVersion.class).put("versionCode", "" + versionCode)
				.put("platform", "Android").send();
	}

	public void doListDivision(String msg) {
		new Call(msg, "doListDivision", listOf(Division.class)).send();
	}

	public void doQueryDivision(String msg, String funcFlag, String divisionLevel) {
		new Call(msg, "doQueryDivision", listOf(DivisionAdditional.class)).put("funcFlag", funcFlag)
				.put("divisionLevel", divisionLevel).send();
	}

	/** code comes back as HttpStatus.mCode. */
	public void doGetServiceItemClientConfig(String code, String msg, String serviceCode) {
		Call c = new Call(msg, "doGetServiceItemClientConfig", ClientConfig.class).put("serviceCode", serviceCode);
		// Set before send, because run fills this same status on a pool thread and the listener
		// reads mCode from it.
		c.status.mCode = code;
		c.send();
	}

	public void doCollectItemView(String serviceCode) {
		CollectBean bean = new CollectBean();
		bean.setServiceCode(serviceCode);
		// u_name is added only when a stored user has a profile. The device id uses the context
		// from the latest getInstance.
		if (UserManager.getInstance().mUser != null && UserManager.getInstance().mUser.getUserInfo() != null) {
			bean.setU_name(UserManager.getInstance().mUser.getUserInfo().getU_name());
		}
		bean.setDeviceId(Machine.getAndroidId(mContext));
		// No message means no dialog, but the String reply still reaches the current listener.
		new Call(null, "doCollectItemView", String.class).json(bean).send();
	}

	public void doGetServiceItem(String msg, String serviceCode) {
		new Call(msg, "doGetServiceItem", ServiceItem.class).put("serviceCode", serviceCode).send();
	}

	public void doGetServiceItemListWindow(String msg, String serviceCode) {
		new Call(msg, "doGetServiceItemListWindow", listOf(ServiceWindow.class)).put("serviceCode", serviceCode).send();
	}

	/** The apply URL of a third-party item; answered as "getOutApplyUrl", the name its caller checks. */
	public void getServiceItemClient(String msg, String serviceCode) {
		// Posts to api/getOutApplyUrl, so that name is both the endpoint and
		// status.mRequestMethod.
		new Call(msg, "getOutApplyUrl", BaseBean.class).put("serviceCode", serviceCode).send();
	}

	public void doGetServiceOrgList(String msg, String divisionCode, String orgType) {
		new Call(msg, "doGetServiceOrgList", listOf(ServiceOrg.class)).put("divisionCode", divisionCode)
				.put("orgType", orgType).send();
	}

	public void doListServiceFolder(String msg, String orgCode) {
		new Call(msg, "doListServiceFolder", listOf(ServiceFolder.class)).put("orgCode", orgCode).send();
	}

	public void doGetServiceItemList(String msg, String orgCode) {
		new Call(msg, "doGetServiceItemList", listOf(ServiceItemSimple.class)).put("orgCode", orgCode).send();
	}

	public void doGetListClientConfig(String msg, String orgCode) {
		// Returns the same row type as doGetServiceItemList, but from the client config endpoint.
		new Call(msg, "doGetListClientConfig", listOf(ServiceItemSimple.class)).put("orgCode", orgCode).send();
	}

	public void doGetServiceItemListByCatalog(String msg, String divisionCode, String catalogCode) {
		new Call(msg, "doGetServiceItemListByCatalog", listOf(ServiceItemSimple.class))
				.put("divisionCode", divisionCode).put("catalogCode", catalogCode).send();
	}

	public void doGetServiceItemListByKeyword(String msg, String divisionCode, String keyword) {
		new Call(msg, "doGetServiceItemListByKeyword", listOf(ServiceItemSimple.class))
				.put("divisionCode", divisionCode).put("keyword", keyword).send();
	}

	public void doUserLoginGetUrl(String msg) {
		new Call(msg, "doUserLoginGetUrl", UrlBean.class).send();
	}

	/** Exchanges the OAuth code for the user, who is then kept by UserManager. */
	public void doUserLogin(String msg, String code) {
		new Call(msg, "doUserLogin", Userlogin.class).put("code", code).send();
	}

	/** Session check: answers "1" while the token is valid, else "0"; code comes back as mCode. */
	public void reqIsLogin(String code, String msg) {
		Call c = new Call(msg, "reqIsLogin", String.class);
		c.status.mCode = code;
		c.send();
	}

	public void doGetUserCenterUrl(String msg) {
		new Call(msg, "doGetUserCenterUrl", String.class).send();
	}

	public void doCompleteUser(String msg, UserCompleteInfo info) {
		new Call(msg, "doCompleteUser", String.class).json(info).send();
	}

	public void doScanTwocode(String msg, String uuid) {
		new Call(msg, "doScanTwocode", String.class).put("uuid", uuid).send();
	}

	public void doTwocodeLogin(String msg, String uuid) {
		new Call(msg, "doTwocodeLogin", String.class).put("uuid", uuid).send();
	}

	public void doAlipayWirelessAuth(String msg, String alipayToken) {
		new Call(msg, "doAlipayWirelessAuth", String.class).put("alipayToken", alipayToken).send();
	}

	public void doAlipayShareUserInfo(String msg, String alipayToken) {
		new Call(msg, "doAlipayShareUserInfo", String.class).put("alipayToken", alipayToken).send();
	}

	/** A save-temp commit answers as "doCommitDocSaveTemp", the final one as "doCommitDoc". */
	public void doCommitDoc(String msg, String operateStep, boolean isSaveTemp, String controlSeq,
			String approveItem, DocItemBean[] info, String shixiang, String formId) {
		// The envelope receives isSaveTemp as "true" or "false". Both kinds post to
		// api/doCommitDoc.
		Call c = new Call(msg, "doCommitDoc", BaseBean.class).json(Object2Request.split2commitDoc(operateStep,
				"" + isSaveTemp, controlSeq, approveItem, info, shixiang, formId));
		if (isSaveTemp) {
			// Only the reported name changes. It is set before send so the listener sees it.
			c.status.mRequestMethod = "doCommitDocSaveTemp";
		}
		c.send();
	}

	public void doCommitJXWDoc(String msg, String approveItem, String itemName, String userName, String state,
			DocItemBean[] items) {
		new Call(msg, "doCommitJXWDoc", BaseBean.class)
				.json(Object2Request.split2commitDocJXW(approveItem, itemName, userName, state, items)).send();
	}

	public void doCommitBianGeng(String msg, String approveItem, String itemName, String userName, String state,
			BianGengQianBean form) {
		new Call(msg, "doCommitBianGeng", BaseBean.class)
				.json(Object2Request.split2commitBianGeng(approveItem, itemName, userName, state, form)).send();
	}

	/**
	 * Materials i = 0..n-1: "request" holds one ApplyAttach envelope per material, the parts "file"+i
	 * its local files and "library"+i its library stuff ids (comma-separated).
	 */
	public void doCommitFiles(String msg, ArrayList<String> fileNames, ArrayList<ArrayList<String>> localPaths,
			ArrayList<ArrayList<String>> libraryStuffIds, String controlSeq, ArrayList<String> stuffIds,
			String belongSysCode) {
		List<Request> attaches = new ArrayList<Request>();
		Call c = new Call(msg, "doCommitFiles", BaseBean.class);
		// The lists are read in parallel by index. localPaths, libraryStuffIds and stuffIds need
		// at least as many entries as fileNames, or this throws on the caller's thread before
		// anything is sent.
		for (int i = 0; i < fileNames.size(); i++) {
			attaches.add(Object2Request.split2commitFile(fileNames.get(i), controlSeq, stuffIds.get(i)));
			for (String path : localPaths.get(i)) {
				// All local files of one material share the part name file plus its index.
				c.files.add(new BasicNameValuePair("file" + i, path));
			}
			// Ids are joined with commas, so [a, b] gives "a,b"; a material with no ids sends an
			// empty library field.
			c.put("library" + i, String.join(",", libraryStuffIds.get(i)));
		}
		// If no material has local files, the body goes as a plain form rather than multipart.
		// Example: two materials, the first with two files, produce two file0 parts and no file1.
		c.json(attaches).put("controlSeq", controlSeq).put("belongSysCode", belongSysCode).send();
	}

	public void doGetWorkItemDetail(String msg, String approveItem, String belongSysCode) {
		new Call(msg, "doGetWorkItemDetail", listOf(StuffList.class))
				.json(Object2Request.split2RequestBean(approveItem, belongSysCode)).send();
	}

	public void doListElectronicLibraryByUser(String msg, String u_name, String origin, String belongSysCode) {
		new Call(msg, "doListElectronicLibraryByUser", listOf(ElectronicLibrary.class)).put("u_name", u_name)
				.put("origin", origin).put("belongSysCode", belongSysCode).send();
	}

	public void doGetBeforeTempMatterGDBo(String msg) {
		new Call(msg, "doGetBeforeTempMatterGDBo", BianGengQianBean.class).send();
	}

	public void doShowItemInfo(String msg, String controlSeq) {
		new Call(msg, "doShowItemInfo", ItemInfo.class).put("controlSeq", controlSeq).send();
	}

	public void doIsItemSyn(String msg, String controlSeq) {
		new Call(msg, "doIsItemSyn", String.class).put("controlSeq", controlSeq).send();
	}

	public void searchItemResult(String msg, String user_code, String appStatus, String gopage, String pageRownum) {
		// gopage and pageRownum travel as text inside the Object2Request envelope rather than as
		// separate fields; the reply decodes to Page2.
		new Call(msg, "searchItemResult", Page2.class)
				.json(Object2Request.splitSearchItemResult(user_code, appStatus, gopage, pageRownum)).send();
	}

	public void doGetPageApplications(String msg, String kind, String platform, String page, String size) {
		// Unlike searchItemResult, paging here is sent as plain form fields.
		new Call(msg, "doGetPageApplications", PageApplications.class).put("kind", kind).put("platform", platform)
				.put("page", page).put("size", size).send();
	}

	public void doGetApplications(String msg, String appId) {
		new Call(msg, "doGetApplications", Applications.class).put("appId", appId).send();
	}

	public void doListApplicationsWithCatalog(String msg, String platform) {
		new Call(msg, "doListApplicationsWithCatalog", listOf(AppCatalog.class)).put("platform", platform).send();
	}

	public void doSaveClientEvaluation(String msg, Evaluation e) {
		new Call(msg, "doSaveClientEvaluation", String.class).json(e).send();
	}
}
