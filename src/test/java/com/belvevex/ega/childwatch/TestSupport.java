package com.belvevex.ega.childwatch;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import ecareapi.EcareApiServer;

/** The tests' one shared helper: the server stand-in in-process, its watch side, and waiting on the main looper. */
public final class TestSupport {
	public static final int PORT = Integer.getInteger("ega.server.port", 18089);

	/** Starts the stand-in once for the whole run (a later sandbox finds the port taken and uses the running one). */
	public static void startServer() {
		try {
			EcareApiServer.start(PORT);
		} catch (RuntimeException alreadyRunning) {
			// the server started by an earlier test class keeps running
		}
	}

	/** Calls the stand-in's watch side, e.g. watch("position", "imei", imei, "lon", "113.9", ...); answers its JSON. */
	public static String watch(String path, String... keyValues) {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/watch/" + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			return body.toString("UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (the app's HTTP answers come back on it); fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private TestSupport() {
	}
}
