package com.raltevo.baoxian.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * 保险问问后台的内存数据与各接口（替代原服务器），由 seed.json 起步
 */
class Store {
	static final String HOST = "http://www.insure-app.example";
	static final int SIZE = 10;
	static final long CODE_LIFE = 30 * 60;
	static final String[] USER_FIELDS = { "u_id", "ue_realname", "ue_avatar", "ue_sex", "ua_vip", "ua_is_verify",
			"pwd", "ue_like_num", "u_type", "u_nick", "ue_kik", "ue_prncode", "ue_citycode", "companyname", "phone",
			"distance", "u_telphone", "qq", "title", "birthday", "city" };
	static final Set<String> HIDDEN = new HashSet<String>(Arrays.asList("password", "deviceToken", "banned",
			"certification", "agenttype", "channelid"));
	static final Set<String> PROFILE = new HashSet<String>(Arrays.asList("u_nick", "ue_realname", "ue_sex", "city",
			"birthday", "qq", "ue_prncode", "ue_citycode"));
	static final Set<String> NEED_LOGIN = new HashSet<String>(Arrays.asList("rww/user", "rww/update_token",
			"rww/question", "rww/sendQuestionToTeachers", "rww/favq", "rww/likeqa", "rww/solve", "rqa/addqa",
			"rww/clearmsg", "rww/getTitle", "rww/myquestion", "rww/myfav", "rww/myagent", "rww/myread", "rww/MrFavq",
			"rindex/avatar", "rinsurance/index", "rinsurance/add", "rinsurance/del", "rinsurance/connect",
			"rinsurance/connectList", "rinsurance/doConnect", "rinsurance/list", "rinsurance/unconnect"));
	static final String[] CHOICES = { "买保险", "保单疑问", "社保", "其他" };

	final JsonObject seed;
	final Random rnd = new Random();
	final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> questions = new LinkedHashMap<Integer, JsonObject>();
	final Map<Integer, JsonObject> answers = new LinkedHashMap<Integer, JsonObject>();
	final Map<String, List<JsonObject>> chats = new HashMap<String, List<JsonObject>>();
	final Map<String, Integer> unread = new HashMap<String, Integer>();
	final Set<String> favs = new LinkedHashSet<String>(), likes = new HashSet<String>(), reads = new LinkedHashSet<String>();
	final Set<String> invited = new LinkedHashSet<String>();
	final Map<Integer, JsonObject> policies = new LinkedHashMap<Integer, JsonObject>();
	final Set<String> pending = new LinkedHashSet<String>(), links = new LinkedHashSet<String>();
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	final Map<String, String> lastCodes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	int nextUser = 3001, nextQuestion = 1, nextAnswer = 1, nextPolicy = 1;

	Store(String seedPath) throws IOException {
		InputStreamReader in = new InputStreamReader(new FileInputStream(seedPath), "UTF-8");
		try {
			seed = new JsonParser().parse(in).getAsJsonObject();
		} finally {
			in.close();
		}
		long now = now();
		for (JsonElement e : seed.getAsJsonArray("advisers"))
			addSeedUser(e.getAsJsonObject(), "2");
		for (JsonElement e : seed.getAsJsonArray("users"))
			addSeedUser(e.getAsJsonObject(), "1");
		for (JsonElement e : seed.getAsJsonArray("questions")) {
			JsonObject sq = e.getAsJsonObject();
			long t = now - num(sq, "ago") * 3600L;
			JsonObject q = newQuestion(num(sq, "u_id"), str(sq, "title"), "", "", num(sq, "type"), str(sq, "keyLabel"), 0, true, t);
			q.addProperty("solved", bool(sq, "solved"));
			for (JsonElement ae : sq.getAsJsonArray("answers")) {
				JsonObject sa = ae.getAsJsonObject();
				long at = now - num(sa, "ago") * 3600L;
				JsonObject a = newAnswer(num(q, "q_id"), num(sa, "u_id"), str(sa, "content"), at);
				a.addProperty("answertype", num(sa, "answertype"));
				a.addProperty("price", sa.has("price") ? sa.get("price").getAsDouble() : 0);
				a.addProperty("url", str(sa, "url"));
				a.addProperty("clauses", str(sa, "clauses"));
				if (sa.has("chat"))
					for (JsonElement ce : sa.getAsJsonArray("chat")) {
						JsonObject c = ce.getAsJsonObject();
						int qa = num(c, "qa");
						addMessage(q, a, qa == 1 ? num(q, "u_id") : num(a, "u_id"), qa, str(c, "content"), at += 60);
					}
			}
		}
		unread.clear(); // 种子里的对话都算已读
	}

	private void addSeedUser(JsonObject su, String type) {
		JsonObject u = blankUser(Integer.parseInt(str(su, "u_id")), type);
		for (Map.Entry<String, JsonElement> e : su.entrySet())
			u.add(e.getKey(), e.getValue());
		if (str(u, "ue_avatar").length() == 0)
			u.addProperty("ue_avatar", HOST + "/img/avatar/" + str(u, "u_id") + ".png");
		u.addProperty("u_telphone", str(u, "phone"));
		nextUser = Math.max(nextUser, num(u, "u_id") + 1);
	}

