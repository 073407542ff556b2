// Test helper for the stand-in back end (BackEnd, Chat): starts it once as its own process and calls its hooks.
package backend;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class StubServers {
	private static Process process;

	/** Starts BackEnd with this JVM's class path unless the servers already answer; waits for the ports. */
	public static synchronized void start() throws Exception {
		if (up()) return;
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		String ks = System.getProperty("javax.net.ssl.trustStore", "target/stubs/server.jks");
		File log = new File(new File(ks).getParentFile(), "servers.log");
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
				"-Dstubs.keystore=" + ks, "-Djava.awt.headless=true", BackEnd.class.getName())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
		// the next test class's JVM starts servers of its own: these end before this JVM does, so none of them answers it
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			process.destroy();
			process.onExit().join();
		}));
		for (int i = 0; i < 300 && !up(); i++) {
			if (!process.isAlive()) throw new IllegalStateException("stub servers exited, see " + log);
			Thread.sleep(100);
		}
		if (!up()) throw new IllegalStateException("stub servers did not come up, see " + log);
	}

	private static boolean up() {
		for (int port : new int[] { 80, 8090, 443, 6222 }) {
			try (Socket s = new Socket("127.0.0.1", port)) {
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/** Calls /hook/<name> with key/value pairs (e.g. hook("release", "sid", "20")); returns the JSON reply. */
	public static String hook(String name, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2)
			q.append(i == 0 ? "?" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/hook/" + name + q).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
