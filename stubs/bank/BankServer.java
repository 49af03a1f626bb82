// Stand-in for the bank's servers: a small local HTTP server on the loopback address that answers
// the app's JSON methods, the image validation code and the version check.
package bank;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Any path: a POST of {"header":…,"request":[{"method","conversationId","params"}]} is answered
 * by the handler registered for "method"; paths ending in the image or version-check names get
 * a PNG code image or the version XML. Sessions ride on a JSESSIONID cookie set whenever a
 * request comes without a known one.
 *
 * Plain sockets rather than com.sun.net.httpserver: that one writes "Set-cookie", and the app
 * keeps a cookie only from a header named exactly "Set-Cookie". One request per connection.
 */
public class BankServer {
	private static final String COOKIE = "JSESSIONID";

	private final ServerSocket socket;
	private final BankState state;
	private final Map<String, Handler> methods;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();

	private BankServer(ServerSocket socket, BankState state) {
		this.socket = socket;
		this.state = state;
		Map<String, Handler> table = new HashMap<String, Handler>() {
			private static final long serialVersionUID = 1L;

			@Override
			public Handler put(String name, Handler handler) {
				if (containsKey(name)) {
					throw new IllegalStateException("method registered twice: " + name);
				}
				return super.put(name, handler);
			}
		};
		// One line per job area.
		Methods[] areas = {
				new SessionMethods(),
				new CardLoginMethods(),
				new AgreementMethods(),
				new QuickPayMethods(),
				new RecordMethods(),
				new InternetPayMethods(),
				new BusinessMethods(),
				new FixPassMethods(),
		};
		for (Methods area : areas) {
			area.register(table);
		}
		this.methods = table;
	}