	private JsonObject blankUser(int id, String type) {
		JsonObject u = new JsonObject();
		for (String k : USER_FIELDS)
			u.addProperty(k, "");
		u.addProperty("u_id", "" + id);
		u.addProperty("u_type", type);
		u.addProperty("ue_sex", "0");
		u.addProperty("ua_vip", "0");
		u.addProperty("ua_is_verify", "0");
		u.addProperty("ue_like_num", "0");
		u.addProperty("conch", 0);
		u.addProperty("pwd", Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong()));
		users.put(id, u);
		return u;
	}

	private JsonObject newUser(String phone, String nick) {
		JsonObject u = blankUser(nextUser++, "1");
		u.addProperty("phone", phone);
		u.addProperty("u_telphone", phone);
		u.addProperty("u_nick", nick.length() > 0 ? nick : "用户" + phone.substring(Math.max(0, phone.length() - 4)));
		return u;
	}

	private JsonObject newQuestion(int uid, String title, String content, String supplement, int type, String keyLabel,
			int target, boolean open, long t) {
		JsonObject q = new JsonObject();
		q.addProperty("q_id", nextQuestion);
		q.addProperty("u_id", uid);
		q.addProperty("title", title);
		q.addProperty("content", content);
		q.addProperty("supplement", supplement);
		q.addProperty("type", type);
		q.addProperty("keyLabel", keyLabel);
		q.addProperty("ue_id", target);
		q.addProperty("isopen", open);
		q.addProperty("solved", false);
		q.addProperty("views", 0);
		q.addProperty("t", t);
		q.addProperty("tu", t);
		questions.put(nextQuestion++, q);
		return q;
	}

	private JsonObject newAnswer(int qid, int aduid, String content, long t) {
		JsonObject a = new JsonObject();
		a.addProperty("qa_id", nextAnswer);
		a.addProperty("q_id", qid);
		a.addProperty("u_id", aduid);
		a.addProperty("content", content);
		a.addProperty("price", 0);
		a.addProperty("url", "");
		a.addProperty("clauses", "");
		a.addProperty("answertype", 0);
		a.addProperty("likenum", 0);
		a.addProperty("t", t);
		answers.put(nextAnswer++, a);
		questions.get(qid).addProperty("tu", t);
		return a;
	}

	private void addMessage(JsonObject q, JsonObject a, int uid, int qa, String content, long t) {
		String key = num(q, "q_id") + "/" + num(a, "qa_id");
		List<JsonObject> l = chats.get(key);
		if (l == null)
			chats.put(key, l = new ArrayList<JsonObject>());
		JsonObject m = new JsonObject();
		m.addProperty("u_id", uid);
		m.addProperty("qa", qa);
		m.addProperty("content", content);
		m.addProperty("t", t);
		l.add(m);
		String other = key + "/" + (qa == 1 ? num(a, "u_id") : num(q, "u_id"));
		unread.put(other, (unread.containsKey(other) ? unread.get(other) : 0) + 1);
	}

	// ---------- 供测试扮演顾问一方 ----------

	int agentAnswer(int qid, int aduid, String content) {
		if (!questions.containsKey(qid) || !"2".equals(str(users.get(aduid), "u_type")))
			throw new IllegalArgumentException("没有问题 " + qid + " 或顾问 " + aduid);
		return num(newAnswer(qid, aduid, content, now()), "qa_id");
	}

	void agentReply(int qid, int aid, String content) {
		JsonObject a = answers.get(aid);
		if (a == null || num(a, "q_id") != qid)
			throw new IllegalArgumentException("问题 " + qid + " 没有回答 " + aid);
		addMessage(questions.get(qid), a, num(a, "u_id"), 2, content, now());
	}

	String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	// ---------- 接口 ----------

	/** 按路径作答，整个回复；不认识的路径返回 null */
	JsonObject call(String a, Map<String, String> p, Map<String, byte[]> upload) {
		String id = param(p, "uid").length() > 0 ? param(p, "uid") : param(p, "userid");
		JsonObject me = users.get(toInt(id));
		if (me != null && !str(me, "pwd").equals(param(p, "pwd")))
			me = null;
		if (NEED_LOGIN.contains(a) && me == null)
			return fail(1, "请先登录");
		int my = me == null ? 0 : num(me, "u_id");
		String phone = param(p, "phone").trim();
		if (a.equals("rindex/login")) {
			String ph = param(p, "telphone").trim(), pw = param(p, "password");
			if (ph.length() == 0)
				return fail(1, "请输入手机号");
			if (pw.length() == 0)
				return fail(2, "请输入密码");
			JsonObject u = byPhone(ph);
			if (u == null)
				return fail(3, "用户不存在");
			if (bool(u, "banned"))
				return fail(5, "帐号已被禁用");
			if (!pw.equals(str(u, "password")))
				return fail(6, "密码错误");
			return ok(userOut(u, true));
		} else if (a.equals("rww/gcode")) {
			if (!phone.matches("1\\d{10}"))
				return fail(1, "请输入正确的手机号");
			if (byPhone(phone) != null)
				return fail(1, "该手机号已注册");
			return issue("reg", phone);
		} else if (a.equals("rww/vcode")) {
			String err = check("reg", phone, param(p, "vcode"), false);
			return err != null ? fail(1, err) : ok(new JsonObject());
		} else if (a.equals("rww/wwreg")) {
			if (byPhone(phone) != null)
				return fail(1, "该手机号已注册");
			if (param(p, "password").length() < 6)
				return fail(1, "密码至少6位");
			String err = check("reg", phone, param(p, "vcode"), true);
			if (err != null)
				return fail(1, err);
			JsonObject u = newUser(phone, param(p, "name").trim());
			u.addProperty("password", param(p, "password"));
			u.addProperty("ue_sex", sex(param(p, "sex")));
			u.addProperty("channelid", param(p, "channelid"));
			return ok(userOut(u, true));
		} else if (a.equals("rww/cpwcode") || a.equals("forget_password_vcode")) {
			if (byPhone(phone) == null)
				return fail(1, "该手机号未注册");
			return issue("pwd", phone);
		} else if (a.equals("rww/findpassword") || a.equals("forget_password")) {
			String pw = p.containsKey("newpassword") ? param(p, "newpassword") : param(p, "password");
			JsonObject u = byPhone(phone);
			if (u == null)
				return fail(1, "该手机号未注册");
			if (pw.length() < 6)
				return fail(1, "密码至少6位");
			String err = check("pwd", phone, param(p, "vcode"), true);
			if (err != null)
				return fail(1, err);
			u.addProperty("password", pw);
			return ok(new JsonObject());
		} else if (a.equals("rww/getVcode")) {
			if (!phone.matches("1\\d{10}"))
				return fail(1, "请输入正确的手机号");
			return issue("id", phone);
		} else if (a.equals("rww/check_id")) {
			String err = check("id", phone, param(p, "vcode"), true);
			if (err != null)
				return fail(1, err);
			JsonObject u = byPhone(phone);
			if (u == null) {
				u = newUser(phone, "");
				u.addProperty("channelid", param(p, "channelid"));
			}
			return ok(userOut(u, true));
		} else if (a.equals("rww/user")) {
			for (Map.Entry<String, String> e : p.entrySet())
				if (PROFILE.contains(e.getKey()))
					me.addProperty(e.getKey(), e.getValue());
			if (p.containsKey("sex"))
				me.addProperty("ue_sex", sex(param(p, "sex")));
			return ok(userOut(me, true));
		} else if (a.equals("rindex/avatar")) {
			byte[] img = upload.get("file");
			if (img == null || img.length == 0)
				return fail(5, "头像不合格");
			String path = "/uploads/avatar/" + my + "-" + System.currentTimeMillis() + ".jpg";
			files.put(path, img);
			me.addProperty("ue_avatar", HOST + path);
			return ok(new JsonPrimitive(path));
		} else if (a.equals("rww/update_token")) {
			me.addProperty("deviceToken", param(p, "deviceToken"));
			return ok(new JsonObject());
		} else if (a.equals("rww/question")) {
			return ask(me, p);
		} else if (a.equals("rww/sendQuestionToTeachers")) {
			JsonObject q = questions.get(toInt(param(p, "qid")));
			if (q == null)
				return fail(1, "问题不存在");
			if (num(q, "u_id") != my)
				return fail(1, "只能邀请顾问回答自己的问题");
			if (bool(q, "solved"))
				return fail(1, "问题已解决");
			int count = 0;
			for (String e : param(p, "eids").split(",")) {
				JsonObject ad = users.get(toInt(e));
				if (ad != null && "2".equals(str(ad, "u_type"))) {
					count++;
					invited.add(str(q, "q_id") + "/" + str(ad, "u_id"));
				}
			}
			return count == 0 ? fail(1, "请选择保险顾问") : ok(new JsonObject());
		} else if (a.equals("rww/list")) {
			return ok(page(questionsOut(sortedQuestions(0), me), toInt(param(p, "page")), SIZE));
		} else if (a.equals("rww/new_wenwen")) {
			List<JsonObject> l = sortedQuestions(0);
			return ok(obj("newid", l.isEmpty() ? "0" : str(l.get(0), "q_id")));
		} else if (a.equals("rww/getResovedQuestionCount")) {
			int c = 0;
			for (JsonObject q : questions.values())
				if (bool(q, "solved") || answersOf(num(q, "q_id")).size() > 0)
					c++;
			JsonObject o = new JsonObject();
			o.addProperty("resovedCount", c);
			return ok(o);
		} else if (a.equals("rww/getanswers")) {
			JsonObject q = questions.get(toInt(param(p, "qid")));
			if (q == null)
				return fail(1, "问题不存在");
			int pg = Math.max(1, toInt(param(p, "page")));
			if (pg == 1)
				q.addProperty("views", num(q, "views") + 1);
			return ok(detailOut(q, me, pg));
		} else if (a.equals("rww/favq")) {
			JsonObject q = questions.get(toInt(param(p, "qid")));
			if (q == null)
				return fail(1, "问题不存在");
			return ok(obj("isCollected", toggle(favs, my + "/" + num(q, "q_id"))));
		} else if (a.equals("rww/likeqa")) {
			JsonObject an = answers.get(toInt(param(p, "qaid")));
			if (an == null)
				return fail(1, "回答不存在");
			int d = toggle(likes, my + "/" + num(an, "qa_id")) ? 1 : -1;
			an.addProperty("likenum", num(an, "likenum") + d);
			JsonObject ad = users.get(num(an, "u_id"));
			ad.addProperty("ue_like_num", "" + (num(ad, "ue_like_num") + d));
			return ok(obj("likenum", "" + num(an, "likenum")));
		} else if (a.equals("rww/solve")) {
			JsonObject q = questions.get(toInt(param(p, "qid")));
			if (q == null || num(q, "u_id") != my)
				return fail(1, "只能关闭自己的问题");
			q.addProperty("solved", true);
			return ok(new JsonObject());
		} else if (a.equals("rww/getqa") || a.equals("rqa/addqa") || a.equals("rww/clearmsg")) {
			return chat(a, me, p);
		} else if (a.equals("rww/myquestion")) {
			return ok(page(questionsOut(sortedQuestions(my), me), toInt(param(p, "page")), SIZE));
		} else if (a.equals("rww/myfav")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (String f : favs)
				if (f.startsWith(my + "/") && questions.containsKey(toInt(f.substring(f.indexOf('/') + 1))))
					l.add(0, questions.get(toInt(f.substring(f.indexOf('/') + 1))));
			return ok(page(questionsOut(l, me), toInt(param(p, "page")), SIZE));
		} else if (a.equals("rww/myagent")) {
			return myAgents(me, toInt(param(p, "page")));
		} else if (a.equals("rww/myread")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonElement e : seed.getAsJsonArray("articles"))
				if (reads.contains(my + "/" + str(e.getAsJsonObject(), "a_id")))
					l.add(e.getAsJsonObject());
			return ok(page(l, toInt(param(p, "page")), SIZE));
		} else if (a.equals("rww/MrFavq")) {
			for (JsonElement e : seed.getAsJsonArray("articles"))
				if (str(e.getAsJsonObject(), "a_id").equals(param(p, "aid").trim()))
					return ok(obj("isCollected", toggle(reads, my + "/" + param(p, "aid").trim())));
			return fail(1, "文章不存在");
		} else if (a.equals("rww/getPersonCount")) {
			JsonObject o = new JsonObject();
			o.addProperty("comCount", seed.getAsJsonArray("companies").size());
			o.addProperty("teaCount", advisers().size());
			return ok(o);
		} else if (a.equals("rindex/near_agent")) {
			int size = toInt(param(p, "offset")) > 0 ? toInt(param(p, "offset")) : SIZE;
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject u : advisers())
				l.add(userOut(u, false));
			return ok(page(l, toInt(param(p, "page")), size));
		} else if (a.equals("rindex/adandactivity")) {
			JsonObject o = new JsonObject();
			o.add("ads", typed(seed.getAsJsonArray("ads"), 0));
			o.add("acs", typed(seed.getAsJsonArray("acs"), 1));
			return ok(o);
		} else if (a.equals("rww/getLastNew")) {
			// 最新的阅读与活动：各列表里最后加入的一项；阅读的链接是阅读列表页，应用会自己加 ?uid=
			JsonArray articles = seed.getAsJsonArray("articles"), acs = seed.getAsJsonArray("acs");
			JsonObject read = articles.get(articles.size() - 1).getAsJsonObject(), ac = acs.get(acs.size() - 1).getAsJsonObject();
			JsonObject o = obj("titleOfReading", str(read, "title"));
			o.addProperty("urlOfReading", HOST + "/wenapp/HappyReadings");
			o.addProperty("titleOfActivity", str(ac, "name"));
			o.addProperty("urlOfActivity", str(ac, "weburl"));
			return ok(o);
		} else if (a.equals("rww/msgversion")) {
			return ok(obj("newid", str(seed, "msgversion")));
		} else if (a.equals("rww/getTitle")) {
			JsonObject o = new JsonObject();
			o.addProperty("shellCount", num(me, "conch"));
			o.addProperty("title", str(me, "title"));
			return ok(o);
		} else if (a.equals("rww/iplocation")) {
			return ok(seed.get("iplocation"));
		} else if (a.equals("rindex/checkversion")) {
			return ok(seed.get("version"));
		} else if (a.startsWith("rinsurance/")) {
			return insurance(a, me, p);
		}
		return null;
	}

	private JsonObject ask(JsonObject me, Map<String, String> p) {
		String title = param(p, "title").trim(), content = param(p, "content").trim();
		JsonObject opt = new JsonObject();
		try {
			if (param(p, "options").length() > 0)
				opt = new JsonParser().parse(param(p, "options")).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail(5, "请清楚的描述您的问题");
		}
		String sup = str(opt, "supplement").trim();
		String label = opt.has("choice") ? CHOICES[Math.max(0, Math.min(3, num(opt, "choice")))] : "";
		String text = title.length() > 0 ? title : content.length() > 0 ? content : sup.length() > 0 ? sup : label;
		if (text.length() == 0)
			return fail(5, "请清楚的描述您的问题");
		if (text.length() > 500 || content.length() > 1000)
			return fail(4, "提问内容过长");
		int target = toInt(param(p, "ue_id"));
		JsonObject ad = users.get(target);
		if (ad == null || !"2".equals(str(ad, "u_type")))
			target = 0;
		int type = num(opt, "type");
		JsonObject q = newQuestion(num(me, "u_id"), text, content, sup, type, type == 1 ? "车险" : label, target,
				!"false".equals(param(p, "isopen")), now());
		q.addProperty("options", param(p, "options"));
		if (target > 0)
			invited.add(str(q, "q_id") + "/" + target);
		// 推荐顾问：指定的在前，其余按 VIP、获赞排
		List<JsonObject> l = advisers();
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				int vx = "1".equals(str(x, "ua_vip")) ? 1 : 0, vy = "1".equals(str(y, "ua_vip")) ? 1 : 0;
				return vx != vy ? vy - vx : num(y, "ue_like_num") - num(x, "ue_like_num");
			}
		});
		if (ad != null && target > 0) {
			l.remove(ad);
			l.add(0, ad);
		}
		JsonArray rec = new JsonArray();
		for (JsonObject u : l.subList(0, Math.min(3, l.size()))) {
			int answered = 0;
			for (JsonObject an : answers.values())
				if (num(an, "u_id") == num(u, "u_id"))
					answered++;
			JsonObject r = new JsonObject();
			r.addProperty("uid", str(u, "u_id"));
			r.addProperty("qid", str(q, "q_id"));
			r.addProperty("my_id", str(me, "u_id"));
			r.addProperty("name", name(u));
			r.addProperty("avatar", str(u, "ue_avatar"));
			r.addProperty("city", str(u, "city"));
			r.addProperty("certification", str(u, "certification"));
			r.addProperty("vip", "1".equals(str(u, "ua_vip")));
			r.addProperty("answer_number", "" + answered);
			r.addProperty("company_name", str(u, "companyname"));
			r.addProperty("praise_number", str(u, "ue_like_num"));
			rec.add(r);
		}
		JsonObject o = obj("qid", str(q, "q_id"));
		o.add("data", rec);
		return ok(o);
	}

	private JsonObject chat(String act, JsonObject me, Map<String, String> p) {
		JsonObject q = questions.get(toInt(param(p, "qid"))), an = answers.get(toInt(param(p, "aid")));
		if (q == null || an == null || num(an, "q_id") != num(q, "q_id"))
			return fail(1, "对话不存在");
		int my = me == null ? 0 : num(me, "u_id");
		boolean inside = my == num(q, "u_id") || my == num(an, "u_id");
		String key = num(q, "q_id") + "/" + num(an, "qa_id");
		if (act.equals("rww/clearmsg")) {
			unread.remove(key + "/" + my);
			return ok(new JsonObject());
		}
		if (act.equals("rqa/addqa")) {
			if (!inside)
				return fail(1, "只有提问者和回答的顾问可以对话");
			if (param(p, "content").trim().length() == 0)
				return fail(1, "内容不能为空");
			int qa = my == num(an, "u_id") ? 2 : 1;
			addMessage(q, an, my, qa, param(p, "content"), now());
			List<JsonObject> l = chats.get(key);
			return ok(msgOut(l.get(l.size() - 1), an));
		}
		// 对话 = 提问 + 回答 + 之后的来往，最新一批在前，每批按时间升序
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonObject first = new JsonObject();
		first.addProperty("u_id", num(q, "u_id"));
		first.addProperty("qa", 1);
		first.addProperty("content", str(q, "title"));
		first.addProperty("t", time(q));
		l.add(first);
		JsonObject second = new JsonObject();
		second.addProperty("u_id", num(an, "u_id"));
		second.addProperty("qa", 2);
		second.addProperty("content", str(an, "content"));
		second.addProperty("t", time(an));
		second.addProperty("url", str(an, "url"));
		second.addProperty("clauses", str(an, "clauses"));
		l.add(second);
		if (inside && chats.containsKey(key))
			l.addAll(chats.get(key));
		int end = l.size() - Math.max(0, toInt(param(p, "offset")));
		JsonArray arr = new JsonArray();
		for (int i = Math.max(0, end - SIZE); i < end; i++)
			arr.add(msgOut(l.get(i), an));
		if (inside && toInt(param(p, "offset")) == 0)
			unread.remove(key + "/" + my);
		return ok(arr);
	}

	private JsonObject myAgents(JsonObject me, int pg) {
		int my = num(me, "u_id"), total = 0;
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject q : sortedQuestions(my))
			for (JsonObject an : answersOf(num(q, "q_id"))) {
				String key = num(q, "q_id") + "/" + num(an, "qa_id");
				JsonObject ad = users.get(num(an, "u_id"));
				List<JsonObject> msgs = chats.get(key);
				JsonObject last = msgs == null ? null : msgs.get(msgs.size() - 1);
				Integer un = unread.get(key + "/" + my);
				JsonObject o = new JsonObject();
				o.addProperty("q_id", str(q, "q_id"));
				o.addProperty("qa_id", str(an, "qa_id"));
				o.addProperty("agentid", str(ad, "u_id"));
				o.addProperty("realname", name(ad));
				o.addProperty("avatar", str(ad, "ue_avatar"));
				o.addProperty("company", str(ad, "companyname"));
				o.addProperty("isvip", "1".equals(str(ad, "ua_vip")));
				o.addProperty("like_num", "" + num(ad, "ue_like_num"));
				o.addProperty("contact_time", date(time(last == null ? an : last)));
				o.addProperty("content", last == null ? str(an, "content") : str(last, "content"));
				o.addProperty("unread", un == null ? 0 : un);
				o.addProperty("t", time(last == null ? an : last));
				total += un == null ? 0 : 1; // 有未读的对话数：应用每打开一个有未读的对话减一
				l.add(o);
			}
		sortDesc(l, "t");
		JsonArray res = page(l, pg, SIZE);
		for (JsonElement e : res)
			e.getAsJsonObject().remove("t");
		JsonObject r = ok(null); // 应用从结果顶层读 count 与 result
		r.addProperty("count", total);
		r.add("result", res);
		return r;
	}

	private JsonObject insurance(String a, JsonObject me, Map<String, String> p) {
		int my = num(me, "u_id");
		if (a.equals("rinsurance/preadd")) {
			JsonObject o = new JsonObject();
			o.add("company", seed.get("companies"));
			o.add("insure_type", seed.get("insure_type"));
			o.add("pay_type", seed.get("pay_type"));
			return ok(o);
		} else if (a.equals("rinsurance/index")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject po : policies.values())
				if (num(po, "owner") == my || links.contains(my + "/" + num(po, "owner")))
					l.add(policyOut(po, my));
			Collections.sort(l, new Comparator<JsonObject>() {
				public int compare(JsonObject x, JsonObject y) {
					if (bool(x, "isconnected") != bool(y, "isconnected"))
						return bool(x, "isconnected") ? 1 : -1;
					int c = str(x, "uname").compareTo(str(y, "uname"));
					return c != 0 ? c : num(x, "uiid") - num(y, "uiid");
				}
			});
			return ok(page(l, toInt(param(p, "page")), SIZE));
		} else if (a.equals("rinsurance/add")) {
			JsonObject po;
			if (p.containsKey("uiid")) {
				po = policies.get(toInt(param(p, "uiid")));
				if (po == null || num(po, "owner") != my)
					return fail(1, "保单不存在");
			} else {
				po = new JsonObject();
				po.addProperty("uiid", nextPolicy);
				po.addProperty("owner", my);
				po.addProperty("beneficiary", "");
			}
			if (find("companies", "cid", toInt(param(p, "cid"))) == null)
				return fail(1, "请选择保险公司");
			if (find("pay_type", "ptid", toInt(param(p, "payperiod"))) == null)
				return fail(1, "请选择缴费方式");
			String[] keys = { "insuranceno", "applicant", "command", "agentname", "agentphone" };
			for (String k : keys)
				po.addProperty(k, param(p, k).trim());
			String[] nums = { "cid", "payperiod", "paydeadline", "pay", "baoe", "payunit", "ctype" };
			for (String k : nums)
				po.addProperty(k, toInt(param(p, k)));
			String[] d = param(p, "worktime").replaceAll("\\D+", " ").trim().split(" ");
			po.addProperty("worktime", d.length == 3 ? String.format("%04d-%02d-%02d", toInt(d[0]), toInt(d[1]),
					toInt(d[2])) : param(p, "worktime"));
			if (!policies.containsKey(num(po, "uiid")))
				policies.put(nextPolicy++, po);
			return ok(policyOut(po, my));
		} else if (a.equals("rinsurance/del")) {
			JsonObject po = policies.get(toInt(param(p, "uiid")));
			if (po == null || num(po, "owner") != my)
				return fail(1, "保单不存在");
			policies.remove(num(po, "uiid"));
			return ok(new JsonObject());
		} else if (a.equals("rinsurance/connect")) {
			JsonObject t = byPhone(param(p, "tphone").trim());
			if (t == null)
				return fail(1, "该手机号未注册");
			int to = num(t, "u_id");
			if (to == my)
				return fail(1, "不能关联自己的帐号");
			if (links.contains(my + "/" + to))
				return fail(1, "已关联该帐号");
			if (pending.contains(my + "/" + to))
				return fail(1, "已发起过关联请求，请等待对方确认");
			pending.add(my + "/" + to);
			return ok(new JsonObject());
		} else if (a.equals("rinsurance/connectList")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (String r : pending)
				if (r.endsWith("/" + my))
					l.add(accountOut(users.get(toInt(r.substring(0, r.indexOf('/'))))));
			return ok(page(l, 1, Integer.MAX_VALUE));
		} else if (a.equals("rinsurance/doConnect")) {
			String src = param(p, "sourceid").trim();
			JsonObject from = users.get(toInt(src));
			if (from == null || !pending.contains(num(from, "u_id") + "/" + my))
				from = byPhone(src);
			if (from == null || !pending.remove(num(from, "u_id") + "/" + my))
				return fail(1, "没有该关联请求");
			if (toInt(param(p, "type")) == 0) {
				links.add(my + "/" + num(from, "u_id"));
				links.add(num(from, "u_id") + "/" + my);
			}
			return ok(new JsonObject());
		} else if (a.equals("rinsurance/list")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (String r : links)
				if (r.startsWith(my + "/"))
					l.add(accountOut(users.get(toInt(r.substring(r.indexOf('/') + 1)))));
			return ok(page(l, toInt(param(p, "page")), SIZE));
		} else if (a.equals("rinsurance/unconnect")) {
			int other = toInt(param(p, "duid"));
			if (!links.remove(my + "/" + other))
				return fail(1, "未关联该帐号");
			links.remove(other + "/" + my);
			return ok(new JsonObject());
		}
		return null;
	}

	// ---------- 输出 ----------

	private JsonObject userOut(JsonObject u, boolean self) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : u.entrySet())
			if (!HIDDEN.contains(e.getKey()) && (self || !e.getKey().equals("pwd")))
				o.add(e.getKey(), e.getValue());
		return o;
	}

	private JsonObject accountOut(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("cuid", str(u, "u_id"));
		o.addProperty("caccount", str(u, "phone"));
		o.addProperty("cuname", name(u));
		return o;
	}

	private List<JsonObject> questionsOut(List<JsonObject> l, JsonObject me) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonObject q : l) {
			JsonObject o = new JsonObject();
			questionFields(o, q, me);
			o.addProperty("q_id", num(q, "q_id"));
			o.addProperty("u_id", num(q, "u_id"));
			o.addProperty("u_avatar", str(users.get(num(q, "u_id")), "ue_avatar"));
			List<JsonObject> as = sortedAnswers(num(q, "q_id"));
			o.addProperty("q_answer_count", as.size());
			o.addProperty("q_create_date", date(time(q)));
			long last = 0;
			for (JsonObject an : as)
				last = Math.max(last, time(an));
			o.addProperty("q_last_answer_date", as.isEmpty() ? "" : date(last));
			o.addProperty("q_view_count", num(q, "views"));
			if (!as.isEmpty())
				o.add("qa_answer_info", answerOut(as.get(0)));
			r.add(o);
		}
		return r;
	}

	private JsonObject detailOut(JsonObject q, JsonObject me, int pg) {
		JsonObject o = new JsonObject();
		questionFields(o, q, me);
		o.addProperty("q_id", str(q, "q_id"));
		o.addProperty("u_id", str(q, "u_id"));
		o.addProperty("nick", str(o, "u_nick"));
		o.addProperty("avatar", str(users.get(num(q, "u_id")), "ue_avatar"));
		List<JsonObject> as = sortedAnswers(num(q, "q_id"));
		o.addProperty("q_answer_count", "" + as.size());
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject an : as)
			l.add(answerOut(an));
		o.add("answer_info", page(l, pg, SIZE));
		return o;
	}

	private void questionFields(JsonObject o, JsonObject q, JsonObject me) {
		JsonObject asker = users.get(num(q, "u_id"));
		o.addProperty("q_title", str(q, "title"));
		o.addProperty("q_content", str(q, "content"));
		o.addProperty("q_supplement", str(q, "supplement"));
		o.addProperty("u_nick", str(asker, "u_nick"));
		o.addProperty("city", str(asker, "city"));
		o.addProperty("isfav", me != null && favs.contains(num(me, "u_id") + "/" + num(q, "q_id")));
		o.addProperty("solved", bool(q, "solved"));
		o.addProperty("type", num(q, "type"));
		o.addProperty("keyLabel", str(q, "keyLabel"));
		o.addProperty("q_update_date", date(q.get("tu").getAsLong()));
		int count = 0;
		double sum = 0;
		for (JsonObject an : answersOf(num(q, "q_id")))
			if (an.get("price").getAsDouble() > 0) {
				count++;
				sum += an.get("price").getAsDouble();
			}
		o.addProperty("count", count);
		o.addProperty("verPrice", count == 0 ? 0 : Math.round(sum / count * 100) / 100.0);
	}

	private JsonObject answerOut(JsonObject an) {
		JsonObject ad = users.get(num(an, "u_id"));
		String c = str(an, "content");
		JsonObject o = new JsonObject();
		o.addProperty("qa_id", str(an, "qa_id"));
		o.addProperty("u_id", str(an, "u_id"));
		o.addProperty("qa_title", c.length() > 40 ? c.substring(0, 40) + "…" : c);
		o.add("qa_content", an.get("content")); // 没有文字的回答为 null
		o.addProperty("name", name(ad));
		o.addProperty("avatar", str(ad, "ue_avatar"));
		o.addProperty("company", str(ad, "companyname"));
		o.addProperty("city", str(ad, "city"));
		o.addProperty("agenthome", agentHome(ad));
		o.addProperty("isvip", "1".equals(str(ad, "ua_vip")));
		o.addProperty("agenttype", num(ad, "agenttype"));
		o.addProperty("likenum", str(an, "likenum"));
		o.addProperty("answer_time", date(time(an)));
		o.addProperty("qa_update_date", date(time(an)));
		o.addProperty("url", str(an, "url"));
		o.addProperty("clauses", str(an, "clauses"));
		o.addProperty("price", an.get("price").getAsDouble());
		o.addProperty("answertype", num(an, "answertype"));
		return o;
	}

	private JsonObject msgOut(JsonObject m, JsonObject an) {
		JsonObject u = users.get(num(m, "u_id"));
		JsonObject o = new JsonObject();
		o.addProperty("u_id", num(m, "u_id"));
		o.addProperty("u_nick", num(m, "qa") == 2 ? name(u) : str(u, "u_nick"));
		o.addProperty("ue_avatar", str(u, "ue_avatar"));
		o.addProperty("content", str(m, "content"));
		o.addProperty("qa", num(m, "qa"));
		o.addProperty("create_date", m.get("t").getAsLong());
		if (num(m, "qa") == 2)
			o.addProperty("agenthome", agentHome(u));
		if (str(m, "url").length() > 0) {
			o.addProperty("url", str(m, "url"));
			o.addProperty("clauses", str(m, "clauses"));
		}
		return o;
	}

	private JsonObject policyOut(JsonObject po, int my) {
		JsonObject c = find("companies", "cid", num(po, "cid")), pt = find("pay_type", "ptid", num(po, "payperiod"));
		JsonObject o = new JsonObject();
		o.addProperty("uiid", num(po, "uiid"));
		o.addProperty("insuranceid", str(po, "insuranceno"));
		o.addProperty("uname", name(users.get(num(po, "owner"))));
		for (String k : new String[] { "applicant", "beneficiary", "command", "worktime", "agentname", "agentphone" })
			o.addProperty(k, str(po, k));
		for (String k : new String[] { "pay", "baoe", "paydeadline", "payunit" })
			o.addProperty(k, num(po, k));
		o.addProperty("paylength", num(po, "paydeadline"));
		o.addProperty("cname", str(c, "cname"));
		o.addProperty("sertel", str(c, "sertel"));
		o.addProperty("retel", str(c, "retel"));
		o.addProperty("payperiod", str(pt, "ptname"));
		o.addProperty("isconnected", num(po, "owner") != my);
		return o;
	}

	// ---------- 小工具 ----------

	private JsonObject issue(String purpose, String phone) {
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(purpose + "/" + phone, new String[] { code, "" + now() });
		lastCodes.put(phone, code);
		return ok(new JsonObject());
	}

	private String check(String purpose, String phone, String vcode, boolean consume) {
		String[] c = codes.get(purpose + "/" + phone);
		if (vcode.trim().length() == 0)
			return "请输入验证码";
		if (c == null || !c[0].equals(vcode.trim()))
			return "验证码错误";
		if (now() - Long.parseLong(c[1]) > CODE_LIFE)
			return "验证码已过期，请重新获取";
		if (consume)
			codes.remove(purpose + "/" + phone);
		return null;
	}

	private JsonObject byPhone(String phone) {
		for (JsonObject u : users.values())
			if (phone.length() > 0 && phone.equals(str(u, "phone")))
				return u;
		return null;
	}

	private List<JsonObject> advisers() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject u : users.values())
			if ("2".equals(str(u, "u_type")))
				l.add(u);
		return l;
	}

	/** owner 为 0 时全部问题，否则他的，最新在前 */
	private List<JsonObject> sortedQuestions(int owner) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject q : questions.values())
			if (owner == 0 || num(q, "u_id") == owner)
				l.add(q);
		Collections.reverse(l);
		sortDesc(l, "t");
		return l;
	}

	private List<JsonObject> answersOf(int qid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject an : answers.values())
			if (num(an, "q_id") == qid)
				l.add(an);
		return l;
	}

	/** 推荐的回答在前，其余最新在前 */
	private List<JsonObject> sortedAnswers(int qid) {
		List<JsonObject> l = answersOf(qid);
		Collections.reverse(l);
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				int c = num(y, "answertype") - num(x, "answertype");
				return c != 0 ? c : Long.valueOf(time(y)).compareTo(time(x));
			}
		});
		return l;
	}

	private JsonObject find(String list, String key, int id) {
		for (JsonElement e : seed.getAsJsonArray(list))
			if (num(e.getAsJsonObject(), key) == id)
				return e.getAsJsonObject();
		return null;
	}

	private static JsonArray typed(JsonArray src, int type) {
		JsonArray r = new JsonArray();
		for (JsonElement e : src) {
			JsonObject o = new JsonObject();
			o.addProperty("type", type);
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				o.add(en.getKey(), en.getValue());
			r.add(o);
		}
		return r;
	}

	private static void sortDesc(List<JsonObject> l, final String key) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				return Long.valueOf(y.get(key).getAsLong()).compareTo(x.get(key).getAsLong());
			}
		});
	}

	private static JsonArray page(List<JsonObject> l, int page, int size) {
		JsonArray r = new JsonArray();
		long from = (long) (Math.max(1, page) - 1) * size;
		for (long i = from; i < l.size() && i < from + size; i++)
			r.add(l.get((int) i));
		return r;
	}

	private static boolean toggle(Set<String> set, String key) {
		if (set.remove(key))
			return false;
		set.add(key);
		return true;
	}

	private static String agentHome(JsonObject ad) {
		return "http://agent" + str(ad, "u_id") + ".portal.example/";
	}

	private static String name(JsonObject u) {
		return str(u, "ue_realname").length() > 0 ? str(u, "ue_realname") : str(u, "u_nick").length() > 0 ? str(u, "u_nick") : str(u, "phone");
	}

	private static String sex(String v) {
		return "1".equals(v.trim()) ? "1" : "2".equals(v.trim()) ? "2" : "0";
	}

	static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.addProperty("msg", "");
		o.add("data", data);
		return o;
	}

	static JsonObject fail(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject obj(String k, Object v) {
		JsonObject o = new JsonObject();
		if (v instanceof Boolean)
			o.addProperty(k, (Boolean) v);
		else
			o.addProperty(k, String.valueOf(v));
		return o;
	}

	static String param(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonObject o, String k) {
		return toInt(str(o, k));
	}

	static boolean bool(JsonObject o, String k) {
		return "true".equals(str(o, k));
	}

	static int toInt(String v) {
		try {
			return (int) Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static long time(JsonObject o) {
		return o.get("t").getAsLong();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String date(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000));
	}
}
