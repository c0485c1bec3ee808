package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's server: POST /interface/Server.aspx ({"Event":"NN","Info":{…}}), the article
 * pages (/article/ID) and the images (any *.png / *.jpg path gets a small generated PNG).
 * 替身服务器，只监听 127.0.0.1；状态在内存里，由 stubs/server/seed.json 初始化，每个回复都由请求和状态算出。
 * 成功回 {"Event": 事件+"0", "Info": …}，失败回 事件+"1" 和 {"Message": …}；签名不对的请求一律失败。
 * 启动：java server.StandInServer [端口 [种子文件]]，打印根地址，应用用 -Dbratefen.server=根地址 指向它。
 */
public class StandInServer {

	/** 与 HttpInvoke.sign 相同的密钥 */
	private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
	/** 不参与签名的 Info 字段 */
	private static final List<String> UNSIGNED = Arrays.asList("Sign", "Content", "NickName", "Name");
	private static final int PAGE = 6;          // 08 文章每页条数
	private static final int COMMENT_PAGE = 15; // 09 评论每页条数（CommentaryActivity 不足 15 条即停止加载）
	private static final int MESSAGE_PAGE = 10; // 16 会话每页条数
	private static final Type ROWS = new TypeToken<List<Map<String, String>>>() {}.getType();

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private HttpServer http;

	private final String seedFile;
	private List<Map<String, String>> tags, articles, slides, doctors, users, comments, favorites, messages;
	private final List<Map<String, String>> tasks = new ArrayList<Map<String, String>>();    // 已完成的积分任务
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>(); // 收到的反馈
	private Map<String, String> points;  // 任务类型 -> 积分
	private String version;
	private final Map<String, String> codes = new HashMap<String, String>();     // 手机号/类型 -> 验证码
	private final Map<String, String> lastCodes = new HashMap<String, String>(); // 手机号 -> 最近的验证码

	public StandInServer() throws IOException {
		this("stubs/server/seed.json");
	}

	public StandInServer(String seedFile) throws IOException {
		this.seedFile = seedFile;
		reset();
	}

	/** 丢掉所有改动，回到种子数据的状态 */
	public synchronized void reset() throws IOException {
		tasks.clear();
		feedback.clear();
		codes.clear();
		lastCodes.clear();
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		tags = rows(seed, "Tags");
		articles = rows(seed, "Articles");
		slides = rows(seed, "Slides");
		doctors = rows(seed, "Doctors");
		users = rows(seed, "Users");
		comments = rows(seed, "Comments");
		favorites = rows(seed, "Favorites");
		messages = rows(seed, "Messages");
		points = gson.fromJson(seed.get("Points"), new TypeToken<Map<String, String>>() {}.getType());
		version = seed.get("Version").getAsString();
	}

	private List<Map<String, String>> rows(JsonObject seed, String name) {
		List<Map<String, String>> list = gson.fromJson(seed.get(name), ROWS);
		// 翻页按 ID 升序
		list.sort(Comparator.comparingInt(r -> Integer.parseInt(r.containsKey("ID") ? r.get("ID") : "0")));
		return list;
	}

