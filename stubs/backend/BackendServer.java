// Stand-in for the government mobile backend (not to be had here): a small JDK HTTP server on this machine
// that answers every Http call of the app from the plain data files in stubs/data/ (route scheme: README).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the government backend (the app's base_url, http://localhost:8686/). JDK HttpServer;
 * data in stubs/data/*.json, runtime writes (tokens, submissions, uploads, evaluations) in
 * stubs/data/store/. Routes: POST api/{method} (form fields or multipart; reply
 * {"success":true,"data":..} or {"success":false,"error":..,"error_code":..}), GET oauth/authorize
 * (login page) redirecting to authController/oAuthCallback?code=, GET work/downloadEStuff, GET files/*,
 * GET web/* (simple pages). Other stand-ins add routes with a class backend.SsoRoutes having static
 * register(HttpServer), called at start.
 */
public class BackendServer {

	public static final int PORT = 8686;
	static final String BASE = "http://localhost:" + PORT + "/";
	static final String LOGIN_EXPIRED = "1001", DATA_NULL = "1002", ERROR = "1";
	static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;

	private static HttpServer sServer;
	private static boolean sRunning;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Map<String, String> sCodes = new HashMap<String, String>();
	private static final Map<String, String> sScanned = new HashMap<String, String>();
	static File sData;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend stand-in on " + BASE + " data " + sData);
	}

	/** Starts the server once; if another copy (another class loader) holds the port, it is running. */
	public static synchronized void start() {
		if (sRunning) {
			return;
		}
		String base = System.getProperty("project.basedir", System.getProperty("user.dir"));
		sData = new File(base, "stubs/data");
		try {
			sServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (BindException e) {
			return; // held by another copy; the next start() tries again, in case that copy has ended
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		sServer.createContext("/", BackendServer::handle);
		try {
			Class.forName("backend.SsoRoutes").getMethod("register", HttpServer.class).invoke(null, sServer);
		} catch (ClassNotFoundException e) {
			// no sign-in routes
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		sServer.setExecutor(Executors.newFixedThreadPool(4));
		sServer.start();
		sRunning = true;
	}

	// ---------------------------------------------------------------- plumbing

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
			if (path.startsWith("api/")) {
				Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();
				Map<String, String> p = readBody(ex, files);
				JsonObject reply;
				synchronized (BackendServer.class) {
					reply = api(path.substring(4), p, files);
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("oauth/authorize")) {
				send(ex, 200, "text/html; charset=utf-8", loginPage("").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("oauth/login")) {
				Map<String, String> p = readBody(ex, null);
				JsonObject user = findUser(p.get("username"));
				// a refused sign-in also comes back with a code: exchanging it answers the refusal
				boolean refused = user == null || !user.get("password").getAsString().equals(p.get("password"));
				String code = UUID.randomUUID().toString().replace("-", "");
				synchronized (BackendServer.class) {
					sCodes.put(code, refused ? "" : p.get("username"));
				}
				ex.getResponseHeaders().set("Location", BASE + "authController/oAuthCallback?code=" + code);
				send(ex, 302, "text/plain", new byte[0]);
			} else if (path.equals("work/downloadEStuff")) {
				JsonObject stuff = find(array("library.json"), "stuff_id", q.get("attach_seq"));
				if (userOf(q.get("acess_token")) == null || stuff == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + s(stuff, "file"));
					send(ex, 200, "application/octet-stream", Files.readAllBytes(libraryFile(stuff).toPath()));
				}
			} else if (path.startsWith("files/") && !path.contains("..") && new File(sData, path).isFile()) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
						Files.readAllBytes(new File(sData, path).toPath()));
			} else if (path.startsWith("web/") || path.startsWith("authController/")) {
				String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + path + "</h3><p>"
						+ ex.getRequestURI().getQuery() + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String loginPage(String error) {
		return "<html><head><meta charset=\"utf-8\"><title>统一身份认证</title></head><body>"
				+ "<form method=\"post\" action=\"" + BASE + "oauth/login\"><p style=\"color:red\">" + error + "</p>"
				+ "用户名 <input name=\"username\"/><br/>密码 <input name=\"password\" type=\"password\"/><br/>"
				+ "<input type=\"submit\" value=\"登录\"/></form></body></html>";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parse(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw != null && raw.length() > 0) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	/** Form fields of a urlencoded or multipart body; multipart files go into files by part name. */
	private static Map<String, String> readBody(HttpExchange ex, Map<String, List<byte[]>> files) throws IOException {
		InputStream in = ex.getRequestBody();
		byte[] body = in.readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/")) {
			return parse(new String(body, StandardCharsets.UTF_8));
		}
		Map<String, String> fields = new LinkedHashMap<String, String>();
		byte[] delim = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(data, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			byte[] content = java.util.Arrays.copyOfRange(data, headEnd + 4, next);
			if (head.contains("filename=")) {
				files.computeIfAbsent(name, k -> new ArrayList<byte[]>()).add(content);
			} else {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return fields;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- data

	static JsonElement read(String name) {
		File f = new File(sData, name);
		if (!f.isFile()) {
			return null;
		}
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static JsonArray array(String name) {
		JsonElement e = read(name);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	static void write(String name, JsonElement value) {
		File f = new File(sData, name);
		f.getParentFile().mkdirs();
		try {
			File tmp = new File(f.getPath() + ".tmp");
			Files.write(tmp.toPath(), GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
					java.nio.file.StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static void append(String name, JsonElement value) {
		JsonArray a = array(name);
		a.add(value);
		write(name, a);
	}

	static String s(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static JsonObject find(JsonArray a, String field, String value) {
		for (JsonElement e : a) {
			if (value != null && value.equals(s(e.getAsJsonObject(), field))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static String abs(String url) {
		return url == null || url.startsWith("http") || url.isEmpty() ? url : BASE + url;
	}

	static JsonObject findUser(String userCode) {
		return find(array("users.json"), "user_code", userCode);
	}

	/** The user code of a valid token, else null (unknown or expired). */
	static String userOf(String token) {
		JsonObject tokens = read("store/tokens.json") == null ? new JsonObject() : read("store/tokens.json").getAsJsonObject();
		JsonElement t = token == null ? null : tokens.get(token);
		if (t == null || t.getAsJsonObject().get("expires").getAsLong() < System.currentTimeMillis()) {
			return null;
		}
		return s(t.getAsJsonObject(), "user_code");
	}

	static JsonObject item(String code) {
		for (JsonElement e : array("items.json")) {
			JsonObject o = e.getAsJsonObject();
			if (code != null && (code.equals(s(o, "service_code")) || code.equals(s(o.getAsJsonObject("config"), "belongServiceCode")))) {
				return o;
			}
		}
		return null;
	}

	static JsonObject simple(JsonObject item) {
		JsonObject o = new JsonObject();
		o.addProperty("name", s(item, "name"));
		o.addProperty("service_code", s(item, "service_code"));
		o.addProperty("admin_org_name", s(find(array("orgs.json"), "orgCode", s(item, "orgCode")), "name"));
		o.addProperty("ifClientSubmit", s(item.getAsJsonObject("config"), "ifClientSubmit"));
		return o;
	}

	static JsonArray items(java.util.function.Predicate<JsonObject> filter) {
		JsonArray a = new JsonArray();
		for (JsonElement e : array("items.json")) {
			if (filter.test(e.getAsJsonObject())) {
				a.add(simple(e.getAsJsonObject()));
			}
		}
		return a;
	}

	/** Seeded applications plus the stored submissions. */
	static JsonArray applications() {
		JsonArray a = array("applications.json");
		a.addAll(array("store/submissions.json"));
		return a;
	}

	static JsonObject newSubmission(String approveItem, String itemName, String user, String state) {
		JsonArray stored = array("store/submissions.json");
		JsonObject item = item(approveItem);
		JsonObject r = new JsonObject();
		r.addProperty("CONTROL_SEQ", "44" + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ String.format("%06d", stored.size() + 3));
		r.addProperty("u_name", user);
		r.addProperty("approveItem", approveItem);
		r.addProperty("APPROVE_ITEM_NAME", item != null ? s(item, "name") : itemName);
		r.addProperty("UNIT_NAME", item != null ? s(find(array("orgs.json"), "orgCode", s(item, "orgCode")), "name") : "");
		r.addProperty("NOW_STATE", state);
		r.addProperty("finished", false);
		r.addProperty("synced", false);
		r.addProperty("BEGIN_DATE", "" + System.currentTimeMillis());
		r.addProperty("step_desc", state);
		r.addProperty("FINISH_TIMELIMIT", item != null ? s(item, "promised_period") : "");
		stored.add(r);
		write("store/submissions.json", stored);
		return r;
	}

	static void saveSubmission(JsonObject r) {
		JsonArray stored = array("store/submissions.json");
		for (int i = 0; i < stored.size(); i++) {
			if (s(stored.get(i).getAsJsonObject(), "CONTROL_SEQ").equals(s(r, "CONTROL_SEQ"))) {
				stored.set(i, r);
			}
		}
		write("store/submissions.json", stored);
	}

	static JsonObject bean(String controlSeq, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("controlSeq", controlSeq);
		o.addProperty("message", message);
		return o;
	}

	static File libraryFile(JsonObject stuff) {
		return new File(sData, "files/library/" + s(stuff, "file"));
	}

	// ---------------------------------------------------------------- answers

	static JsonObject ok(Object data) {
		JsonObject r = new JsonObject();
		r.addProperty("success", true);
		r.add("data", data instanceof String ? new JsonPrimitive((String) data) : (JsonElement) data);
		return r;
	}

	static JsonObject fail(String code, String error) {
		JsonObject r = new JsonObject();
		r.addProperty("success", false);
		r.addProperty("error", error);
		r.addProperty("error_code", code);
		return r;
	}

	/** Methods that need a valid acess_token. */
	static final List<String> NEED_LOGIN = java.util.Arrays.asList("doCommitDoc", "doCommitJXWDoc", "doCommitBianGeng",
			"doCommitFiles", "doCompleteUser", "searchItemResult", "doGetBeforeTempMatterGDBo",
			"doListElectronicLibraryByUser", "doGetUserCenterUrl", "doScanTwocode", "doTwocodeLogin");

	static JsonObject api(String method, Map<String, String> p, Map<String, List<byte[]>> files) {
		String user = userOf(p.get("acess_token"));
		if (user == null && NEED_LOGIN.contains(method)) {
			return fail(LOGIN_EXPIRED, "登录已过期，请重新登录");
		}
		JsonObject req = p.containsKey("request") && p.get("request").startsWith("{")
				? JsonParser.parseString(p.get("request")).getAsJsonObject() : new JsonObject();
		JsonObject outer = req.has("OuterNetDataInfo") ? req.getAsJsonObject("OuterNetDataInfo") : null;
		switch (method) {
		case "doGetClientversion": {
			JsonObject v = read("version.json").getAsJsonObject(), a = new JsonObject();
			int installed = Integer.parseInt(p.get("versionCode"));
			boolean update = installed < v.get("versionCode").getAsInt();
			a.addProperty("update_flag", update ? "1" : "0");
			if (update) {
				// a version older than the oldest one still served must update
				a.addProperty("isMustUpdate", installed < v.get("minVersionCode").getAsInt() ? "1" : "0");
				a.addProperty("update_content", s(v, "update_content"));
				a.addProperty("download_url", abs(s(v, "download_url")));
			}
			return ok(a);
		}
		case "doListDivision":
			return ok(array("divisions.json"));
		case "doQueryDivision": {
			JsonArray a = new JsonArray();
			for (JsonElement e : array("divisions.json")) {
				JsonObject d = e.getAsJsonObject().deepCopy();
				d.addProperty("hrefUrl", BASE + "web/division?funcFlag=" + p.get("funcFlag") + "&divisionCode=" + s(d, "divisionCode"));
				d.addProperty("hrefType", "0");
				a.add(d);
			}
			return ok(a);
		}
		case "doGetServiceOrgList": {
			JsonArray a = new JsonArray();
			for (JsonElement e : array("orgs.json")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				if (s(o, "divisionCode").equals(p.get("divisionCode"))) {
					o.addProperty("ico_url", abs(s(o, "ico_url")));
					a.add(o);
				}
			}
			return ok(a);
		}
		case "doListServiceFolder": {
			JsonArray a = new JsonArray();
			for (JsonElement e : array("folders.json")) {
				JsonObject f = e.getAsJsonObject();
				if (s(f, "orgCode").equals(p.get("orgCode"))) {
					JsonObject o = new JsonObject();
					o.addProperty("name", s(f, "name"));
					JsonArray list = new JsonArray();
					for (JsonElement code : f.getAsJsonArray("items")) {
						list.add(simple(item(code.getAsString())));
					}
					o.add("items", list);
					a.add(o);
				}
			}
			return ok(a);
		}
		case "doGetServiceItemList":
			return ok(items(i -> s(i, "orgCode").equals(p.get("orgCode"))));
		case "doGetListClientConfig":
			return ok(items(i -> "1".equals(s(i.getAsJsonObject("config"), "ifClientSubmit"))
					&& (p.get("orgCode") == null || p.get("orgCode").isEmpty() || s(i, "orgCode").equals(p.get("orgCode")))));
		case "doGetServiceItemListByCatalog":
			return ok(items(i -> s(i, "divisionCode").equals(p.get("divisionCode")) && Arrays.asList(s(i, "catalogCode").split(",")).contains(p.get("catalogCode"))));
		case "doGetServiceItemListByKeyword":
			return ok(items(i -> s(i, "name").contains(p.get("keyword")) && (s(i, "divisionCode").equals(p.get("divisionCode"))
					|| s(i, "divisionCode").equals("440000"))));
		case "doGetServiceItemClientConfig":
		case "doGetServiceItem":
		case "doGetServiceItemListWindow":
		case "getOutApplyUrl": {
			JsonObject item = item(p.get("serviceCode"));
			if (item == null) {
				return fail(DATA_NULL, "事项不存在");
			}
			JsonObject config = item.getAsJsonObject("config").deepCopy();
			config.addProperty("submitUrl", abs(s(config, "submitUrl")));
			if (method.equals("doGetServiceItemClientConfig")) {
				return ok(config);
			} else if (method.equals("getOutApplyUrl")) {
				return ok(bean(null, abs(s(config, "outApplyUrl"))));
			} else if (method.equals("doGetServiceItemListWindow")) {
				return ok(item.get("windows"));
			}
			JsonObject guide = item.deepCopy();
			guide.remove("config");
			guide.remove("windows");
			guide.remove("stuffs");
			guide.add("admin_org", find(array("orgs.json"), "orgCode", s(item, "orgCode")));
			return ok(guide);
		}
		case "doCollectItemView":
			append("store/collects.json", req);
			return ok("1");
		case "doSaveClientEvaluation":
			append("store/evaluations.json", req);
			return ok("1");
		case "doUserLoginGetUrl": {
			JsonObject o = new JsonObject();
			o.addProperty("url", BASE + "oauth/authorize");
			return ok(o);
		}
		case "doUserLogin": {
			String code = sCodes.remove(p.get("code"));
			if (code == null) {
				return fail(ERROR, "授权码无效");
			}
			if (code.isEmpty()) {
				return fail(ERROR, "用户名或密码错误");
			}
			String token = UUID.randomUUID().toString();
			JsonObject tokens = read("store/tokens.json") == null ? new JsonObject() : read("store/tokens.json").getAsJsonObject();
			JsonObject t = new JsonObject();
			t.addProperty("user_code", code);
			t.addProperty("expires", System.currentTimeMillis() + TOKEN_LIFE);
			tokens.add(token, t);
			write("store/tokens.json", tokens);
			JsonObject u = findUser(code), login = new JsonObject(), info = u.getAsJsonObject("userInfo").deepCopy();
			if (find(array("store/completions.json"), "user", code) != null) {
				info.addProperty("isUserComplete", "1");
			}
			login.addProperty("user_code", code);
			login.addProperty("acess_token", token);
			login.add("userInfo", info);
			return ok(login);
		}
		case "reqIsLogin":
			return ok(user != null ? "1" : "0");
		case "doGetUserCenterUrl":
			return ok(BASE + "web/usercenter?acess_token=" + p.get("acess_token"));
		case "doCompleteUser":
			req.addProperty("user", user);
			append("store/completions.json", req);
			return ok("1");
		case "doScanTwocode":
			sScanned.put(p.get("uuid"), user);
			return ok("1");
		case "doTwocodeLogin":
			if (!user.equals(sScanned.remove(p.get("uuid")))) {
				return fail(ERROR, "二维码已失效，请重新扫描");
			}
			return ok("授权登录成功");
		case "doAlipayWirelessAuth":
			return ok("1");
		case "doAlipayShareUserInfo":
			return ok("alipay-" + p.get("alipayToken"));
		case "doCommitDoc": {
			if (outer == null) {
				return fail(ERROR, "申请信息为空");
			}
			String seq = s(outer, "controlSeq");
			boolean temp = "true".equals(s(outer, "isSaveTemp"));
			JsonObject r;
			if (seq == null || seq.isEmpty()) {
				r = newSubmission(s(outer, "approveItem"), null, user, temp ? "暂存" : "已提交");
			} else if ((r = find(array("store/submissions.json"), "CONTROL_SEQ", seq)) == null) {
				return fail(DATA_NULL, "流水号不存在");
			}
			if (!temp) {
				r.addProperty("NOW_STATE", "受理中");
				r.addProperty("step_desc", "已提交，等待受理");
				r.addProperty("synced", true);
			}
			r.add("request", req);
			saveSubmission(r);
			return ok(bean(s(r, "CONTROL_SEQ"), "提交成功"));
		}
		case "doCommitJXWDoc":
		case "doCommitBianGeng": {
			JsonObject m = req.getAsJsonObject("matterInst");
			JsonObject r = newSubmission(s(m, "itemCode"), s(m, "itemName"), user, "待上传材料");
			r.add("request", req);
			saveSubmission(r);
			return ok(bean(s(r, "CONTROL_SEQ"), "提交成功"));
		}
		case "doCommitFiles": {
			JsonObject r = find(array("store/submissions.json"), "CONTROL_SEQ", p.get("controlSeq"));
			if (r == null) {
				return fail(DATA_NULL, "流水号不存在");
			}
			JsonArray attaches = JsonParser.parseString(p.get("request")).getAsJsonArray(), saved = new JsonArray();
			for (int i = 0; i < attaches.size(); i++) {
				JsonObject a = attaches.get(i).getAsJsonObject().getAsJsonObject("OuterNetDataInfo").deepCopy();
				List<byte[]> parts = files.getOrDefault("file" + i, new ArrayList<byte[]>());
				for (int j = 0; j < parts.size(); j++) {
					String name = "store/files/" + s(r, "CONTROL_SEQ") + "/" + s(a, "stuffId") + "_" + j + ".jpg";
					new File(sData, name).getParentFile().mkdirs();
					try {
						Files.write(new File(sData, name).toPath(), parts.get(j));
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
				a.addProperty("files", parts.size());
				a.addProperty("library", p.get("library" + i));
				saved.add(a);
			}
			r.add("attachments", saved);
			if ("002".equals(p.get("belongSysCode")) || s(r, "NOW_STATE").equals("待上传材料")) {
				r.addProperty("NOW_STATE", "受理中");
				r.addProperty("step_desc", "材料已上传，等待受理");
				r.addProperty("synced", true);
			}
			saveSubmission(r);
			return ok(bean(s(r, "CONTROL_SEQ"), "附件提交成功"));
		}
		case "doGetWorkItemDetail": {
			JsonObject item = item(s(outer, "approveItem"));
			if (item == null) {
				return fail(DATA_NULL, "事项不存在");
			}
			JsonArray a = new JsonArray();
			for (JsonElement e : item.getAsJsonArray("stuffs")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("approveItem", s(outer, "approveItem"));
				a.add(o);
			}
			return ok(a);
		}
		case "doListElectronicLibraryByUser": {
			JsonArray a = new JsonArray();
			for (JsonElement e : array("library.json")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				if (s(o, "u_name").equals(p.get("u_name"))) {
					o.addProperty("stuff_size", "" + libraryFile(o).length());
					o.addProperty("stuff_user", s(o, "u_name"));
					o.remove("u_name");
					o.remove("file");
					a.add(o);
				}
			}
			return ok(a);
		}
		case "doGetBeforeTempMatterGDBo": {
			JsonObject b = read("biangeng.json").getAsJsonObject();
			for (JsonElement e : b.getAsJsonArray("items")) {
				e.getAsJsonObject().addProperty("newInfo", "");
			}
			return ok(b);
		}
		case "doShowItemInfo":
		case "doIsItemSyn": {
			JsonObject r = find(applications(), "CONTROL_SEQ", p.get("controlSeq"));
			if (r == null) {
				return fail(DATA_NULL, "流水号不存在");
			}
			if (method.equals("doIsItemSyn")) {
				return ok(r.get("synced").getAsBoolean() ? "1" : "0");
			}
			JsonObject o = new JsonObject();
			o.addProperty("approve_item", s(r, "APPROVE_ITEM_NAME"));
			o.addProperty("unitUniteName", s(r, "UNIT_NAME"));
			o.addProperty("step_desc", s(r, "step_desc"));
			o.addProperty("control_seq", s(r, "CONTROL_SEQ"));
			o.addProperty("start_date", s(r, "BEGIN_DATE"));
			String days = s(r, "FINISH_TIMELIMIT") == null || s(r, "FINISH_TIMELIMIT").isEmpty() ? "0" : s(r, "FINISH_TIMELIMIT");
			o.addProperty("announce_finishtime", "" + (Long.parseLong(s(r, "BEGIN_DATE")) + Long.parseLong(days) * 86400000L));
			o.addProperty("finish_timelimit", days);
			return ok(o);
		}
		case "searchItemResult": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : applications()) {
				JsonObject r = e.getAsJsonObject();
				if (s(r, "u_name").equals(s(outer, "user_code"))
						&& (!"end".equals(s(outer, "appStatus")) || r.get("finished").getAsBoolean())) {
					rows.add(r);
				}
			}
			rows.sort((x, y) -> Long.compare(Long.parseLong(s(y, "BEGIN_DATE")), Long.parseLong(s(x, "BEGIN_DATE"))));
			return ok(page(rows, Integer.parseInt(s(outer, "gopage")), Integer.parseInt(s(outer, "pageRownum")), true));
		}
		case "doGetPageApplications": {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement e : read("apps.json").getAsJsonObject().getAsJsonArray("apps")) {
				if (s(e.getAsJsonObject(), "kind").equals(p.get("kind"))) {
					rows.add(app(e.getAsJsonObject()));
				}
			}
			return ok(page(rows, Integer.parseInt(p.get("page")), Integer.parseInt(p.get("size")), false));
		}
		case "doGetApplications": {
			JsonObject a = find(read("apps.json").getAsJsonObject().getAsJsonArray("apps"), "app_id", p.get("appId"));
			return a == null ? fail(DATA_NULL, "应用不存在") : ok(app(a));
		}
		case "doListApplicationsWithCatalog": {
			JsonObject apps = read("apps.json").getAsJsonObject();
			JsonArray a = new JsonArray();
			for (JsonElement c : apps.getAsJsonArray("catalogs")) {
				JsonObject cat = c.getAsJsonObject().deepCopy();
				JsonArray list = new JsonArray();
				for (JsonElement e : apps.getAsJsonArray("apps")) {
					JsonObject app = e.getAsJsonObject();
					if ("1".equals(s(app, "kind")) && java.util.Arrays.asList(s(app, "app_catalog").split(",")).contains(s(cat, "catalog_code"))) {
						list.add(app(app));
					}
				}
				cat.add("apps", list);
				a.add(cat);
			}
			return ok(a);
		}
		default:
			return fail(ERROR, "unknown method " + method);
		}
	}

	static JsonObject app(JsonObject a) {
		JsonObject o = a.deepCopy();
		o.remove("kind");
		o.addProperty("app_ico", abs(s(o, "app_ico")));
		o.addProperty("app_url", abs(s(o, "app_url")));
		if (s(o, "app_images") != null) {
			StringBuilder sb = new StringBuilder();
			for (String img : s(o, "app_images").split(";")) {
				sb.append(sb.length() > 0 ? ";" : "").append(abs(img));
			}
			o.addProperty("app_images", sb.toString());
		}
		return o;
	}

	/** {index, hasNext, items} of one page; result rows also carry their paging fields. */
	static JsonObject page(List<JsonObject> rows, int page, int size, boolean resultRows) {
		JsonObject o = new JsonObject();
		JsonArray items = new JsonArray();
		int pages = (rows.size() + size - 1) / size;
		for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
			JsonObject r = rows.get(i).deepCopy();
			if (resultRows) {
				for (String k : new String[] {"u_name", "approveItem", "finished", "synced", "step_desc", "request", "attachments"}) {
					r.remove(k);
				}
				r.addProperty("total_rows", "" + rows.size());
				r.addProperty("total_pages", "" + pages);
				r.addProperty("current_page", "" + page);
				r.addProperty("RN", i + 1);
				r.addProperty("BEGIN_DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(s(r, "BEGIN_DATE")))));
			}
			items.add(r);
		}
		o.addProperty("index", page);
		o.addProperty("hasNext", page < pages);
		o.add("items", items);
		return o;
	}
}
