/*
 * Checks how wrappers are built, cached per shard ID and destroyed, how a command timeout behaves
 * while the server holds writes, and the FQDN wrapper's own calls. Tests that make their own shard
 * destroy it afterward; the cached "shared" wrapper stays for other test classes.
 */
package com.fenranex.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenranex.redis.client.RedisWrapper;
import com.fenranex.redis.client.impl.RedisWrapperFdqnImpl;
import com.fenranex.redis.client.utility.RedisClientOptions;
import com.fenranex.redis.connection.RedisConnectionInfo;
import com.fenranex.redis.policy.RedisConnectionPolicy;
import com.fenranex.redis.test.TestClass;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

public class WrapperTest {

	@BeforeClass
	public static void startServer() throws Exception {
		RedisTestServer.start();
	}

	@Test
	public void jarMainPrintsRunningJar() {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Auto-flush makes the printed text reach the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			TestClass.main(new String[0]);
		} finally {
			System.setOut(original);
		}
		assertEquals("running jar", out.toString().trim());
	}

	@Test
	public void fqdnWrapperIsCachedByShard() throws Exception {
		RedisWrapper wrapper = RedisTestServer.wrapper();
		assertTrue(wrapper instanceof RedisWrapperFdqnImpl);
		// A second call with the same shard ID returns the same instance.
		assertSame(wrapper, RedisTestServer.wrapper());
	}

	@Test
	public void concurrentCallersForOneShardShareOneWrapper() throws Exception {
		RedisConnectionInfo info = RedisTestServer.info("concurrent", RedisConnectionPolicy.FQDN_BASED);
		// The latch holds all eight tasks until countDown, so their getRedisWrapper calls race on
		// one shard ID.
		CountDownLatch start = new CountDownLatch(1);
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<RedisWrapper>> results = new ArrayList<>();
		for (int i = 0; i < 8; i++)
			results.add(pool.submit(() -> {
				start.await();
				return RedisWrapper.getRedisWrapper(info);
			}));
		start.countDown();
		RedisWrapper first = results.get(0).get();
		try {
			for (Future<RedisWrapper> result : results)
				assertSame(first, result.get());
		} finally {
			pool.shutdown();
			// One destory is enough, as all eight results are this instance.
			first.destory();
		}
	}

	@Test
	public void failedBuildThrowsAndCachesNothing() throws Exception {
		RedisConnectionInfo fqdn = RedisTestServer.info("no-options", RedisConnectionPolicy.FQDN_BASED);
		fqdn.setClientOptions(null);
		// Missing client options on an FQDN shard and a missing secondary IP on an IP shard both
		// throw.
		assertThrows(IllegalStateException.class, () -> RedisWrapper.getRedisWrapper(fqdn));
		RedisConnectionInfo ip = RedisTestServer.info("no-secondary", RedisConnectionPolicy.IP_BASED);
		ip.setSecondaryIP(null);
		assertThrows(IllegalStateException.class, () -> RedisWrapper.getRedisWrapper(ip));
		fqdn.setClientOptions(new RedisClientOptions());
		// The same shard ID now builds and works, so the failed attempt cached nothing.
		RedisWrapper wrapper = RedisWrapper.getRedisWrapper(fqdn);
		assertEquals("OK", wrapper.getValueOperations().setValue("b:a", "x"));
		wrapper.destory();
	}

	@Test
	public void commandTimeoutGivesNullWhileServerIsPaused() throws Exception {
		RedisConnectionInfo info = RedisTestServer.info("timeout", RedisConnectionPolicy.FQDN_BASED);
		// The check below expects 1800 to 4000 ms, so 2 stands for about 2 seconds.
		info.getClientOptions().setCommandTimeOut(2);
		RedisWrapper wrapper = RedisWrapper.getRedisWrapper(info);
		try {
			assertEquals("OK", wrapper.getValueOperations().setValue("t:a", "x"));
			// Sent on its own socket, this makes the server hold writes for 10 seconds, so the
			// next setValue waits out the timeout and gives null.
			assertEquals("+OK", RedisTestServer.command("CLIENT PAUSE 10000 WRITE"));
			long start = System.nanoTime();
			assertNull(wrapper.getValueOperations().setValue("t:a", "y"));
			long millis = (System.nanoTime() - start) / 1000000;
			assertTrue("took " + millis + " ms", millis >= 1800 && millis < 4000);
		} finally {
			// Without this the server would hold writes for the rest of the 10 seconds and stall
			// later tests.
			RedisTestServer.command("CLIENT UNPAUSE");
			wrapper.destory();
		}
	}

	@Test
	public void destoryDropsTheFqdnShard() throws Exception {
		RedisConnectionInfo info = RedisTestServer.info("destroy-fqdn", RedisConnectionPolicy.FQDN_BASED);
		RedisWrapper first = RedisWrapper.getRedisWrapper(info);
		assertEquals("OK", first.getValueOperations().setValue("d:a", "x"));
		first.destory();
		RedisWrapper second = RedisWrapper.getRedisWrapper(info);
		assertNotSame(first, second);
		// The value lives in the server, so the new wrapper reads what the destroyed one wrote.
		assertEquals("x", second.getValueOperations().getValue("d:a"));
		second.destory();
	}

	@Test
	public void fqdnWrapperOwnCalls() throws Exception {
		// The cast reaches the FQDN wrapper's own calls, which sit beside the operation objects.
		RedisWrapperFdqnImpl wrapper = (RedisWrapperFdqnImpl) RedisTestServer.wrapper();
		Item ann = new Item("ann", 30);
		assertEquals("OK", wrapper.set("f:a", "1"));
		assertEquals("1", wrapper.get("f:a"));
		assertEquals("OK", wrapper.setObject("f:o", ann));
		assertEquals(ann, wrapper.getObject("f:o"));
		assertEquals(Long.valueOf(1), wrapper.pushInList("f:l", "x", "LEFT"));
		assertEquals(Long.valueOf(2), wrapper.pushInList("f:l", "y", "RIGHT"));
		// Pops from each end in turn empty the list [x,y].
		assertEquals("y", wrapper.popFromList("f:l", "RIGHT"));
		assertEquals("x", wrapper.popFromList("f:l", "LEFT"));
	}
}
