// Stand-in for the bank's servers: the in-memory data of the local test server.
package bank;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The seed data file as live JSON: top-level lists ("customers", "accounts", "merchants",
 * "agreements", "records", "orders", "combins", ...) and objects ("limits", "version", ...).
 * Handlers change these objects in place, so later queries see the change.
 *
 * At load, every object with "daysAgo" (and optional "time" HHmmss) gets "dateTime"
 * (yyyyMMddHHmmss, relative to today), and the fields named under "fresh" ({list: {field:
 * digits}}) get fresh random digit ids where the seed leaves them out.
 */
public class BankState {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String DATA = "stubs/bank/bankdata.json";

	public final JSONObject data;

	BankState(JSONObject data) {
		this.data = data;
		stampDates(data);
		JSONObject fresh = data.getJSONObject("fresh");
		if (fresh != null) {
			for (String list : fresh.keySet()) {
				JSONObject fields = fresh.getJSONObject(list);
				for (JSONObject item : items(list)) {
					for (String field : fields.keySet()) {
						if (item.get(field) == null) {
							item.put(field, fresh(fields.getIntValue(field)));
						}
					}
				}
			}
		}
	}

	/** Reads the seed from the project dir (system property basedir, else the working dir), else the classpath. */
	static BankState load() throws IOException {
		File file = new File(System.getProperty("basedir", System.getProperty("user.dir")), DATA);
		InputStream in = file.isFile() ? new FileInputStream(file) : BankState.class.getResourceAsStream("bankdata.json");
		if (in == null) {
			throw new IOException("seed data not found: " + file);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return new BankState(JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
		} finally {
			in.close();
		}
	}

	public JSONObject object(String name) {
		return data.getJSONObject(name);
	}

	/** The objects of a top-level list (empty when the list is absent). */
	public List<JSONObject> items(String list) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(list);
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				out.add(array.getJSONObject(i));
			}
		}
		return out;
	}

	/** The objects of a list whose field equals value (compared as strings). */
	public List<JSONObject> filter(String list, String field, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject item : items(list)) {
			if (value != null && String.valueOf(value).equals(item.getString(field))) {
				out.add(item);
			}
		}
		return out;
	}

	/** The first object of a list whose field equals value, or null. */
	public JSONObject find(String list, String field, Object value) {
		List<JSONObject> found = filter(list, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The account whose quick-pay nickname this is, or null. */
	public JSONObject accountByNickname(String nickname) {
		for (JSONObject account : items("accounts")) {
			if (nickname != null && nickname.equals(account.getJSONObject("cpay").getString("nickname"))) {
				return account;
			}
		}
		return null;
	}

	/** Adds an object to a top-level list (made when absent). */
	public void add(String list, JSONObject item) {
		JSONArray array = data.getJSONArray(list);
		if (array == null) {
			array = new JSONArray();
			data.put(list, array);
		}
		array.add(item);
	}

	/** The customer's security-factor combinations in the customer's order, as PsnGetSecurityFactor answers them. */
	public JSONArray combinList(JSONObject customer) {
		JSONArray out = new JSONArray();
		JSONArray ids = customer == null ? null : customer.getJSONArray("combins");
		for (JSONObject combin : ids == null ? items("combins") : filterIds(ids)) {
			JSONObject entry = new JSONObject();
			entry.put("id", combin.getString("id"));
			entry.put("name", combin.getString("name"));
			out.add(entry);
		}
		return out;
	}

	private List<JSONObject> filterIds(JSONArray ids) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object id : ids) {
			JSONObject combin = find("combins", "id", id);
			if (combin != null) {
				out.add(combin);
			}
		}
		return out;
	}

	/**
	 * The safe-factor map a "...Pre"/"...Confirm" method answers for the chosen combination:
	 * {"factorList":[{"field":{"name":"Smc"}},...],"smcTrigerInterval":"60"}.
	 */
	public JSONObject safeFactor(String combinId) throws BankError {
		JSONObject combin = find("combins", "id", combinId);
		if (combin == null) {
			throw new BankError("validation.combin_invalid", "安全工具选择有误，请重新操作");
		}
		JSONArray factorList = new JSONArray();
		for (Object name : combin.getJSONArray("factors")) {
			JSONObject field = new JSONObject();
			field.put("name", name);
			JSONObject factor = new JSONObject();
			factor.put("field", field);
			factorList.add(factor);
		}
		JSONObject out = new JSONObject();
		out.put("factorList", factorList);
		out.put("smcTrigerInterval", data.getString("smcTrigerInterval"));
		return out;
	}

	/** Each factor of the combination (Smc, Otp) must come with its cipher text and its "_RC". */
	public void requireFactors(Object combinId, JSONObject params) throws BankError {
		JSONObject combin = find("combins", "id", combinId);
		if (combin == null) {
			throw new BankError("validation.combin_invalid", "安全工具选择有误，请重新操作");
		}
		for (Object factor : combin.getJSONArray("factors")) {
			String sent = params.getString((String) factor);
			String random = params.getString(factor + "_RC");
			if (sent == null || sent.trim().isEmpty() || random == null || random.trim().isEmpty()) {
				throw new BankError("validation.secret_empty", "Smc".equals(factor) ? "请输入手机交易码" : "请输入动态口令");
			}
		}
	}

	/** A fresh random string of the given number of digits. */
	public static String fresh(int digits) {
		StringBuilder sb = new StringBuilder();
		sb.append((char) ('1' + RANDOM.nextInt(9)));
		while (sb.length() < digits) {
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}

	/** Now in the given SimpleDateFormat pattern, e.g. "yyyyMMddHHmmss". */
	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Today minus daysAgo at the time of day hhmmss, as yyyyMMddHHmmss. */
	public static String dateTime(int daysAgo, String hhmmss) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + hhmmss;
	}

	private static void stampDates(Object node) {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			if (o.containsKey("daysAgo")) {
				String time = o.getString("time");
				o.put("dateTime", dateTime(o.getIntValue("daysAgo"), time == null ? "100000" : time));
			}
			for (Object child : o.values()) {
				stampDates(child);
			}
		} else if (node instanceof JSONArray) {
			for (Object child : (JSONArray) node) {
				stampDates(child);
			}
		}
	}
}