	public StandInServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** 根地址，即应用的 HttpAPI.BRATEFEN */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 最近发给这个手机号的验证码，没有时为 null */
	public synchronized String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	/** 收到的反馈内容，按收到的顺序 */
	public synchronized List<String> feedback() {
		List<String> list = new ArrayList<String>();
		for (Map<String, String> f : feedback) {
			list.add(f.get("Content"));
		}
		return list;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type;
		byte[] body;
		try {
			if (path.equalsIgnoreCase("/interface/Server.aspx") && "POST".equals(ex.getRequestMethod())) {
				type = "application/json;charset=UTF-8";
				body = invoke(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
						.getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/article/") && page(path.substring(9)) != null) {
				type = "text/html;charset=UTF-8";
				body = page(path.substring(9));
			} else if (path.toLowerCase().matches(".*\\.(png|jpg|jpeg|gif)")) {
				type = "image/png";
				body = png(path);
			} else {
				status = 404;
				type = "text/plain";
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			type = "text/plain";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/**
	 * 处理一个接口请求，返回回复的 JSON
	 */
	public synchronized String invoke(String requestJson) {
		JsonObject request = JsonParser.parseString(requestJson).getAsJsonObject();
		String event = request.get("Event").getAsString();
		Map<String, String> in = new HashMap<String, String>();
		if (request.has("Info") && request.get("Info").isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("Info").entrySet()) {
				if (!e.getValue().isJsonNull()) {
					in.put(e.getKey(), e.getValue().getAsString());
				}
			}
		}
		JsonObject reply = new JsonObject();
		try {
			check(sign(in).equals(in.get("Sign")), "签名错误");
			Object info = answer(event, in);
			reply.addProperty("Event", event + "0");
			if (info != null) {
				reply.add("Info", gson.toJsonTree(info));
			}
		} catch (Refused e) {
			reply.addProperty("Event", event + "1");
			JsonObject message = new JsonObject();
			message.addProperty("Message", e.getMessage());
			reply.add("Info", message);
		}
		return reply.toString();
	}

	private Object answer(String event, Map<String, String> in) {
		switch (event) {
		case "21": { // 短信验证码：按手机号和类型保存，打印在控制台
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(in.get("Mobile") + "/" + in.get("Type"), code);
			lastCodes.put(in.get("Mobile"), code);
			System.out.println("SMS code for " + in.get("Mobile") + " (" + in.get("Type") + "): " + code);
			return null;
		}
		case "22": { // 注册
			checkCode(in.get("UserName"), "Register", in.get("SmsCode"));
			check(find(users, "UserName", in.get("UserName")) == null, "该手机号已注册");
			Map<String, String> user = row("UserID", nextId(users, "UserID"), "UserName", in.get("UserName"),
					"Password", in.get("Password"), "NickName", in.get("Name"), "Score", "0", "Avatar", "/img/face.png");
			users.add(user);
			return pick(user, "UserID", "NickName", "Score");
		}
		case "23": { // 找回密码：校验用户和验证码
			check(find(users, "UserName", in.get("UserName")) != null, "用户不存在");
			checkCode(in.get("UserName"), "password", in.get("SmsCode"));
			return null;
		}
		case "24": { // 设置新密码
			Map<String, String> user = find(users, "UserName", in.get("UserName"));
			check(user != null, "用户不存在");
			checkCode(in.get("UserName"), "password", in.get("SmsCode"));
			user.put("Password", in.get("Password"));
			return null;
		}
		case "25": { // 绑定新手机：新号码成为登录名
			Map<String, String> user = user(in);
			checkCode(in.get("NewMobile"), "change", in.get("SmsCode"));
			check(find(users, "UserName", in.get("NewMobile")) == null, "该手机号已注册");
			user.put("UserName", in.get("NewMobile"));
			return null;
		}
		case "02": { // 登录
			Map<String, String> user = find(users, "UserName", in.get("UserName"));
			check(user != null && user.get("Password").equals(in.get("Password")), "用户名或密码错误");
			return pick(user, "UserID", "NickName", "Score");
		}
		case "03": { // 修改密码
			Map<String, String> user = user(in);
			check(user.get("Password").equals(in.get("Password")), "原密码错误");
			user.put("Password", in.get("NewPassword"));
			return null;
		}
		case "20": // 某类型的标签
			return pickAll(where(tags, "Type", in.get("Type")), "ID", "Title");
		case "08": { // 某类型、某标签（"0" 为全部）中 ID 大于 LastID 的一页，升序
			check("0".equals(in.get("Category")) || find(tags, "ID", in.get("Category")) != null, "标签不存在");
			List<Map<String, String>> page = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : where(articles, "Type", in.get("Type"))) {
				if (("0".equals(in.get("Category")) || a.get("Category").equals(in.get("Category")))
						&& id(a) > Integer.parseInt(in.get("LastID")) && page.size() < PAGE) {
					page.add(a);
				}
			}
			return pickAll(page, "ID", "Title", "Subtitle", "Abstract", "Type", "Img", "CreateTime");
		}
		case "11": // 某类型的幻灯片
			return pickAll(where(slides, "Type", in.get("Type")), "Title", "Img", "InfoID");
		case "06": { // 详情
			Map<String, String> a = article(in.get("InfoID"));
			Map<String, Object> detail = pick(a, "Title", "Abstract", "Img", "CreateTime");
			detail.put("Fulltext", getBaseUrl() + "/article/" + a.get("ID"));
			detail.put("R_Count", String.valueOf(where(comments, "InfoID", a.get("ID")).size()));
			detail.put("IsFavorites", String.valueOf(favorite(in.get("UserID"), a.get("ID")) != null));
			return detail;
		}
		case "09": { // 评论：ID 大于 LastID 的 15 条，升序
			List<Map<String, String>> page = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : where(comments, "InfoID", in.get("InfoID"))) {
				if (id(c) > Integer.parseInt(in.get("LastID")) && page.size() < COMMENT_PAGE) {
					page.add(c);
				}
			}
			return pickAll(page, "ID", "NickName", "Avatar", "Content", "CreateTime");
		}
		case "10": { // 发表评论，没带昵称时用用户的昵称
			Map<String, String> a = article(in.get("InfoID"));
			Map<String, String> user = user(in);
			comments.add(row("ID", nextId(comments, "ID"), "InfoID", a.get("ID"), "UserID", user.get("UserID"),
					"NickName", in.containsKey("NickName") ? in.get("NickName") : user.get("NickName"),
					"Avatar", user.get("Avatar"), "Content", in.get("Content"), "CreateTime", now()));
			return null;
		}
		case "04": { // 添加收藏，已存在时失败
			Map<String, String> user = user(in);
			Map<String, String> a = article(in.get("TargetID"));
			check(favorite(user.get("UserID"), a.get("ID")) == null, "已收藏");
			favorites.add(row("ID", nextId(favorites, "ID"), "UserID", user.get("UserID"), "InfoID", a.get("ID")));
			return null;
		}
		case "05": { // 收藏列表
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, String> f : where(favorites, "UserID", user(in).get("UserID"))) {
				Map<String, Object> item = pick(f, "ID", "InfoID");
				item.putAll(pick(article(f.get("InfoID")), "Title", "Abstract", "Type", "Img", "CreateTime"));
				list.add(item);
			}
			return list;
		}
		case "07": { // 删除收藏，TargetID 是 InfoID
			Map<String, String> f = favorite(user(in).get("UserID"), in.get("TargetID"));
			check(f != null, "收藏不存在");
			favorites.remove(f);
			return null;
		}
		case "12": // 医生列表
			return pickAll(doctors, "ID", "Name", "Avatar", "Forte");
		case "13": { // 会话列表：每位医生一条，最新消息；有未读的医生消息时 Status 为 "0"
			String userID = user(in).get("UserID");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, String> d : doctors) {
				List<Map<String, String>> thread = thread(userID, d.get("ID"));
				if (thread.isEmpty()) {
					continue;
				}
				String status = "1";
				for (Map<String, String> m : thread) {
					if (m.get("Type").equals("1") && m.get("Read").equals("0")) {
						status = "0";
					}
				}
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("DoctorID", d.get("ID"));
				item.put("Name", d.get("Name"));
				item.put("Avatar", d.get("Avatar"));
				item.put("Content", thread.get(thread.size() - 1).get("Content"));
				item.put("Status", status);
				list.add(item);
			}
			return list;
		}
		case "14": { // 用户给医生留言
			Map<String, String> user = user(in);
			check(find(doctors, "ID", in.get("DoctorID")) != null, "医生不存在");
			messages.add(row("ID", nextId(messages, "ID"), "UserID", user.get("UserID"), "DoctorID", in.get("DoctorID"),
					"Type", "0", "Read", "1", "Content", in.get("Content"), "CreateTime", now()));
			return null;
		}
		case "15": // 这位医生的消息标为已读
			for (Map<String, String> m : thread(user(in).get("UserID"), in.get("DoctorID"))) {
				m.put("Read", "1");
			}
			return null;
		case "16": { // 会话记录：LastID 为 0 时最新一页，否则 LastID 之前的一页
			int lastID = Integer.parseInt(in.get("LastID"));
			List<Map<String, String>> older = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : thread(user(in).get("UserID"), in.get("DoctorID"))) {
				if (lastID == 0 || id(m) < lastID) {
					older.add(m);
				}
			}
			return pickAll(older.subList(Math.max(0, older.size() - MESSAGE_PAGE), older.size()),
					"ID", "Type", "Content", "CreateTime");
		}
		case "17": { // 积分任务：每种每天一次，加到总积分
			Map<String, String> user = user(in);
			check(points.containsKey(in.get("Type")), "未知任务");
			check(today(user.get("UserID"), in.get("Type")).isEmpty(), "今日已完成该任务");
			tasks.add(row("UserID", user.get("UserID"), "Type", in.get("Type"), "Date", LocalDate.now().toString()));
			user.put("Score", String.valueOf(Integer.parseInt(user.get("Score")) + Integer.parseInt(points.get(in.get("Type")))));
			return null;
		}
		case "18": { // 今天完成的任务
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, String> t : today(user(in).get("UserID"), null)) {
				list.add(Collections.<String, Object>singletonMap("Type", Integer.parseInt(t.get("Type"))));
			}
			return list;
		}
		case "19": // 反馈
			feedback.add(row("UserID", in.get("UserID"), "Content", in.get("Content"), "CreateTime", now()));
			return null;
		case "27": // 当前版本
			return Collections.singletonMap("Version", version);
		default:
			throw new Refused("未知接口 " + event);
		}
	}

	/**
	 * 与 HttpInvoke.sign 相同：除 Sign、Content、NickName、Name 外所有 Info 字段的值，排序、拼接，加密钥，MD5 大写
	 */
	public static String sign(Map<String, String> info) {
		List<String> values = new ArrayList<String>();
		for (Map.Entry<String, String> e : info.entrySet()) {
			if (!UNSIGNED.contains(e.getKey())) {
				values.add(e.getValue());
			}
		}
		Collections.sort(values);
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((String.join("", values) + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 失败的回复，消息即 Info.Message */
	private static class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	private static void check(boolean ok, String message) {
		if (!ok) {
			throw new Refused(message);
		}
	}

	private void checkCode(String mobile, String type, String code) {
		check(code != null && code.equals(codes.get(mobile + "/" + type)), "code error");
	}

	private Map<String, String> user(Map<String, String> in) {
		Map<String, String> user = find(users, "UserID", in.get("UserID"));
		check(user != null, "用户不存在");
		return user;
	}

	private Map<String, String> article(String id) {
		Map<String, String> a = find(articles, "ID", id);
		check(a != null, "文章不存在");
		return a;
	}

	private Map<String, String> favorite(String userID, String infoID) {
		for (Map<String, String> f : where(favorites, "UserID", userID)) {
			if (f.get("InfoID").equals(infoID)) {
				return f;
			}
		}
		return null;
	}

	/** 用户与医生的全部消息，旧的在前 */
	private List<Map<String, String>> thread(String userID, String doctorID) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : where(messages, "UserID", userID)) {
			if (m.get("DoctorID").equals(doctorID)) {
				list.add(m);
			}
		}
		return list;
	}

	/** 用户今天完成的任务，type 为 null 时全部 */
	private List<Map<String, String>> today(String userID, String type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : where(tasks, "UserID", userID)) {
			if (t.get("Date").equals(LocalDate.now().toString()) && (type == null || t.get("Type").equals(type))) {
				list.add(t);
			}
		}
		return list;
	}

	private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		List<Map<String, String>> found = where(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<Map<String, String>> where(List<Map<String, String>> list, String key, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : list) {
			if (r.get(key).equals(value)) {
				found.add(r);
			}
		}
		return found;
	}

	private static Map<String, Object> pick(Map<String, String> r, String... keys) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			item.put(key, r.get(key));
		}
		return item;
	}

	private static List<Map<String, Object>> pickAll(List<Map<String, String>> list, String... keys) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, String> r : list) {
			items.add(pick(r, keys));
		}
		return items;
	}

	private static Map<String, String> row(String... keysAndValues) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			r.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return r;
	}

	private static String nextId(List<Map<String, String>> list, String key) {
		int max = 0;
		for (Map<String, String> r : list) {
			max = Math.max(max, Integer.parseInt(r.get(key)));
		}
		return String.valueOf(max + 1);
	}

	private static int id(Map<String, String> r) {
		return Integer.parseInt(r.get("ID"));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 文章页：标题、时间、图片和正文 */
	private synchronized byte[] page(String id) {
		Map<String, String> a = find(articles, "ID", id);
		if (a == null) {
			return null;
		}
		return ("<html><head><meta charset=\"utf-8\"><title>" + a.get("Title") + "</title></head><body><h3>"
				+ a.get("Title") + "</h3><p>" + a.get("CreateTime") + "</p><img src=\"" + a.get("Img") + "\"><p>"
				+ a.get("Body") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** 任一图片路径都给一张 64x64 的纯色 PNG，颜色随路径而变 */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0x7f7f7f | 0x808080;
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = args.length > 1 ? new StandInServer(args[1]) : new StandInServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getBaseUrl());
	}
}