	/** Loads the seed data and serves on 127.0.0.1 at a free port. */
	public static BankServer start() throws IOException {
		BankState state = BankState.load();
		BankServer server = new BankServer(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")), state);
		Thread acceptor = new Thread(server::accept, "bank-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
			// closing anyway
		}
		for (Socket s : open) {
			try {
				s.close();
			} catch (IOException ignored) {
				// closing anyway
			}
		}
	}

	public BankState state() {
		return state;
	}

	/** The session for a cookie value as the app stores it ("abc; Path=/" or "JSESSIONID=abc; Path=/"), or null. */
	public Session session(String cookie) {
		String id = cookie == null ? null : cookie.replaceFirst("^\\s*" + COOKIE + "=", "").split(";")[0].trim();
		return id == null ? null : sessions.get(id);
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				open.add(s);
				Thread worker = new Thread(() -> serve(s), "bank-serve");
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try {
			s.setSoTimeout(60000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String[] requestLine = line(in).split(" ");
			if (requestLine.length < 2) {
				return;
			}
			Map<String, List<String>> headers = new HashMap<String, List<String>>();
			for (String h = line(in); !h.isEmpty(); h = line(in)) {
				int colon = h.indexOf(':');
				if (colon > 0) {
					headers.computeIfAbsent(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), k -> new ArrayList<String>())
							.add(h.substring(colon + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(first(headers, "expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = body(in, headers);
			exchange(path(requestLine[1]), headers, body, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			open.remove(s);
			try {
				s.close();
			} catch (IOException ignored) {
				// done
			}
		}
	}

	private void exchange(String path, Map<String, List<String>> headers, byte[] body, OutputStream out) throws IOException {
		if (path.endsWith("MBCExchangeVersionInfo.do")) {
			send(out, "text/xml; charset=UTF-8", versionXml().getBytes(StandardCharsets.UTF_8), null);
			return;
		}
		String id = cookieId(headers.get("cookie"));
		Session session = id == null ? null : sessions.get(id);
		String setCookie = null;
		if (session == null) {
			session = new Session(BankState.fresh(24));
			sessions.put(session.id, session);
			setCookie = COOKIE + "=" + session.id + "; Path=/";
		}
		if (path.endsWith("ImageValidationNew/validation.gif")) {
			String code = CodeImage.randomCode();
			synchronized (state) {
				session.imageCode = code;
			}
			send(out, "image/png", CodeImage.png(code), setCookie);
			return;
		}
		send(out, "text/json; charset=UTF-8", answer(session, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8), setCookie);
	}

	private static String cookieId(List<String> cookies) {
		String id = null;
		if (cookies != null) {
			for (String header : cookies) {
				for (String part : header.split(";")) {
					part = part.trim();
					if (part.startsWith(COOKIE + "=")) {
						id = part.substring(COOKIE.length() + 1).trim();
					}
				}
			}
		}
		return id;
	}

	private String answer(Session session, String body) {
		String method = null;
		JSONObject params;
		try {
			JSONObject call = JSON.parseObject(body).getJSONArray("request").getJSONObject(0);
			method = call.getString("method");
			params = call.getJSONObject("params");
		} catch (RuntimeException e) {
			return reply(method, new BankError("stub.bad_request", "请求格式有误，请稍后再试"));
		}
		Handler handler = method == null ? null : methods.get(method);
		if (handler == null) {
			return reply(method, new BankError("stub.unknown_method", "系统暂不支持该交易，请稍后再试"));
		}
		try {
			Object result;
			synchronized (state) {
				result = handler.handle(session, params == null ? new JSONObject() : params, state);
			}
			JSONObject entry = new JSONObject();
			entry.put("method", method);
			entry.put("status", "01");
			entry.put("result", result);
			return wrap(entry);
		} catch (BankError e) {
			return reply(method, e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return reply(method, new BankError("stub.internal", "系统繁忙，请稍后再试"));
		}
	}

	private static String reply(String method, BankError e) {
		JSONObject error = new JSONObject();
		error.put("code", e.code);
		error.put("message", e.getMessage());
		JSONObject entry = new JSONObject();
		entry.put("method", method);
		entry.put("status", "02");
		entry.put("error", error);
		return wrap(entry);
	}

	private static String wrap(JSONObject entry) {
		JSONArray response = new JSONArray();
		response.add(entry);
		JSONObject out = new JSONObject();
		out.put("response", response);
		return JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect);
	}

	private String versionXml() {
		JSONObject v = state.object("version");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><versions><app version=\"" + v.getString("version")
				+ "\" mustupdate=\"" + v.getString("mustupdate") + "\">" + v.getString("text") + "</app></versions>";
	}

	private static void send(OutputStream out, String type, byte[] bytes, String setCookie) throws IOException {
		StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\n");
		head.append("Content-Type: ").append(type).append("\r\n");
		head.append("Content-Length: ").append(bytes.length).append("\r\n");
		if (setCookie != null) {
			head.append("Set-Cookie: ").append(setCookie).append("\r\n");
		}
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}

	private static String path(String target) {
		try {
			String path = URI.create(target).getPath();
			return path == null ? "" : path;
		} catch (IllegalArgumentException e) {
			return target;
		}
	}

	private static String first(Map<String, List<String>> headers, String name) {
		List<String> values = headers.get(name);
		return values == null ? null : values.get(0);
	}

	/** Reads a Content-Length or chunked body; none otherwise. */
	private static byte[] body(InputStream in, Map<String, List<String>> headers) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String length = first(headers, "content-length");
		if (length != null) {
			copy(in, out, Integer.parseInt(length.trim()));
		} else if ("chunked".equalsIgnoreCase(first(headers, "transfer-encoding"))) {
			for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0;) {
				copy(in, out, size);
				line(in);
			}
			for (String trailer = line(in); !trailer.isEmpty(); trailer = line(in)) {
				// trailers are ignored
			}
		}
		return out.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
		byte[] buf = new byte[8192];
		while (n > 0) {
			int read = in.read(buf, 0, Math.min(buf.length, n));
			if (read < 0) {
				throw new IOException("body cut short");
			}
			out.write(buf, 0, read);
			n -= read;
		}
	}

	/** One header line without its CR LF; "" at the end of the stream. */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1 && c != '\n';) {
			if (c != '\r') {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start().url());
		Thread.currentThread().join();
	}
}
