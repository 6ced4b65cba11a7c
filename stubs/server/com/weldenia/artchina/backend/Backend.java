/*
 * Answers the app's API paths from a JSON seed plus in-memory state. The constructor indexes the
 * seed's cities, galleries, exhibitions and artists by id, in seed order. call sends a path
 * through endpoint to one handler, then wraps its data as isSuccess "true", or turns a thrown
 * Refusal into isSuccess "false" with error_msg. Handlers read requests with s and id, so absent
 * members become "" and "12.0" matches "12". Favourites and comments share one seq counter that
 * sorts them newest first. Paged lists use page for hasMore and pageOf for rows, both from index
 * and count.
 */
package com.weldenia.artchina.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The data and rules of the stand-in backend (see {@link BackendServer}): the seed (cities, galleries,
 * exhibitions, artists, categories, keywords, apps, launch images, version) read from seed.json, and in
 * memory the users, favourites, reminders, comments, feedback and uploaded pictures.
 *
 * Exhibition dates are kept in the seed as days from today (startsInDays, endsInDays), so the seed stays
 * "on now" and "coming". Ids are strings holding integers ("12.0" is read as "12").
 */
class Backend {

	static final String HOST = "http://api.gallery-service.example";
	private static final DateTimeFormatter DOT = DateTimeFormatter.ofPattern("yyyy.MM.dd");
	private static final double NEARBY_KM = 50;

	/** What a request carries: dataToServer (or the multipart text fields) and an uploaded file. */
	static class Request {
		JsonObject data = new JsonObject();
		byte[] file;
	}

