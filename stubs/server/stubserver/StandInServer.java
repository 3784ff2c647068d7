// Part of the stand-in for the app's server, which can't be had: transport (http on 127.0.0.1:80, https on :443), entry points and test hooks.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StandInServer {
	private static HttpServer http;
	private static HttpsServer https;
	private static ExecutorService pool;
	private static final int[] COLORS = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xA1887F, 0x90A4AE };

	private StandInServer() {
	}

	/** Starts http on port 80 of stubserver.host (default 127.0.0.1) and, when stubserver.keystore names a PKCS12 key store, https on 443. Once per JVM. */
	public static synchronized void start() {
		if (http != null) return;
		try {
			if (!Api.loaded()) reset();
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			});
			String host = System.getProperty("stubserver.host", "127.0.0.1");
			http = HttpServer.create(new InetSocketAddress(host, 80), 50);
			serve(http);
			String ks = System.getProperty("stubserver.keystore");
			if (ks != null && !ks.isEmpty()) {
				char[] pass = System.getProperty("stubserver.storepass", "standin").toCharArray();
				KeyStore store = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(ks)) {
					store.load(in, pass);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				ssl.createSSLEngine(); // sets up the JDK's TLS tables now, before Robolectric puts Conscrypt first among the providers
				https = HttpsServer.create(new InetSocketAddress(host, 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				serve(https);
			}
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stand-in server could not start", e);
		}
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (pool != null) pool.shutdownNow();
		http = null;
		https = null;
		pool = null;
	}

	/** Reloads data.json and forgets codes, uploads and allowed web payments, so each test starts from the same data. */
	public static void reset() {
		try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
			if (in == null) throw new IllegalStateException("stubserver/data.json is not on the class path");
			Api.load(in);
		} catch (IllegalStateException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Test hook: the last SMS code the server "sent" to this phone (it has no SMS and prints each code to stdout), or null. */
	public static String lastCode(String phone) {
		return Api.lastCode(phone);
	}

	/** Test hook: the billing service says yes for this order; its next wap_pay page pays it (dfk to dxs) and links to call_back_url. */
	public static void allowWapPay(String orderId) {
		Api.allowWapPay(orderId);
	}

	private static void serve(HttpServer s) {
		s.createContext("/", StandInServer::handle);
		s.setExecutor(pool);
		s.start();
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath(), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new LinkedHashMap<>();
			query(ex.getRequestURI().getRawQuery(), p);
			byte[] file = null;
			if (type.startsWith("application/x-www-form-urlencoded")) query(new String(body, StandardCharsets.UTF_8), p);
			if (type.startsWith("multipart/form-data")) file = multipart(body, type, p);
			if (path.equals("/enjoy/api/index.htm") || path.equals("/enjoy/api/pj.htm") || path.equals("/enjoy/api/uploadPic.htm")) {
				String u = p.getOrDefault("u", "");
				if (!p.containsKey("method") && u.startsWith("?")) query(u.substring(1), p);
				if (!p.containsKey("method") && u.startsWith("{")) {
					JSONObject j = new JSONObject(u);
					for (java.util.Iterator<String> it = j.keys(); it.hasNext();) {
						String k = it.next();
						p.put(k, j.optString(k));
					}
				}
				if (path.endsWith("/pj.htm")) p.put("method", "pj");
				if (path.endsWith("/uploadPic.htm")) p.put("method", "uploadPic");
				send(ex, 200, "application/json;charset=utf-8", Api.call(p, file).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/enjoy/pic/") && path.endsWith(".png")) {
				String id = path.substring("/enjoy/pic/".length(), path.length() - 4);
				boolean big = id.endsWith("_big");
				if (big) id = id.substring(0, id.length() - 4);
				byte[] b = Api.uploaded(id);
				if (b == null && Api.knownPic(id)) b = solid(id, big ? 320 : 80, big ? 240 : 80);
				if (b == null) send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, (b[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", b);
			} else if (path.equals("/enjoy/apk/" + Api.apkName())) {
				// Builds a zip that holds only a short text note, not an installable Android
				// package, yet serves it under the package-archive content type. Code that
				// installs or parses this download gets a file a real package installer would
				// reject.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(out)) {
					zip.putNextEntry(new ZipEntry("stand-in.txt"));
					zip.write(("Placeholder for " + Api.apkName() + " from the stand-in server.").getBytes(StandardCharsets.UTF_8));
				}
				send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
			} else if (path.equals("/enjoy/alipay/wap_pay.htm")) {
				send(ex, 200, "text/html;charset=utf-8", Api.wapPay(p).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static void query(String q, Map<String, String> p) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** Puts the text fields of a multipart/form-data body into p and returns the bytes of its file field, if any. */
	private static byte[] multipart(byte[] b, String type, Map<String, String> p) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
		if (!bm.find()) return null;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		byte[] file = null;
		int i = indexOf(b, delim, 0);
		while (i >= 0) {
			int start = i + delim.length + 2, next = indexOf(b, delim, start), head = indexOf(b, gap, start);
			if (next < 0 || head < 0 || head > next) break;
			String h = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(b, head + 4, next - 2);
			Matcher nm = name.matcher(h);
			if (nm.find()) {
				if (h.contains("filename=")) file = content;
				else p.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
			}
			i = next;
		}
		return file;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** A plain solid placeholder picture, its colour picked by the picture id. */
	private static byte[] solid(String id, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int c = COLORS[Math.floorMod(id.hashCode(), COLORS.length)];
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
