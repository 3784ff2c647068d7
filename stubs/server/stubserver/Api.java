// Part of the stand-in for the app's server, which can't be had: every API method, computed from data.json and what earlier requests changed.
package stubserver;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Api {
	static final String PIC_URL = "http://api.shopservice.example/enjoy/pic/";
	static final String APK_URL = "http://api.shopservice.example/enjoy/apk/";
	private static JSONObject db;
	private static final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(), phoneKeys = new HashMap<>();
	private static final Map<String, byte[]> picBytes = new HashMap<>();
	private static final Set<String> wapAllowed = new HashSet<>();
	private static final Random rnd = new SecureRandom();
	private static String info;

	static final class Fail extends Exception {
		final int status;
		Fail(int status, String info) { super(info); this.status = status; }
	}

	static synchronized void load(InputStream in) throws Exception {
		db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		codes.clear(); lastCodes.clear(); phoneKeys.clear(); picBytes.clear(); wapAllowed.clear();
	}

	static synchronized boolean loaded() { return db != null; }

	/** One request: method and parameters in, the {status, info, data} reply text out. */
	static synchronized String call(Map<String, String> p, byte[] file) {
		JSONObject r = new JSONObject();
		try {
			try {
				info = "成功";
				if (!s(p, "token").isEmpty()) me(p);
				Object data = run(s(p, "method"), p, file);
				r.put("status", 100).put("info", info);
				if (data != null) r.put("data", data);
			} catch (Fail f) {
				r.put("status", f.status).put("info", f.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				r = new JSONObject().put("status", 500).put("info", "服务器出错");
			}
		} catch (Exception ignored) {
		}
		return r.toString();
	}

	private static Object run(String m, Map<String, String> p, byte[] file) throws Exception {
		JSONObject u;
		switch (m) {
		case "getCitys": return db.getJSONArray("cities");
		case "getAreasOfCity": {
			JSONArray out = new JSONArray();
			for (JSONObject a : list("areas", "cityId", or(s(p, "cityId"), firstCity())))
				out.put(o("areaId", a.optString("areaId"), "areaName", a.optString("areaName"), "subAreas", a.getJSONArray("subAreas")));
			if (out.length() == 0) throw fail("没有该城市的区域");
			return out;
		}
		case "getCats": return db.getJSONArray("cats");
		case "getSortField": return db.getJSONArray("sorts");
		case "getTypesOfShopPics": return db.getJSONArray("picTypes");
		case "getShops": return shops(p);
		case "getShopDetail": return shopDetail(shop(p), p);
		case "getPicsOfShopByType": return shopPics(shop(p), s(p, "picType"));
		case "getTjOfShop": return new JSONArray(list("tjs", "shopId", shop(p).optString("shopId")));
		case "getOtherShops": {
			JSONObject shop = shop(p);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject sh : list("shops", "bizId", shop.optString("bizId")))
				if (!sh.optString("shopId").equals(shop.optString("shopId"))) rows.add(shopRow(sh, p));
			return page(rows, p);
		}
		case "getOrdersOfShop": return ordersOfShop(shop(p), p);
		case "getCatsOfShop": return catsOfShop(shop(p));
		case "getSubCatsOfShop": return subCatsOfShop(shop(p), s(p, "catId"));
		case "getServiceItemDetail": me(p); return itemInfo(need("items", "itemId", s(p, "itemId"), "没有该服务项目"));
		case "homePage": return o("startImgURL", picUrl(db.optString("startPic")));
		case "getCastOfHome": return castOfHome();
		case "getInfo": {
			String c = db.getJSONObject("infos").optString(s(p, "type"));
			if (c.isEmpty()) throw fail("没有该信息");
			return o("content", c);
		}
		case "getSysInfo": return o("version", db.getJSONObject("latest").optString("versionName"), "tel", db.optString("serviceTel"));
		case "latestVersion": return o("version", db.getJSONObject("latest").optString("versionCode"), "apkUrl", APK_URL + apkName());
		case "sendRegMessage": case "sendForgetPwdCode": case "sendUpdatePhoneCode": return sendCode(m, p);
		case "submitRegCode": {
			checkCode("sendRegMessage", s(p, "phone"), s(p, "code"));
			String key = hex();
			phoneKeys.put(s(p, "phone"), key);
			return o("phoneKey", key);
		}
		case "reg": return reg(p);
		case "login": {
			String id = s(p, "loginId");
			u = find("users", "phone", id);
			if (u == null) u = find("users", "userName", id);
			if (u == null || id.isEmpty() || !u.optString("pwdmd5").equalsIgnoreCase(s(p, "pwdmd5"))) throw fail("用户名或密码错误");
			return login(u);
		}
		case "submitForgetPwdCode": {
			u = find("users", "phone", s(p, "phone"));
			if (u == null) throw fail("该手机号未注册");
			if (s(p, "newpwdmd5").isEmpty()) throw fail("新密码不能为空");
			checkCode("sendForgetPwdCode", s(p, "phone"), s(p, "code"));
			u.put("pwdmd5", s(p, "newpwdmd5").toLowerCase()).put("token", "");
			info = "密码已重置，请登录";
			return null;
		}
		case "changePassword":
			u = me(p);
			if (!u.optString("pwdmd5").equalsIgnoreCase(s(p, "pwdmd5"))) throw fail("原密码错误");
			if (s(p, "newpwdmd5").isEmpty()) throw fail("新密码不能为空");
			u.put("pwdmd5", s(p, "newpwdmd5").toLowerCase()).put("token", "");
			info = "密码已修改，请重新登录";
			return null;
		case "updatePhone": {
			u = me(p);
			String phone = s(p, "newPhone");
			if (!u.optString("phone").equals(s(p, "oldPhone"))) throw fail("原手机号不正确");
			if (find("users", "phone", phone) != null) throw fail("该手机号已被使用");
			checkCode("sendUpdatePhoneCode", phone, s(p, "code"));
			u.put("phone", phone);
			info = "绑定成功";
			return null;
		}
		case "quit": me(p).put("token", ""); info = "已退出登录"; return null;
		case "getMyEnjoyInfo": return userInfo(me(p), false);
		case "updateMyUserName": {
			u = me(p);
			String name = s(p, "userName");
			if (name.isEmpty()) throw fail("用户名不能为空");
			if (nameTaken(name, u)) throw fail("用户名已被使用");
			u.put("userName", name);
			return null;
		}
		case "updateMySex": {
			u = me(p);
			String sex = s(p, "sex").toUpperCase();
			if (!sex.equals("M") && !sex.equals("F")) throw fail("请选择性别");
			u.put("sex", sex);
			return null;
		}
		case "suggest": case "feedBack":
			u = me(p);
			if (s(p, "content").isEmpty()) throw fail("反馈内容不能为空");
			db.getJSONArray("suggests").put(o("uid", u.optString("uid"), "content", s(p, "content"), "time", now()));
			info = "感谢您的反馈";
			return null;
		case "getOrderInfoForPay": {
			u = me(p);
			JSONObject item = need("items", "itemId", s(p, "itemId"), "没有该服务项目");
			int q = quantity(p);
			String id = nextId(list("orders", null, null), "orderId");
			JSONObject order = o("orderId", id, "orderNO", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id)),
					"uid", u.optString("uid"), "itemId", item.optString("itemId"), "quantity", "" + q,
					"total", money(dec(item.optString("discountPrice")).multiply(BigDecimal.valueOf(q))),
					"orderStatus", "dfk", "orderTime", now(), "payTime", "", "codes", new JSONArray());
			db.getJSONArray("orders").put(order);
			return orderInfo(order, u).put("orderNO", order.optString("orderNO"));
		}
		case "getOrderInfoForUpdateQuantity":
			u = me(p);
			return orderInfo(myOrder(p, u, "dfk"), u);
		case "updateOrderInfoForPay": {
			u = me(p);
			JSONObject order = myOrder(p, u, "dfk");
			int q = quantity(p);
			order.put("quantity", "" + q).put("total", money(dec(item(order).optString("discountPrice")).multiply(BigDecimal.valueOf(q))));
			return orderInfo(order, u);
		}
		case "getPayInfoOfOrder": {
			u = me(p);
			JSONObject order = myOrder(p, u, "dfk"), r = orderInfo(order, u), out = new JSONObject();
			out.put("orderId", order.optString("orderId")).put("orderNO", order.optString("orderNO"));
			for (String k : new String[] { "itemName", "shopName", "discountPrice", "quantity", "total", "balance", "pay" }) out.put(k, r.optString(k));
			return out;
		}
		case "pay": case "balancePay": {
			u = me(p);
			JSONObject order = myOrder(p, u, "dfk");
			BigDecimal total = dec(order.optString("total")), bal = dec(u.optString("balance"));
			if (bal.compareTo(total) < 0) throw fail("余额不足");
			u.put("balance", money(bal.subtract(total)));
			paid(order, p.get("type"));
			info = "支付成功";
			return null;
		}
		case "getMyOrders": {
			u = me(p);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject order : byIdDesc(list("orders", "uid", u.optString("uid")), "orderId")) {
				if (!s(p, "orderStatus").isEmpty() && !s(p, "orderStatus").equals(order.optString("orderStatus"))) continue;
				JSONObject item = item(order);
				rows.add(o("orderId", order.optString("orderId"), "shopName", shopOf(item).optString("shopName"), "itemName", item.optString("itemName"),
						"quantity", order.optString("quantity"), "total", order.optString("total"), "orderStatus", order.optString("orderStatus")));
			}
			return page(rows, p);
		}
		case "getOrderById": return orderDetail(myOrder(p, me(p), null), p);
		case "quitOrder": case "cancelQuitOrder": return refund(me(p), p, m.equals("quitOrder"));
		case "insertMyConllection": {
			JSONArray c = me(p).getJSONArray("collects");
			String id = shop(p).optString("shopId");
			if (indexOf(c, id) < 0) c.put(id);
			info = "收藏成功";
			return null;
		}
		case "deleteMyConllections": {
			JSONArray c = me(p).getJSONArray("collects");
			for (String id : split(s(p, "shopIds"))) if (indexOf(c, id) >= 0) c.remove(indexOf(c, id));
			info = "已取消收藏";
			return null;
		}
		case "getMyConllections": {
			JSONArray c = me(p).getJSONArray("collects");
			List<JSONObject> rows = new ArrayList<>();
			for (int i = c.length() - 1; i >= 0; i--) {
				JSONObject sh = find("shops", "shopId", c.optString(i));
				if (sh != null) rows.add(shopRow(sh, p));
			}
			return page(rows, p);
		}
		case "getMyPics": {
			u = me(p);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject pic : byIdDesc(list("pics", "uid", u.optString("uid")), "picId"))
				if ("pj".equals(pic.optString("type"))) rows.add(picRow(pic));
			return page(rows, p);
		}
		case "deleteMyPic": {
			u = me(p);
			JSONObject pic = need("pics", "picId", s(p, "picId"), "没有该图片");
			if (!pic.optString("uid").equals(u.optString("uid"))) throw fail("只能删除自己的图片");
			JSONArray pics = db.getJSONArray("pics");
			pics.remove(indexOf(pics, pic));
			for (JSONObject pj : list("pjs", null, null)) {
				JSONArray ids = pj.getJSONArray("pics");
				if (indexOf(ids, pic.optString("picId")) >= 0) ids.remove(indexOf(ids, pic.optString("picId")));
			}
			if (u.optString("headPic").equals(pic.optString("picId"))) u.put("headPic", "");
			picBytes.remove(pic.optString("picId"));
			info = "删除成功";
			return null;
		}
		case "getPjs": {
			List<JSONObject> pjs = list("pjs", null, null), rows = new ArrayList<>();
			Collections.sort(pjs, Comparator.comparing((JSONObject j) -> j.optString("pjTime")).thenComparing(j -> num(j.optString("pjId"), 0)).reversed());
			for (JSONObject pj : pjs) {
				JSONObject r = pjRow(pj);
				if (match(r, p, "uid") && match(r, p, "shopId") && match(r, p, "tjId")) rows.add(r);
			}
			return page(rows, p);
		}
		case "getPjById": return pjRow(need("pjs", "pjId", s(p, "pjId"), "没有该评价"));
		case "pj": return savePj(me(p), p);
		case "reply": {
			u = me(p);
			JSONObject pj = need("pjs", "pjId", s(p, "pjId"), "没有该评价");
			if (s(p, "replyContent").isEmpty()) throw fail("回复内容不能为空");
			String id = nextId(replys(), "replyId");
			pj.getJSONArray("replys").put(o("replyId", id, "uid", u.optString("uid"), "replyContent", s(p, "replyContent"), "replyTime", now()));
			info = "回复成功";
			return id;
		}
		case "deleteReply": {
			u = me(p);
			for (JSONObject pj : list("pjs", null, null)) {
				JSONArray rs = pj.getJSONArray("replys");
				for (int i = 0; i < rs.length(); i++) {
					if (!rs.getJSONObject(i).optString("replyId").equals(s(p, "replyId"))) continue;
					if (!rs.getJSONObject(i).optString("uid").equals(u.optString("uid"))) throw fail("只能删除自己的回复");
					rs.remove(i);
					info = "删除成功";
					return null;
				}
			}
			throw fail("没有该回复");
		}
		case "uploadPic": {
			u = me(p);
			String type = s(p, "type");
			if (!type.equals("tx") && !type.equals("pj")) throw fail("图片类型不正确");
			if (file == null || file.length == 0) throw fail("没有图片");
			String id = nextId(list("pics", null, null), "picId");
			db.getJSONArray("pics").put(o("picId", id, "uid", u.optString("uid"), "shopId", "", "type", type, "pjId", "", "time", now().substring(0, 16)));
			picBytes.put(id, file);
			if (type.equals("tx")) u.put("headPic", id);
			info = "上传成功";
			return o("picUrl", picUrl(id), "picId", id, "bigPic", bigUrl(id));
		}
		default: throw fail("未知的方法：" + m);
		}
	}

	// ---- accounts ----

	private static Object sendCode(String m, Map<String, String> p) throws Exception {
		boolean update = m.equals("sendUpdatePhoneCode");
		if (update) me(p);
		String phone = s(p, update ? "newPhone" : "phone");
		if (!phone.matches("\\d{11}")) throw fail("手机号不正确");
		boolean known = find("users", "phone", phone) != null;
		if (m.equals("sendForgetPwdCode") && !known) throw fail("该手机号未注册");
		if (!m.equals("sendForgetPwdCode") && known) throw fail(update ? "该手机号已被使用" : "该手机号已注册");
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(m + ":" + phone, code);
		lastCodes.put(phone, code);
		// No text message is sent: the code is only printed and kept for lastCode(), unlike a real
		// server, which delivers it to the phone.
		System.out.println("SMS code for " + phone + ": " + code);
		info = "验证码已发送";
		return null;
	}

	private static void checkCode(String purpose, String phone, String code) throws Fail {
		if (code.isEmpty() || !code.equals(codes.get(purpose + ":" + phone))) throw fail("验证码错误");
		codes.remove(purpose + ":" + phone);
	}

	private static Object reg(Map<String, String> p) throws Exception {
		String phone = s(p, "phone"), name = s(p, "userName"), pwd = s(p, "pwdmd5"), sex = or(s(p, "sex"), "F").toUpperCase();
		if (phone.isEmpty() || !s(p, "phoneKey").equals(phoneKeys.get(phone))) throw fail("手机号未验证");
		if (find("users", "phone", phone) != null) throw fail("该手机号已注册");
		if (name.isEmpty() || pwd.isEmpty()) throw fail("用户名和密码不能为空");
		if (nameTaken(name, null)) throw fail("用户名已被使用");
		if (!sex.equals("M") && !sex.equals("F")) throw fail("性别不正确");
		phoneKeys.remove(phone);
		JSONObject u = o("uid", nextId(list("users", null, null), "uid"), "phone", phone, "userName", name, "pwdmd5", pwd.toLowerCase(),
				"sex", sex, "balance", "0", "headPic", "", "token", "", "collects", new JSONArray());
		db.getJSONArray("users").put(u);
		return login(u);
	}

	private static JSONObject login(JSONObject u) throws Exception {
		u.put("token", hex());
		info = "登录成功";
		return userInfo(u, true);
	}

	private static boolean nameTaken(String name, JSONObject self) {
		for (JSONObject o : list("users", null, null))
			if (o != self && (name.equals(o.optString("userName")) || name.equals(o.optString("phone")))) return true;
		return false;
	}

	private static JSONObject me(Map<String, String> p) throws Fail {
		JSONObject u = find("users", "uid", s(p, "uid"));
		String t = s(p, "token");
		if (u == null || t.isEmpty() || !t.equals(u.optString("token"))) throw new Fail(301, "身份过期，请重新登录");
		return u;
	}

	private static JSONObject userInfo(JSONObject u, boolean token) throws Exception {
		int[] n = new int[3];
		for (JSONObject order : list("orders", "uid", u.optString("uid"))) {
			int i = List.of("dfk", "dxs", "dpj").indexOf(order.optString("orderStatus"));
			if (i >= 0) n[i]++;
		}
		JSONObject r = o("uid", u.optString("uid"), "userName", u.optString("userName"), "headPic", picUrl(u.optString("headPic")),
				"phone", u.optString("phone"), "sex", u.optString("sex"), "balance", u.optString("balance"),
				"dfkNum", "" + n[0], "dxsNum", "" + n[1], "dpjNum", "" + n[2]);
		return token ? r.put("token", u.optString("token")) : r;
	}

	// ---- catalogue ----

	private static Object shops(Map<String, String> p) throws Exception {
		String city = or(s(p, "cityId"), firstCity()), cat = s(p, "catId"), area = s(p, "areaId"), kw = s(p, "keyword"), by = s(p, "orderBy");
		double radius = num(s(p, "distance"), -1);
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject sh : list("shops", "cityId", city)) {
			if (!none(area) && !area.equals(sh.optString("areaId")) && !area.equals(areaOf(sh.optString("areaId")))) continue;
			if (!none(cat) && !hasCat(sh, cat)) continue;
			if (!kw.isEmpty() && !named(sh, kw)) continue;
			double d = dist(sh, p);
			if (radius > 0 && d > radius) continue;
			hits.add(sh);
		}
		Comparator<JSONObject> c = by.equals("jl") ? Comparator.comparingDouble(sh -> dist(sh, p) < 0 ? Double.MAX_VALUE : dist(sh, p))
				: by.equals("pf") ? Comparator.comparingDouble(sh -> -num(marks(sh)[0], 0))
				: by.equals("rq") ? Comparator.comparingDouble(sh -> -orderNum(sh))
				: by.equals("zk") ? Comparator.comparingDouble(sh -> num(sh.optString("discount"), 10)) : null;
		if (c != null) Collections.sort(hits, c);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject sh : hits) rows.add(shopRow(sh, p));
		return page(rows, p);
	}

	private static boolean hasCat(JSONObject shop, String cat) {
		for (JSONObject item : list("items", "shopId", shop.optString("shopId")))
			if (cat.equals(item.optString("subCatId")) || cat.equals(catOf(item.optString("subCatId")))) return true;
		return false;
	}

	private static boolean named(JSONObject shop, String kw) {
		if (shop.optString("shopName").contains(kw) || shop.optString("bizName").contains(kw)) return true;
		for (JSONObject item : list("items", "shopId", shop.optString("shopId")))
			if (item.optString("itemName").contains(kw)) return true;
		return false;
	}

	private static JSONObject shopRow(JSONObject sh, Map<String, String> p) throws Exception {
		return o("shopId", sh.optString("shopId"), "shopName", sh.optString("shopName"), "discount", sh.optString("discount"),
				"score", marks(sh)[0], "orderNum", "" + orderNum(sh), "distance", dtext(dist(sh, p)), "pic", picUrl(sh.optString("pic")),
				"lng", sh.optString("lng"), "lat", sh.optString("lat"));
	}

	private static JSONObject shopDetail(JSONObject sh, Map<String, String> p) throws Exception {
		String[] mk = marks(sh);
		JSONObject r = shopRow(sh, p);
		JSONArray names = new JSONArray();
		for (JSONObject tj : list("tjs", "shopId", sh.optString("shopId"))) names.put(tj.optString("tjName"));
		r.put("bizId", sh.optString("bizId")).put("score", mk[0]).put("xg", mk[1]).put("td", mk[2]).put("hj", mk[3]).put("commentNum", mk[4])
				.put("address", sh.optString("address")).put("time", sh.optString("time")).put("warn", sh.optString("warn"))
				.put("otherShopNum", "" + (list("shops", "bizId", sh.optString("bizId")).size() - 1))
				.put("tel", strings(sh.getJSONArray("tel"))).put("recommend", o("recommendName", names.length() > 0 ? "推荐技师" : "", "list", names));
		return r;
	}

	/** score, xg, td, hj ("-" without comments) and the number of comments of a shop. */
	private static String[] marks(JSONObject sh) {
		double[] sum = new double[3];
		int n = 0;
		for (JSONObject pj : list("pjs", null, null)) {
			JSONObject order = find("orders", "orderId", pj.optString("orderId"));
			if (order == null || !item(order).optString("shopId").equals(sh.optString("shopId"))) continue;
			n++;
			for (int i = 0; i < 3; i++) sum[i] += num(pj.optString(new String[] { "xg", "td", "hj" }[i]), 0);
		}
		if (n == 0) return new String[] { "-", "-", "-", "-", "0" };
		return new String[] { one((sum[0] + sum[1] + sum[2]) / 3 / n), one(sum[0] / n), one(sum[1] / n), one(sum[2] / n), "" + n };
	}

	private static int orderNum(JSONObject sh) {
		int n = 0;
		for (JSONObject order : list("orders", null, null))
			if (!"dfk".equals(order.optString("orderStatus")) && item(order).optString("shopId").equals(sh.optString("shopId"))) n++;
		return n;
	}

	private static JSONArray shopPics(JSONObject sh, String type) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject pic : byIdDesc(list("pics", "shopId", sh.optString("shopId")), "picId"))
			if (none(type) || type.equals(pic.optString("type"))) out.put(picRow(pic));
		return out;
	}

	private static JSONObject picRow(JSONObject pic) throws Exception {
		JSONObject owner = find("users", "uid", pic.optString("uid")), pj = find("pjs", "pjId", pic.optString("pjId"));
		JSONObject order = pj == null ? null : find("orders", "orderId", pj.optString("orderId"));
		JSONObject shop = order != null ? shopOf(item(order)) : find("shops", "shopId", pic.optString("shopId"));
		String shopName = shop == null ? "" : shop.optString("shopName");
		return o("picId", pic.optString("picId"), "userName", owner == null ? shopName : owner.optString("userName"), "shopName", shopName,
				"itemName", order == null ? "" : item(order).optString("itemName"), "pic", picUrl(pic.optString("picId")),
				"bigPic", bigUrl(pic.optString("picId")), "time", pic.optString("time"));
	}

	private static JSONArray ordersOfShop(JSONObject sh, Map<String, String> p) throws Exception {
		List<JSONObject> orders = new ArrayList<>(), rows = new ArrayList<>();
		for (JSONObject order : list("orders", null, null))
			if (!"dfk".equals(order.optString("orderStatus")) && item(order).optString("shopId").equals(sh.optString("shopId"))) orders.add(order);
		Collections.sort(orders, Comparator.comparing((JSONObject o) -> o.optString("payTime")).reversed());
		for (JSONObject order : orders) {
			JSONObject u = find("users", "uid", order.optString("uid")), item = item(order);
			rows.add(o("uid", u.optString("uid"), "userName", u.optString("userName"), "sex", u.optString("sex"), "itemId", item.optString("itemId"),
					"itemName", item.optString("itemName"), "time", order.optString("payTime"), "quantity", order.optString("quantity")));
		}
		return page(rows, p);
	}

	private static JSONArray catsOfShop(JSONObject sh) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject cat : list("cats", null, null))
			if (hasCat(sh, cat.optString("catId"))) out.put(o("catId", cat.optString("catId"), "catName", cat.optString("catName")));
		return out;
	}

	private static JSONArray subCatsOfShop(JSONObject sh, String catId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject cat : list("cats", null, null)) {
			if (!catId.isEmpty() && !catId.equals(cat.optString("catId"))) continue;
			JSONArray subs = cat.getJSONArray("subCats");
			for (int i = 0; i < subs.length(); i++) {
				JSONArray items = new JSONArray();
				for (JSONObject it : list("items", "shopId", sh.optString("shopId")))
					if (it.optString("subCatId").equals(subs.getJSONObject(i).optString("subCatId")))
						items.put(o("itemId", it.optString("itemId"), "itemName", it.optString("itemName"), "price", it.optString("price"),
								"discount", itemDiscount(it), "discountPrice", it.optString("discountPrice"), "tj", it.optString("tj")));
				if (items.length() > 0) out.put(o("subCatId", subs.getJSONObject(i).optString("subCatId"), "subCatName", subs.getJSONObject(i).optString("subCatName"), "serviceItems", items));
			}
		}
		if (out.length() == 0) throw fail("该店暂无此类服务");
		return out;
	}

	private static JSONArray castOfHome() throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject cat : list("cats", null, null)) {
			String newest = "";
			for (JSONObject sh : byIdDesc(list("shops", null, null), "shopId"))
				if (hasCat(sh, cat.optString("catId"))) { newest = sh.optString("shopName"); break; }
			out.put(o("catId", cat.optString("catId"), "catName", cat.optString("catName"), "logoURL", picUrl(cat.optString("logo")), "newShop", newest));
		}
		return out;
	}

	private static JSONObject itemInfo(JSONObject item) throws Exception {
		JSONObject shop = shopOf(item);
		return o("itemId", item.optString("itemId"), "itemName", item.optString("itemName"), "shopId", shop.optString("shopId"),
				"shopName", shop.optString("shopName"), "bizName", shop.optString("bizName"), "price", item.optString("price"),
				"discount", itemDiscount(item), "discountPrice", item.optString("discountPrice"), "desc", item.optString("desc"), "warn", item.optString("warn"));
	}

	private static String itemDiscount(JSONObject item) {
		BigDecimal price = dec(item.optString("price"));
		if (price.signum() == 0) return "10";
		return dec(item.optString("discountPrice")).multiply(BigDecimal.TEN).divide(price, 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	// ---- orders ----

	private static int quantity(Map<String, String> p) throws Fail {
		int q = (int) num(s(p, "quantity"), 0);
		if (q < 1 || !s(p, "quantity").matches("\\d+")) throw fail("数量不正确");
		return q;
	}

	private static JSONObject myOrder(Map<String, String> p, JSONObject u, String status) throws Fail {
		JSONObject order = find("orders", "orderId", s(p, "orderId"));
		if (order == null || !order.optString("uid").equals(u.optString("uid"))) throw fail("没有该订单");
		if (status != null && !status.equals(order.optString("orderStatus"))) throw fail("订单状态不允许此操作");
		return order;
	}

	private static JSONObject orderInfo(JSONObject order, JSONObject u) throws Exception {
		BigDecimal total = dec(order.optString("total")), bal = dec(u.optString("balance"));
		return itemInfo(item(order)).put("orderId", order.optString("orderId")).put("quantity", order.optString("quantity")).put("total", order.optString("total"))
				.put("balance", u.optString("balance")).put("pay", money(total.subtract(bal).max(BigDecimal.ZERO)));
	}

	private static JSONObject orderDetail(JSONObject order, Map<String, String> p) throws Exception {
		JSONObject item = item(order), shop = shopOf(item), r = itemInfo(item);
		JSONArray codes = new JSONArray();
		for (JSONObject c : list(order.getJSONArray("codes"), null, null)) {
			JSONObject at = or(find("shops", "shopId", c.optString("shopId")), shop);
			codes.put(o("enjoyCodeId", c.optString("enjoyCodeId"), "enjoyCode", c.optString("enjoyCode"), "enjoyCodeStatus", c.optString("enjoyCodeStatus"),
					"serviceShopId", at.optString("shopId"), "serviceShopName", at.optString("shopName"), "time", c.optString("time")));
		}
		for (String k : new String[] { "orderId", "orderNO", "quantity", "total", "orderTime", "payTime", "orderStatus" }) r.put(k, order.optString(k));
		return r.put("otherShopNum", "" + (list("shops", "bizId", shop.optString("bizId")).size() - 1)).put("address", shop.optString("address"))
				.put("distance", dtext(dist(shop, p))).put("lng", shop.optString("lng")).put("lat", shop.optString("lat"))
				.put("tel", strings(shop.getJSONArray("tel"))).put("enjoyCodes", codes);
	}

	/** Payment effects: dfk -> dxs, pay time, one unused enjoy code per unit. */
	private static void paid(JSONObject order, String type) throws Exception {
		JSONArray codes = order.getJSONArray("codes");
		int q = Integer.parseInt(order.optString("quantity"));
		for (int i = 0; i < q; i++) {
			String code;
			do code = String.format("%010d", (long) (rnd.nextDouble() * 1e10)); while (codeBy("enjoyCode", code) != null);
			codes.put(o("enjoyCodeId", nextId(allCodes(), "enjoyCodeId"), "enjoyCode", code, "enjoyCodeStatus", "dxs", "time", ""));
		}
		order.put("orderStatus", "dxs").put("payTime", now()).put("payType", type == null ? "" : type);
	}

	/** quitOrder: the user's dxs codes are refunded (ytk), their price back to the balance; cancelQuitOrder undoes that. */
	private static Object refund(JSONObject u, Map<String, String> p, boolean quit) throws Exception {
		Set<String> ids = new LinkedHashSet<>(split(s(p, "enjoyCodeIds").replace("'", "").replace("\"", "")));
		if (ids.isEmpty()) throw fail("请选择享受码");
		List<JSONObject[]> hits = new ArrayList<>();
		BigDecimal sum = BigDecimal.ZERO;
		for (String id : ids) {
			JSONObject[] hit = codeBy("enjoyCodeId", id);
			if (hit == null || !hit[0].optString("uid").equals(u.optString("uid")) || !(quit ? "dxs" : "ytk").equals(hit[1].optString("enjoyCodeStatus")))
				throw fail(quit ? "享受码不能退款" : "享受码没有退款");
			hits.add(hit);
			sum = sum.add(dec(hit[0].optString("total")).divide(dec(hit[0].optString("quantity")), 2, RoundingMode.HALF_UP));
		}
		BigDecimal bal = dec(u.optString("balance"));
		if (!quit && bal.compareTo(sum) < 0) throw fail("余额不足，不能撤销退款");
		u.put("balance", money(quit ? bal.add(sum) : bal.subtract(sum)));
		for (JSONObject[] hit : hits) {
			hit[1].put("enjoyCodeStatus", quit ? "ytk" : "dxs").put("refundType", quit ? s(p, "type") : "");
			settle(hit[0]);
		}
		info = quit ? "退款成功，￥" + money(sum) + "已退回余额" : "已撤销退款";
		return null;
	}

	/** An order's status after its codes changed. */
	private static void settle(JSONObject order) throws Exception {
		boolean dxs = false, yxs = false;
		for (JSONObject c : list(order.getJSONArray("codes"), null, null)) {
			dxs |= "dxs".equals(c.optString("enjoyCodeStatus"));
			yxs |= "yxs".equals(c.optString("enjoyCodeStatus"));
		}
		order.put("orderStatus", dxs ? "dxs" : !yxs ? "ytk" : find("pjs", "orderId", order.optString("orderId")) != null ? "jycg" : "dpj");
	}

	// ---- comments ----

	private static JSONObject pjRow(JSONObject pj) throws Exception {
		JSONObject u = find("users", "uid", pj.optString("uid")), order = find("orders", "orderId", pj.optString("orderId"));
		JSONObject item = item(order), shop = shopOf(item);
		JSONArray pics = new JSONArray(), replys = new JSONArray();
		JSONArray ids = pj.getJSONArray("pics");
		for (int i = 0; i < ids.length(); i++)
			pics.put(o("picId", ids.optString(i), "pic", picUrl(ids.optString(i)), "picUrl", picUrl(ids.optString(i)), "bigPic", bigUrl(ids.optString(i))));
		for (JSONObject r : list(pj.getJSONArray("replys"), null, null)) {
			JSONObject ru = or(find("users", "uid", r.optString("uid")), new JSONObject());
			replys.put(o("replyId", r.optString("replyId"), "replyUserName", ru.optString("userName"), "replyUid", r.optString("uid"),
					"headPic", picUrl(ru.optString("headPic")), "sex", ru.optString("sex"), "replyContent", r.optString("replyContent"), "replyTime", r.optString("replyTime")));
		}
		JSONObject row = o("uid", u.optString("uid"), "userName", u.optString("userName"), "headPic", picUrl(u.optString("headPic")), "sex", u.optString("sex"),
				"itemName", item.optString("itemName"), "shopId", shop.optString("shopId"), "shopName", shop.optString("shopName"),
				"replyNum", "" + replys.length(), "pics", pics, "replys", replys);
		for (String k : new String[] { "pjId", "orderId", "xg", "td", "hj", "tjId", "tjName", "content", "pjTime" }) row.put(k, pj.optString(k));
		return row;
	}

	/** pj (method or the pj.htm form): a new comment on the user's dpj order, or an edit of the user's own comment (pjId). */
	private static Object savePj(JSONObject u, Map<String, String> p) throws Exception {
		String[] mk = new String[3];
		for (int i = 0; i < 3; i++) {
			double v = num(s(p, new String[] { "xg", "td", "hj" }[i]), -1);
			if (v < 0 || v > 5) throw fail("请评分");
			mk[i] = one(v);
		}
		if (s(p, "content").isEmpty()) throw fail("评价内容不能为空");
		JSONObject pj = null, order;
		if (!s(p, "pjId").isEmpty()) {
			pj = need("pjs", "pjId", s(p, "pjId"), "没有该评价");
			if (!pj.optString("uid").equals(u.optString("uid"))) throw fail("只能修改自己的评价");
			order = find("orders", "orderId", pj.optString("orderId"));
		} else {
			order = myOrder(p, u, "dpj");
		}
		List<String> picIds = new ArrayList<>(new LinkedHashSet<>(split(s(p, "pics"))));
		for (String id : picIds) {
			JSONObject pic = find("pics", "picId", id);
			if (pic == null || !pic.optString("uid").equals(u.optString("uid")) || !"pj".equals(pic.optString("type"))
					|| !(pic.optString("pjId").isEmpty() || pj != null && pic.optString("pjId").equals(pj.optString("pjId")))) throw fail("图片不可用");
		}
		if (pj == null) {
			pj = o("pjId", nextId(list("pjs", null, null), "pjId"), "uid", u.optString("uid"), "orderId", order.optString("orderId"), "pjTime", now(),
					"pics", new JSONArray(), "replys", new JSONArray());
			db.getJSONArray("pjs").put(pj);
			order.put("orderStatus", "jycg");
		}
		String tjId = s(p, "tjId"), tjName = s(p, "tjName");
		JSONObject tj = find("tjs", "tjId", tjId);
		if (tjName.isEmpty() && tj != null) tjName = tj.optString("tjName");
		pj.put("xg", mk[0]).put("td", mk[1]).put("hj", mk[2]).put("content", s(p, "content")).put("tjId", tjId).put("tjName", tjName);
		JSONArray old = pj.getJSONArray("pics");
		for (int i = 0; i < old.length(); i++) {
			JSONObject pic = find("pics", "picId", old.optString(i));
			if (pic != null && !picIds.contains(old.optString(i))) pic.put("pjId", "").put("shopId", "");
		}
		for (String id : picIds) find("pics", "picId", id).put("pjId", pj.optString("pjId")).put("shopId", item(order).optString("shopId"));
		pj.put("pics", new JSONArray(picIds));
		info = "评价成功";
		return pj.optString("pjId");
	}

	// ---- pages and files served beside the API (called by StandInServer) ----

	static synchronized String lastCode(String phone) { return lastCodes.get(phone); }

	static synchronized void allowWapPay(String orderId) { wapAllowed.add(orderId); }


	/** The web-pay page: a dfk order stays unpaid (link to merchant_url) unless a test allowed it; a paid order links to call_back_url. */
	static synchronized String wapPay(Map<String, String> p) throws Exception {
		String text, link = s(p, "merchant_url");
		JSONObject order = null;
		try {
			JSONObject u = me(p);
			order = myOrder(p, u, null);
			if (wapAllowed.contains(order.optString("orderId")) && "dfk".equals(order.optString("orderStatus"))) {
				BigDecimal bal = dec(u.optString("balance"));
				u.put("balance", money(bal.subtract(bal.min(dec(order.optString("total"))))));
				paid(order, "wap");
			}
			boolean ok = !"dfk".equals(order.optString("orderStatus"));
			text = ok ? "支付成功" : "支付未完成";
			if (ok) link = s(p, "call_back_url");
		} catch (Fail f) {
			text = f.getMessage();
		}
		String what = order == null ? "" : esc("订单 " + order.optString("orderNO") + "：" + item(order).optString("itemName") + " x" + order.optString("quantity")
				+ "，合计 ￥" + order.optString("total"));
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>网页支付</title></head><body><p>" + what + "</p><p>" + esc(text)
				+ "</p><a id=\"next\" href=\"" + esc(link) + "\">返回</a></body></html>";
	}

	/** Bytes of a stored picture, or null when the id is unknown (placeholders are made by the caller). */
	static synchronized byte[] uploaded(String picId) { return picBytes.get(picId); }

	static synchronized boolean knownPic(String picId) { return find("pics", "picId", picId) != null; }

	static synchronized String apkName() { return "iEnjoy-" + db.optJSONObject("latest").optString("versionName") + ".apk"; }

	// ---- helpers ----

	private static Fail fail(String info) { return new Fail(101, info); }

	private static String s(Map<String, String> p, String k) { return p.get(k) == null ? "" : p.get(k).trim(); }

	private static String or(String a, String b) { return a.isEmpty() ? b : a; }

	private static JSONObject or(JSONObject a, JSONObject b) { return a == null ? b : a; }

	private static boolean none(String v) { return v.isEmpty() || v.equals("all"); }

	private static boolean match(JSONObject row, Map<String, String> p, String k) { return s(p, k).isEmpty() || s(p, k).equals(row.optString(k)); }

	private static double num(String v, double d) {
		try { return Double.parseDouble(v); } catch (NumberFormatException e) { return d; }
	}

	private static BigDecimal dec(String v) { return new BigDecimal(v.replace(",", "")); }

	private static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }

	private static String one(double v) { return String.format(Locale.US, "%.1f", v); }

	private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	private static String hex() { return String.format("%016x%016x", rnd.nextLong(), rnd.nextLong()); }

	private static String firstCity() { return db.optJSONArray("cities").optJSONObject(0).optString("cityId"); }

	static String picUrl(String id) { return id.isEmpty() ? "" : PIC_URL + id + ".png"; }

	private static String bigUrl(String id) { return PIC_URL + id + "_big.png"; }

	private static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	private static List<String> split(String v) {
		List<String> out = new ArrayList<>();
		for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
		return out;
	}

	private static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return j;
	}

	private static JSONArray strings(JSONArray a) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < a.length(); i++) out.put(a.optString(i));
		return out;
	}

	private static List<JSONObject> list(String name, String key, String val) { return list(db.optJSONArray(name), key, val); }

	private static List<JSONObject> list(JSONArray a, String key, String val) {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			if (key == null || a.optJSONObject(i).optString(key).equals(val)) out.add(a.optJSONObject(i));
		return out;
	}

	private static JSONObject find(String name, String key, String val) {
		List<JSONObject> l = val.isEmpty() ? List.of() : list(name, key, val);
		return l.isEmpty() ? null : l.get(0);
	}

	private static JSONObject need(String name, String key, String val, String info) throws Fail {
		JSONObject o = find(name, key, val);
		if (o == null) throw fail(info);
		return o;
	}

	private static JSONObject shop(Map<String, String> p) throws Fail { return need("shops", "shopId", s(p, "shopId"), "没有该店铺"); }

	private static JSONObject item(JSONObject order) { return find("items", "itemId", order.optString("itemId")); }

	private static JSONObject shopOf(JSONObject item) { return find("shops", "shopId", item.optString("shopId")); }

	private static String areaOf(String subAreaId) {
		for (JSONObject a : list("areas", null, null))
			if (!list(a.optJSONArray("subAreas"), "subAreaId", subAreaId).isEmpty()) return a.optString("areaId");
		return "";
	}

	private static String catOf(String subCatId) {
		for (JSONObject c : list("cats", null, null))
			if (!list(c.optJSONArray("subCats"), "subCatId", subCatId).isEmpty()) return c.optString("catId");
		return "";
	}

	private static int indexOf(JSONArray a, Object v) {
		for (int i = 0; i < a.length(); i++) if (v instanceof String ? v.equals(a.optString(i)) : a.opt(i) == v) return i;
		return -1;
	}

	private static List<JSONObject> byIdDesc(List<JSONObject> l, String key) {
		Collections.sort(l, Comparator.comparingDouble((JSONObject o) -> -num(o.optString(key), 0)));
		return l;
	}

	private static String nextId(List<JSONObject> l, String key) {
		long max = 0;
		for (JSONObject o : l) max = Math.max(max, (long) num(o.optString(key), 0));
		return "" + (max + 1);
	}

	private static List<JSONObject> allCodes() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject order : list("orders", null, null)) out.addAll(list(order.optJSONArray("codes"), null, null));
		return out;
	}

	private static List<JSONObject> replys() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject pj : list("pjs", null, null)) out.addAll(list(pj.optJSONArray("replys"), null, null));
		return out;
	}

	/** {order, code} of the enjoy code whose key has this value, or null. */
	private static JSONObject[] codeBy(String key, String val) {
		for (JSONObject order : list("orders", null, null))
			for (JSONObject c : list(order.optJSONArray("codes"), key, val)) return new JSONObject[] { order, c };
		return null;
	}

	private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
		int size = (int) num(s(p, "pageSize"), 10), page = (int) num(s(p, "page"), 1);
		if (size < 1) size = 10;
		if (page < 1) page = 1;
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) out.put(rows.get(i));
		if (out.length() > 0) return out;
		info = "没有更多了";
		return null;
	}

	private static double dist(JSONObject shop, Map<String, String> p) {
		double la1 = Math.toRadians(num(s(p, "lat"), Double.NaN)), lo1 = Math.toRadians(num(s(p, "lng"), Double.NaN));
		double la2 = Math.toRadians(num(shop.optString("lat"), Double.NaN)), lo2 = Math.toRadians(num(shop.optString("lng"), Double.NaN));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
		double d = 2 * 6371000 * Math.asin(Math.sqrt(h));
		return Double.isNaN(d) ? -1 : d;
	}

	private static String dtext(double m) {
		return m < 0 ? "" : m < 1000 ? Math.round(m) + "m" : String.format(Locale.US, "%.1fkm", m / 1000);
	}
}
