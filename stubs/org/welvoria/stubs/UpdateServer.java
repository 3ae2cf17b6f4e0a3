package org.welvoria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stands for the book's update server (updates.example in MainActivity and info.dsn). It listens
 * on 127.0.0.1 at a free port and answers GET /GetVersion.aspx?b=<book ID> with the version of
 * the apk it serves, and GET /tci.apk (info.UpdateUrl + ".apk") with that apk. The app reaches it
 * through the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port()), so the
 * requests arrive in absolute form (http://updates.example/...) and are matched by path.
 * While hold() is in force, answers wait until release().
 */
public final class UpdateServer implements AutoCloseable {

	private final HttpServer server;
	private final int book;
	private final int version;
	private final byte[] apk;
	private volatile CountDownLatch gate;

	public UpdateServer(int book, int version, byte[] apk) throws IOException {
		this.book = book;
		this.version = version;
		this.apk = apk;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void hold() {
		gate = new CountDownLatch(1);
	}

	public void release() {
		if (gate != null)
			gate.countDown();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (gate != null)
				gate.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		URI uri = ex.getRequestURI();
		if ("/GetVersion.aspx".equals(uri.getPath()) && ("b=" + book).equals(uri.getRawQuery()))
			send(ex, "text/plain; charset=utf-8", Integer.toString(version).getBytes(StandardCharsets.UTF_8));
		else if ("/tci.apk".equals(uri.getPath()))
			send(ex, "application/vnd.android.package-archive", apk);
		else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		release();
		server.stop(0);
	}
}
