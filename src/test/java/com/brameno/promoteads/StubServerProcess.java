/*
 * Starts stubs/StubServer.java in a child JVM for one country and routes this JVM's HTTP through
 * it as a proxy; close destroys the child.
 */
package com.brameno.promoteads;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;

/** Runs stubs/StubServer.java in its own JVM and makes it this JVM's HTTP proxy. */
public final class StubServerProcess implements AutoCloseable {
	public final int port;
	private final Process process;

	public StubServerProcess(String country) throws Exception {
		port = freePort();
		// The child's output is appended to target/stub-server.log, which needs this folder.
		new File("target").mkdirs();
		process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/StubServer.java", String.valueOf(port), country).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log"))).start();
		// Polls a loopback connect every 100 ms, failing after 30 s or as soon as the child exits.
		for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
			try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
				break;
			} catch (Exception e) {
				if (!process.isAlive() || System.currentTimeMillis() > end) {
					throw new IllegalStateException("stub server did not start", e);
				}
			}
		}
		useProxy(port);
	}

	/** Points HTTP at a loopback port; a free one stands for a server that is down. */
	public static void useProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public static int freePort() throws Exception {
		// Binding port 0 picks a free port that is released on return, so another process could
		// take it before use.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	@Override
	public void close() {
		process.destroy();
	}
}
