package com.fenranex.redis;

import com.fenranex.redis.client.RedisWrapper;
import com.fenranex.redis.client.utility.RedisClientOptions;
import com.fenranex.redis.connection.RedisConnectionInfo;
import com.fenranex.redis.policy.RedisConnectionPolicy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Starts one redis-server on 127.0.0.1 for all tests (port from -Dredis.test.port, default 6390)
 * and stops it when the test JVM ends.
 */
public final class RedisTestServer {

	public static final int PORT = Integer.getInteger("redis.test.port", 6390);
	private static Process process;

	private RedisTestServer() {
	}

	public static synchronized void start() throws Exception {
		if (process != null)
			return;
		new File("target").mkdirs();
		process = new ProcessBuilder("redis-server", "--port", String.valueOf(PORT), "--bind", "127.0.0.1", "--save", "")
				.redirectErrorStream(true).redirectOutput(new File("target/redis-test.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 100; i++) {
			try {
				if ("+PONG".equals(command("PING")))
					return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("redis-server did not answer on port " + PORT);
	}

	/** Sends one inline command on its own socket and returns the first line of the reply. */
	public static String command(String line) throws IOException {
		try (Socket socket = new Socket("127.0.0.1", PORT)) {
			OutputStream out = socket.getOutputStream();
			out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
		}
	}

	/** Connection info for the test server: FQDN localhost, primary and secondary 127.0.0.1. */
	public static RedisConnectionInfo info(String shardID, RedisConnectionPolicy policy) {
		RedisConnectionInfo info = new RedisConnectionInfo(shardID, policy);
		info.setFQDN("localhost");
		info.setPrimaryIP("127.0.0.1");
		info.setSecondaryIP("127.0.0.1");
		info.setPort(PORT);
		info.setMaxPoolConnections(8);
		info.setMaxSerializeClientConnections(8);
		info.setMaxPubSubClientConnections(8);
		info.setClientOptions(new RedisClientOptions());
		return info;
	}

	/** The FQDN-based wrapper that the operation tests share. */
	public static RedisWrapper wrapper() throws Exception {
		start();
		return RedisWrapper.getRedisWrapper(info("shared", RedisConnectionPolicy.FQDN_BASED));
	}
}