	/** A refusal: becomes {"isSuccess":"false","error_msg":message}. */
	static class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message);
		}
	}

	static class User {
		String id, mail, password, name, desc = "", gender = "", image, background, loginType = "0", thirdPartID;
	}

	static class Favorite {
		String userId, rtype, targetId;
		LocalDate date;
		long seq;
	}

	static class Comment {
		String id, userId, exhibitionId, content;
		long seq;
	}

	private final JsonObject seed;
	private final Map<String, JsonObject> cities = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> galleries = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> exhibitions = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> artists = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Integer> eyeCounts = new HashMap<String, Integer>();

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final List<Favorite> favorites = new ArrayList<Favorite>();
	/** userID + "/" + exhibition id → "yyyy-MM-dd HH:mm:ss" */
	private final Map<String, String> reminders = new HashMap<String, String>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<String[]> feedback = new ArrayList<String[]>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int nextUserId, nextCommentId, nextUpload;
	private long seq;

	Backend(Path seedFile) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8))
				.getAsJsonObject();
		index(seed.getAsJsonArray("cities"), cities);
		index(seed.getAsJsonArray("galleries"), galleries);
		index(seed.getAsJsonArray("exhibitions"), exhibitions);
		index(seed.getAsJsonArray("artists"), artists);
		for (JsonObject e : exhibitions.values()) {
			eyeCounts.put(s(e, "id"), e.get("eyeCount").getAsInt());
		}
		for (JsonElement element : seed.getAsJsonArray("users")) {
			JsonObject o = element.getAsJsonObject();
			User u = new User();
			u.id = s(o, "userID");
			u.mail = s(o, "usermail");
			u.password = s(o, "password");
			u.name = s(o, "username");
			u.desc = s(o, "userdesc");
			u.gender = s(o, "userGender");
			u.loginType = s(o, "loginType");
			users.put(u.id, u);
			nextUserId = Math.max(nextUserId, Integer.parseInt(u.id));
		}
		for (JsonElement element : seed.getAsJsonArray("comments")) {
			JsonObject o = element.getAsJsonObject();
			addComment(s(o, "userID"), s(o, "exhibitionId"), s(o, "content"));
		}
		// the update file that updateVersion names: a small placeholder, served like an upload
		uploads.put(s(seed, "apkUrl"), "placeholder apk".getBytes(StandardCharsets.UTF_8));
	}

	private static void index(JsonArray array, Map<String, JsonObject> map) {
		for (JsonElement element : array) {
			map.put(s(element.getAsJsonObject(), "id"), element.getAsJsonObject());
		}
	}

	/** The reply envelope for an endpoint path, or null for an unknown path. */
	JsonObject call(String path, Request request) {
		JsonObject reply = new JsonObject();
		try {
			JsonObject data = endpoint(path, request.data, request.file);
			if (data == null) {
				return null;
			}
			reply.addProperty("isSuccess", "true");
			reply.add("data", data);
		} catch (Refusal refusal) {
			reply.addProperty("isSuccess", "false");
			reply.addProperty("error_msg", refusal.getMessage());
		}
		return reply;
	}

	/** An uploaded picture served back at its path, or null. */
	byte[] upload(String path) {
		return uploads.get(path);
	}

	private JsonObject endpoint(String path, JsonObject q, byte[] file) {
		switch (path) {
		case "/api/launch.jsp":
			return launch();
		case "/userapi/adduser.jsp":
			return addUser(q);
		case "/userapi/user.jsp":
			return login(q);
		case "/userapi/thirdpartuser.jsp":
			return thirdPartLogin(q);
		case "/userapi/updateuser.jsp":
			return updateUser(q);
		case "/manager/userUpdateImage.do":
			return updateImage(q, file);
		case "/userapi/personal.jsp":
			return personal(q);
		case "/userapi/comments.jsp":
			return comments(q);
		case "/userapi/addcomments.jsp":
			return addComments(q);
		case "/userapi/removecomments.jsp":
			return removeComments(q);
		case "/userapi/addfavorites.jsp":
			return addFavorites(q);
		case "/userapi/removefavorites.jsp":
			return removeFavorites(q);
		case "/userapi/addsetdate.jsp":
			return addSetDate(q);
		case "/userapi/favorites.jsp":
			return favorites(q);
		case "/userapi/feedback.jsp":
			return feedback(q);
		case "/api/getexhibitionlist.jsp":
			return exhibitionList(q);
		case "/api/exhibition.jsp":
			return exhibition(q);
		case "/api/exhibitionimages.jsp":
			return exhibitionImages(q);
		case "/api/searchexhibitions.jsp":
			return searchExhibitions(q);
		case "/api/userexhibitionlist.jsp":
			return userExhibitionList(q);
		case "/api/getrouteinfo.jsp":
			return routeInfo(q);
		case "/api/cities.jsp":
			return cities();
		case "/api/citygalleries.jsp":
			return cityGalleries(q);
		case "/api/gallery.jsp":
			return gallery(q);
		case "/api/nearbygalleries.jsp":
			return nearbyGalleries(q);
		case "/api/searchgalleries.jsp":
			return searchGalleries(q);
		case "/api/artistlist.jsp":
			return artistList(q);
		case "/api/artist.jsp":
			return artist(q);
		case "/api/artistimages.jsp":
			return artistImages(q);
		case "/api/searchartist.jsp":
			return searchArtist(q);
		case "/api/apps.jsp":
			return apps();
		case "/api/getcategories.jsp":
			return categories(q);
		case "/api/searchwords.jsp":
			return searchWords(q);
		case "/api/updateVersion.jsp":
			return updateVersion(q);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- users

	private JsonObject launch() {
		JsonArray urls = new JsonArray();
		for (JsonElement path : seed.getAsJsonArray("launchImages")) {
			urls.add(HOST + path.getAsString());
		}
		JsonObject data = new JsonObject();
		data.add("imageURLs", urls);
		return data;
	}

	private JsonObject addUser(JsonObject q) {
		String mail = s(q, "username");
		String password = s(q, "password");
		if (mail.isEmpty() || password.isEmpty()) {
			throw new Refusal("邮箱和密码不能为空");
		}
		if (userByMail(mail, null) != null) {
			throw new Refusal("该邮箱已被注册");
		}
		User u = newUser("0");
		u.mail = mail;
		u.name = mail;
		u.password = password;
		return user(u);
	}

	private JsonObject login(JsonObject q) {
		User u = userByMail(s(q, "useremail"), null);
		if (u == null) {
			throw new Refusal("该邮箱尚未注册");
		}
		if (!u.password.equals(s(q, "password"))) {
			throw new Refusal("密码错误");
		}
		return user(u);
	}

	private JsonObject thirdPartLogin(JsonObject q) {
		String loginType = s(q, "loginType");
		String thirdPartID = s(q, "thirdPartID");
		if (thirdPartID.isEmpty()) {
			throw new Refusal("第三方账号无效");
		}
		for (User u : users.values()) {
			if (loginType.equals(u.loginType) && thirdPartID.equals(u.thirdPartID)) {
				return user(u);
			}
		}
		User u = newUser(loginType);
		u.thirdPartID = thirdPartID;
		u.mail = "";
		u.name = s(q, "username");
		u.desc = s(q, "userdesc");
		if (!s(q, "imageURL").isEmpty()) {
			u.image = s(q, "imageURL");
		}
		return user(u);
	}

	private JsonObject updateUser(JsonObject q) {
		User u = requireUser(s(q, "userID"));
		String mail = s(q, "useremail");
		if (!mail.isEmpty() && userByMail(mail, u) != null) {
			throw new Refusal("该邮箱已被注册");
		}
		if (q.has("username")) {
			u.name = s(q, "username");
		}
		if (q.has("userdesc")) {
			u.desc = s(q, "userdesc");
		}
		if (q.has("usergender")) {
			u.gender = s(q, "usergender");
		}
		if (!s(q, "userPwd").isEmpty()) {
			u.password = s(q, "userPwd");
		}
		if (!mail.isEmpty()) {
			u.mail = mail;
		}
		return user(u);
	}

	/** type "0" avatar, "1" background; the picture is kept and served back at the returned URL. */
	private JsonObject updateImage(JsonObject q, byte[] file) {
		User u = requireUser(s(q, "userid"));
		if (file == null || file.length == 0) {
			throw new Refusal("没有收到图片");
		}
		String path = "/images/upload/u" + u.id + "_" + (++nextUpload) + ".jpg";
		uploads.put(path, file);
		if ("1".equals(s(q, "type"))) {
			u.background = HOST + path;
		} else {
			u.image = HOST + path;
		}
		return user(u);
	}

	private User newUser(String loginType) {
		User u = new User();
		u.id = String.valueOf(++nextUserId);
		u.loginType = loginType;
		users.put(u.id, u);
		return u;
	}

	private User userByMail(String mail, User except) {
		for (User u : users.values()) {
			if (u != except && u.mail != null && !u.mail.isEmpty() && u.mail.equalsIgnoreCase(mail)) {
				return u;
			}
		}
		return null;
	}

	private User requireUser(String id) {
		User u = users.get(id(id));
		if (u == null) {
			throw new Refusal("请先登录");
		}
		return u;
	}

	private JsonObject user(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("userID", u.id);
		o.addProperty("username", u.name);
		o.addProperty("userdesc", u.desc);
		o.addProperty("userGender", u.gender);
		o.addProperty("usermail", u.mail);
		o.addProperty("imageurl", u.image != null ? u.image : HOST + s(seed, "defaultAvatar"));
		o.addProperty("backgroundimageurl",
				u.background != null ? u.background : HOST + s(seed, "defaultBackground"));
		o.addProperty("loginType", u.loginType);
		return o;
	}

	private JsonObject personal(JsonObject q) {
		String userId = id(s(q, "userID"));
		requireUser(userId);
		int userComments = 0;
		for (Comment c : comments) {
			if (c.userId.equals(userId)) {
				userComments++;
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("showsCount", String.valueOf(favoritesOf(userId, "0").size()));
		data.addProperty("commentsCount", String.valueOf(userComments));
		data.addProperty("artistesCount", String.valueOf(favoritesOf(userId, "2").size()));
		data.addProperty("spacesCount", String.valueOf(favoritesOf(userId, "1").size()));
		return data;
	}

	private JsonObject feedback(JsonObject q) {
		if (s(q, "content").trim().isEmpty()) {
			throw new Refusal("反馈内容不能为空");
		}
		feedback.add(new String[] { s(q, "username"), s(q, "content") });
		return new JsonObject();
	}

	private JsonObject updateVersion(JsonObject q) {
		double sent;
		try {
			sent = Double.parseDouble(s(q, "version"));
		} catch (NumberFormatException e) {
			throw new Refusal("版本号无效");
		}
		JsonObject data = new JsonObject();
		data.addProperty("version", s(seed, "version"));
		data.addProperty("hasUpdate", Double.parseDouble(s(seed, "version")) > sent);
		data.addProperty("url", HOST + s(seed, "apkUrl"));
		data.addProperty("description", s(seed, "versionDescription"));
		return data;
	}

	// ---------------------------------------------------------------- comments

	private void addComment(String userId, String exhibitionId, String content) {
		Comment c = new Comment();
		c.id = String.valueOf(++nextCommentId);
		c.userId = userId;
		c.exhibitionId = exhibitionId;
		c.content = content;
		c.seq = ++seq;
		comments.add(c);
	}

	/** uid: the user's comments; gid: an exhibition's comments. Newest first. */
	private JsonObject comments(JsonObject q) {
		final String uid = id(s(q, "uid"));
		final String gid = id(s(q, "gid"));
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (!uid.isEmpty() ? c.userId.equals(uid) : c.exhibitionId.equals(gid)) {
				list.add(c);
			}
		}
		list.sort(Comparator.comparingLong((Comment c) -> c.seq).reversed());
		JsonArray rows = new JsonArray();
		JsonObject data = page(list, q);
		for (Comment c : pageOf(list, q)) {
			User u = users.get(c.userId);
			JsonObject o = new JsonObject();
			o.addProperty("commentId", c.id);
			o.addProperty("userName", u.name);
			o.addProperty("content", c.content);
			o.addProperty("imageUrl", user(u).get("imageurl").getAsString());
			rows.add(o);
		}
		data.add("comments", rows);
		return data;
	}

	private JsonObject addComments(JsonObject q) {
		User u = requireUser(s(q, "userID"));
		String exhibitionId = requireExhibition(s(q, "id"));
		if (s(q, "comment").trim().isEmpty()) {
			throw new Refusal("评论内容不能为空");
		}
		addComment(u.id, exhibitionId, s(q, "comment"));
		return new JsonObject();
	}

	/** The app sends the owner's user id as id (and the comment's id as commentID). */
	private JsonObject removeComments(JsonObject q) {
		String commentId = id(s(q, "commentID"));
		String owner = id(s(q, "id"));
		for (Iterator<Comment> it = comments.iterator(); it.hasNext();) {
			Comment c = it.next();
			if (c.id.equals(commentId)) {
				if (!owner.isEmpty() && !owner.equals(c.userId)) {
					throw new Refusal("只能删除自己的评论");
				}
				it.remove();
				return new JsonObject();
			}
		}
		throw new Refusal("评论不存在");
	}

	// ---------------------------------------------------------------- favourites and reminders

	/** rtype "0" exhibitions, "1" galleries, "2" artists. */
	private Map<String, JsonObject> targets(String rtype) {
		switch (rtype) {
		case "0":
			return exhibitions;
		case "1":
			return galleries;
		case "2":
			return artists;
		default:
			throw new Refusal("收藏类型无效");
		}
	}

	private List<Favorite> favoritesOf(String userId, String rtype) {
		List<Favorite> list = new ArrayList<Favorite>();
		for (Favorite f : favorites) {
			if (f.userId.equals(userId) && f.rtype.equals(rtype)) {
				list.add(f);
			}
		}
		list.sort(Comparator.comparingLong((Favorite f) -> f.seq).reversed());
		return list;
	}

	private boolean isFavorite(String userId, String rtype, String targetId) {
		for (Favorite f : favorites) {
			if (f.userId.equals(userId) && f.rtype.equals(rtype) && f.targetId.equals(targetId)) {
				return true;
			}
		}
		return false;
	}

	private int favoriteCount(String rtype, String targetId) {
		int n = 0;
		for (Favorite f : favorites) {
			if (f.rtype.equals(rtype) && f.targetId.equals(targetId)) {
				n++;
			}
		}
		return n;
	}

	private JsonObject addFavorites(JsonObject q) {
		User u = requireUser(s(q, "userID"));
		String rtype = s(q, "rtype");
		String target = id(s(q, "rid"));
		if (!targets(rtype).containsKey(target)) {
			throw new Refusal("收藏对象不存在");
		}
		if (!isFavorite(u.id, rtype, target)) {
			Favorite f = new Favorite();
			f.userId = u.id;
			f.rtype = rtype;
			f.targetId = target;
			f.date = LocalDate.now();
			f.seq = ++seq;
			favorites.add(f);
		}
		return new JsonObject();
	}

	/** id is the target's id (exhibition, gallery or artist); an exhibition's reminder goes with it. */
	private JsonObject removeFavorites(JsonObject q) {
		User u = requireUser(s(q, "userID"));
		String rtype = s(q, "rtype");
		String target = id(s(q, "id"));
		targets(rtype);
		favorites.removeIf(f -> f.userId.equals(u.id) && f.rtype.equals(rtype) && f.targetId.equals(target));
		if (rtype.equals("0")) {
			reminders.remove(u.id + "/" + target);
		}
		return new JsonObject();
	}

	/** timingdate "yyyy-MM-dd HH:mm:ss" sets the reminder of an exhibition, "" cancels it. */
	private JsonObject addSetDate(JsonObject q) {
		User u = requireUser(s(q, "userID"));
		String exhibitionId = requireExhibition(s(q, "id"));
		String time = s(q, "timingdate");
		if (time.isEmpty()) {
			reminders.remove(u.id + "/" + exhibitionId);
		} else if (!time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			throw new Refusal("提醒时间格式错误");
		} else {
			reminders.put(u.id + "/" + exhibitionId, time);
		}
		return new JsonObject();
	}

	private JsonObject favorites(JsonObject q) {
		String userId = requireUser(s(q, "userID")).id;
		String rtype = s(q, "rtype");
		Map<String, JsonObject> targets = targets(rtype);
		List<Favorite> list = favoritesOf(userId, rtype);
		JsonArray rows = new JsonArray();
		JsonObject data = page(list, q);
		for (Favorite f : pageOf(list, q)) {
			JsonObject t = targets.get(f.targetId);
			JsonObject o = new JsonObject();
			o.addProperty("id", f.targetId);
			if (rtype.equals("0")) {
				JsonObject g = galleries.get(s(t, "galleryId"));
				String clock = reminders.get(userId + "/" + f.targetId);
				o.addProperty("theme", s(t, "title"));
				o.addProperty("showStartTime", start(t).toString());
				o.addProperty("showEndTime", end(t).toString());
				o.addProperty("address", s(g, "address"));
				o.addProperty("imageUrl", firstImage(t));
				o.addProperty("clockTime", clock == null ? "" : clock);
				o.addProperty("setClock", clock != null);
			} else if (rtype.equals("1")) {
				o.addProperty("title", s(t, "name"));
				o.addProperty("time", s(t, "openTime").split("\\$")[0]);
				o.addProperty("address", s(t, "address"));
				o.addProperty("imageURL", HOST + s(t, "image"));
			} else {
				o.addProperty("title", s(t, "name"));
				o.addProperty("time", f.date.toString());
				o.addProperty("abstracts", s(t, "abstracts"));
				o.addProperty("imageURL", HOST + s(t, "image"));
			}
			rows.add(o);
		}
		data.add("collections", rows);
		return data;
	}

	// ---------------------------------------------------------------- exhibitions

	private static LocalDate start(JsonObject e) {
		return LocalDate.now().plusDays(e.get("startsInDays").getAsLong());
	}

	private static LocalDate end(JsonObject e) {
		return LocalDate.now().plusDays(e.get("endsInDays").getAsLong());
	}

	/** state "0" coming, "1" on now, anything else all. */
	private static boolean inState(JsonObject e, String state) {
		LocalDate today = LocalDate.now();
		if (state.equals("0")) {
			return start(e).isAfter(today);
		}
		if (state.equals("1")) {
			return !start(e).isAfter(today) && !end(e).isBefore(today);
		}
		return true;
	}

	private static String dates(JsonObject e) {
		return start(e).format(DOT) + "-" + end(e).format(DOT);
	}

	private static String firstImage(JsonObject e) {
		return HOST + s(e.getAsJsonArray("images").get(0).getAsJsonObject(), "file");
	}

	private String requireExhibition(String id) {
		if (!exhibitions.containsKey(id(id))) {
			throw new Refusal("展览不存在");
		}
		return id(id);
	}

	private JsonArray images(JsonObject e) {
		JsonArray list = new JsonArray();
		for (JsonElement element : e.getAsJsonArray("images")) {
			JsonObject image = element.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("id", s(image, "id"));
			o.addProperty("imageUrl", HOST + s(image, "file"));
			o.addProperty("title", s(image, "title"));
			list.add(o);
		}
		return list;
	}

	private JsonObject exhibitionList(JsonObject q) {
		final String state = s(q, "type");
		final String category = s(q, "categoryid");
		List<JsonObject> list = select(exhibitions, e -> inState(e, state)
				&& (category.isEmpty() || category.equals("0") || category.equals(s(e, "categoryId"))));
		JsonArray rows = new JsonArray();
		JsonObject data = page(list, q);
		for (JsonObject e : pageOf(list, q)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(e, "id"));
			o.addProperty("title", s(e, "title"));
			o.addProperty("eyeCount", String.valueOf(eyeCounts.get(s(e, "id"))));
			o.addProperty("date", dates(e));
			o.addProperty("leftDays", String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), end(e))));
			o.addProperty("imageUrl_small", firstImage(e));
			rows.add(o);
		}
		data.add("shows", rows);
		return data;
	}

	/** Each look at the detail counts one view (eyeCount). */
	private JsonObject exhibition(JsonObject q) {
		String id = requireExhibition(s(q, "id"));
		JsonObject e = exhibitions.get(id);
		JsonObject g = galleries.get(s(e, "galleryId"));
		eyeCounts.put(id, eyeCounts.get(id) + 1);
		JsonObject data = new JsonObject();
		data.addProperty("id", id);
		data.addProperty("theme", s(e, "title"));
		data.addProperty("time", dates(e));
		data.addProperty("address", s(g, "name") + " " + s(g, "address"));
		data.addProperty("content", s(e, "content"));
		data.addProperty("focusCount", String.valueOf(favoriteCount("0", id)));
		data.addProperty("wantToGo", isFavorite(id(s(q, "userID")), "0", id));
		data.add("imageUrls", images(e));
		return data;
	}

	private JsonObject exhibitionImages(JsonObject q) {
		JsonObject data = new JsonObject();
		data.add("imageUrls", images(exhibitions.get(requireExhibition(s(q, "id")))));
		return data;
	}

	private JsonObject searchExhibitions(JsonObject q) {
		final String key = s(q, "key").trim().toLowerCase();
		List<JsonObject> list = select(exhibitions, e -> {
			JsonObject g = galleries.get(s(e, "galleryId"));
			return matches(key, s(e, "title"), s(e, "desc"), s(e, "content"), s(g, "name"), s(g, "address"),
					categoryTitle("showCategories", s(e, "categoryId")));
		});
		JsonArray rows = new JsonArray();
		JsonObject data = page(list, q);
		for (JsonObject e : pageOf(list, q)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(e, "id"));
			o.addProperty("title", s(e, "title"));
			o.addProperty("time", dates(e));
			o.addProperty("imageUrl", firstImage(e));
			o.addProperty("address", s(galleries.get(s(e, "galleryId")), "address"));
			rows.add(o);
		}
		data.add("shows", rows);
		return data;
	}

	/** The user's own list: the exhibitions marked "want to go", newest first. */
	private JsonObject userExhibitionList(JsonObject q) {
		List<Favorite> list = favoritesOf(requireUser(s(q, "userID")).id, "0");
		JsonArray rows = new JsonArray();
		JsonObject data = page(list, q);
		for (Favorite f : pageOf(list, q)) {
			JsonObject e = exhibitions.get(f.targetId);
			JsonObject o = new JsonObject();
			o.addProperty("id", s(e, "id"));
			o.addProperty("title", s(e, "title"));
			o.addProperty("desc", s(e, "desc"));
			o.addProperty("imageUrl", firstImage(e));
			rows.add(o);
		}
		data.add("shows", rows);
		return data;
	}

	// ---------------------------------------------------------------- galleries

	/** gid: a gallery; id: an exhibition, whose venue is answered. */
	private JsonObject routeInfo(JsonObject q) {
		String galleryId;
		if (q.has("gid")) {
			galleryId = id(s(q, "gid"));
		} else {
			galleryId = s(exhibitions.get(requireExhibition(s(q, "id"))), "galleryId");
		}
		JsonObject g = galleries.get(galleryId);
		if (g == null) {
			throw new Refusal("艺术空间不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("name", s(g, "name"));
		data.addProperty("openTime", s(g, "openTime"));
		data.addProperty("routes", s(g, "routes"));
		data.addProperty("address", s(g, "address"));
		data.addProperty("latitude", g.get("latitude").getAsDouble());
		data.addProperty("longitude", g.get("longitude").getAsDouble());
		return data;
	}

	private JsonObject cities() {
		JsonArray list = new JsonArray();
		for (JsonObject c : cities.values()) {
			list.add(c.deepCopy());
		}
		JsonObject data = new JsonObject();
		data.add("locations", list);
		return data;
	}

	private JsonObject cityGalleries(JsonObject q) {
		final String city = id(s(q, "id"));
		List<JsonObject> list = select(galleries, g -> s(g, "cityId").equals(city));
		JsonArray rows = new JsonArray();
		JsonObject data = page(list, q);
		for (JsonObject g : pageOf(list, q)) {
			final String gid = s(g, "id");
			JsonObject description = new JsonObject();
			description.addProperty("count",
					select(exhibitions, e -> s(e, "galleryId").equals(gid) && inState(e, "1")).size());
			JsonObject o = new JsonObject();
			o.addProperty("id", gid);
			o.addProperty("gid", gid);
			o.addProperty("name", s(g, "name"));
			o.add("description", description);
			o.addProperty("openTime", s(g, "openTime"));
			o.addProperty("focusCount", favoriteCount("1", gid));
			o.addProperty("imageUrl", HOST + s(g, "image"));
			o.addProperty("address", s(g, "address"));
			rows.add(o);
		}
		data.add("spaces", rows);
		return data;
	}

	/** imageUrls: the gallery's exhibitions on now and coming, each {id: exhibition id, url}. */
	private JsonObject gallery(JsonObject q) {
		final String id = id(s(q, "id"));
		JsonObject g = galleries.get(id);
		if (g == null) {
			throw new Refusal("艺术空间不存在");
		}
		JsonObject summary = new JsonObject();
		summary.addProperty("title", s(g, "name"));
		summary.addProperty("description", s(g, "description"));
		JsonArray images = new JsonArray();
		for (JsonObject e : select(exhibitions, e -> s(e, "galleryId").equals(id) && !end(e).isBefore(LocalDate.now()))) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(e, "id"));
			o.addProperty("url", firstImage(e));
			images.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("summary", summary);
		data.add("imageUrls", images);
		data.addProperty("spaceImageUrl", HOST + s(g, "image"));
		data.addProperty("openTime", s(g, "openTime"));
		data.addProperty("address", s(g, "address"));
		data.addProperty("focused", isFavorite(id(s(q, "userID")), "1", id));
		data.addProperty("focusCount", favoriteCount("1", id));
		return data;
	}

	/** Galleries within NEARBY_KM of the sent point, nearest first. */
	private JsonObject nearbyGalleries(JsonObject q) {
		final double lat, lon;
		try {
			lat = Double.parseDouble(s(q, "latitude"));
			lon = Double.parseDouble(s(q, "longitude"));
		} catch (NumberFormatException e) {
			throw new Refusal("位置无效");
		}
		List<JsonObject> list = select(galleries, g -> distance(lat, lon, g) <= NEARBY_KM);
		list.sort(Comparator.comparingDouble(g -> distance(lat, lon, g)));
		JsonArray rows = new JsonArray();
		for (JsonObject g : list) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(g, "id"));
			o.addProperty("gid", s(g, "id"));
			o.addProperty("name", s(g, "name"));
			o.addProperty("latitude", g.get("latitude").getAsDouble());
			o.addProperty("longitude", g.get("longitude").getAsDouble());
			o.addProperty("address", s(g, "address"));
			rows.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("spaces", rows);
		return data;
	}

	/** Great-circle distance in km. */
	static double distance(double lat, double lon, JsonObject g) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(g.get("latitude").getAsDouble());
		double dLa = la2 - la1, dLo = Math.toRadians(g.get("longitude").getAsDouble() - lon);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private JsonObject searchGalleries(JsonObject q) {
		final String key = s(q, "keyword").trim().toLowerCase();
		List<JsonObject> list = select(galleries, g -> matches(key, s(g, "name"), s(g, "description"),
				s(g, "address"), s(cities.get(s(g, "cityId")), "name")));
		JsonArray rows = new JsonArray();
		JsonObject data = page(list, q);
		for (JsonObject g : pageOf(list, q)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(g, "id"));
			o.addProperty("gid", s(g, "id"));
			o.addProperty("name", s(g, "name"));
			o.addProperty("openTime", s(g, "openTime"));
			o.addProperty("imageUrl", HOST + s(g, "image"));
			o.addProperty("address", s(g, "address"));
			rows.add(o);
		}
		data.add("spaces", rows);
		return data;
	}

	// ---------------------------------------------------------------- artists

	private JsonObject artistList(JsonObject q) {
		final String category = s(q, "categoryid");
		List<JsonObject> list = select(artists,
				a -> category.isEmpty() || category.equals("0") || category.equals(s(a, "categoryId")));
		JsonArray rows = new JsonArray();
		JsonObject data = page(list, q);
		for (JsonObject a : pageOf(list, q)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(a, "id"));
			o.addProperty("name", s(a, "name"));
			o.addProperty("title", s(a, "title"));
			o.addProperty("imageUrl", HOST + s(a, "image"));
			rows.add(o);
		}
		data.add("artistes", rows);
		return data;
	}

	private JsonObject artist(JsonObject q) {
		String id = id(s(q, "id"));
		JsonObject a = artists.get(id);
		if (a == null) {
			throw new Refusal("艺术家不存在");
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", id);
		data.addProperty("name", s(a, "name"));
		data.addProperty("detail", s(a, "detail"));
		data.addProperty("focusCount", favoriteCount("2", id));
		data.addProperty("isFollowed", isFavorite(id(s(q, "userID")), "2", id));
		return data;
	}

	private JsonObject artistImages(JsonObject q) {
		JsonObject a = artists.get(id(s(q, "id")));
		if (a == null) {
			throw new Refusal("艺术家不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement element : a.getAsJsonArray("works")) {
			JsonObject w = element.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("id", s(w, "id"));
			o.addProperty("imageUrl", HOST + s(w, "image"));
			o.addProperty("name", s(w, "name"));
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("imageUrls", list);
		return data;
	}

	private JsonObject searchArtist(JsonObject q) {
		final String key = s(q, "keyword").trim().toLowerCase();
		List<JsonObject> list = select(artists, a -> matches(key, s(a, "name"), s(a, "title"),
				s(a, "abstracts"), s(a, "detail"), categoryTitle("artistCategories", s(a, "categoryId"))));
		JsonArray rows = new JsonArray();
		JsonObject data = page(list, q);
		for (JsonObject a : pageOf(list, q)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(a, "id"));
			o.addProperty("name", s(a, "name"));
			o.addProperty("imageUrl", HOST + s(a, "image"));
			o.addProperty("desc", s(a, "abstracts"));
			rows.add(o);
		}
		data.add("artistes", rows);
		return data;
	}

	// ---------------------------------------------------------------- menus, keywords, apps

	/**
	 * type "0": exhibition categories, each counting the exhibitions in the show state sent as status;
	 * type "2": artist categories. The first item, "全部" (id "0"), counts them all.
	 */
	private JsonObject categories(JsonObject q) {
		String type = s(q, "type");
		final String status = s(q, "status");
		final boolean shows = !type.equals("2");
		JsonArray items = new JsonArray();
		items.add(menuItem("0", "全部", shows ? select(exhibitions, e -> inState(e, status)).size()
				: artists.size(), s(seed.getAsJsonArray(shows ? "showCategories" : "artistCategories")
				.get(0).getAsJsonObject(), "icon")));
		for (JsonElement element : seed.getAsJsonArray(shows ? "showCategories" : "artistCategories")) {
			final JsonObject c = element.getAsJsonObject();
			int n = shows ? select(exhibitions, e -> inState(e, status) && s(e, "categoryId").equals(s(c, "id"))).size()
					: select(artists, a -> s(a, "categoryId").equals(s(c, "id"))).size();
			items.add(menuItem(s(c, "id"), s(c, "title"), n, s(c, "icon")));
		}
		JsonObject data = new JsonObject();
		data.add("menuItems", items);
		return data;
	}

	private static JsonObject menuItem(String id, String title, int number, String icon) {
		JsonObject o = new JsonObject();
		o.addProperty("categoryID", id);
		o.addProperty("title", title);
		o.addProperty("number", String.valueOf(number));
		o.addProperty("imageUrl", HOST + icon);
		return o;
	}

	private String categoryTitle(String list, String id) {
		for (JsonElement element : seed.getAsJsonArray(list)) {
			if (s(element.getAsJsonObject(), "id").equals(id)) {
				return s(element.getAsJsonObject(), "title");
			}
		}
		return "";
	}

	private JsonObject searchWords(JsonObject q) {
		JsonElement words = seed.getAsJsonObject("keywords").get(s(q, "type"));
		JsonObject data = new JsonObject();
		data.add("keywords", words == null ? new JsonArray() : words.deepCopy());
		return data;
	}

	private JsonObject apps() {
		JsonArray list = new JsonArray();
		for (JsonElement element : seed.getAsJsonArray("apps")) {
			JsonObject a = element.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("name", s(a, "name"));
			o.addProperty("imageUrl", HOST + s(a, "image"));
			o.addProperty("androidURL", s(a, "androidURL"));
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("app", list);
		return data;
	}

	// ---------------------------------------------------------------- helpers

	/** A string member, "" when absent or null; numbers as sent (12 → "12"). */
	static String s(JsonObject o, String name) {
		if (o == null || !o.has(name) || o.get(name).isJsonNull()) {
			return "";
		}
		return o.get(name).getAsString();
	}

	/** An id as sent: "12", 12 or "12.0" → "12". */
	static String id(String id) {
		int dot = id.indexOf('.');
		return (dot < 0 ? id : id.substring(0, dot)).trim();
	}

	private static boolean matches(String key, String... fields) {
		for (String field : fields) {
			if (field.toLowerCase().contains(key)) {
				return true;
			}
		}
		return false;
	}

	private static List<JsonObject> select(Map<String, JsonObject> map, Predicate<JsonObject> test) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : map.values()) {
			if (test.test(o)) {
				list.add(o);
			}
		}
		return list;
	}

	private static int number(JsonObject q, String name, int otherwise) {
		try {
			return Integer.parseInt(id(s(q, name)));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The page of the list that index and count name (count defaults to 10). */
	private static <T> List<T> pageOf(List<T> list, JsonObject q) {
		int from = Math.min(Math.max(number(q, "index", 0), 0), list.size());
		int to = Math.min(from + Math.max(number(q, "count", 10), 0), list.size());
		return list.subList(from, to);
	}

	/** The reply data of a paged list, with hasMore = index + count < total. */
	private static JsonObject page(List<?> list, JsonObject q) {
		JsonObject data = new JsonObject();
		data.addProperty("hasMore", number(q, "index", 0) + number(q, "count", 10) < list.size());
		return data;
	}
}
