/*
 * Checks the IP-based wrapper: failover from an unreachable primary to the secondary, hash delete
 * counts, subscribe and publish, and removal on destory, plus an FQDN wrapper with no server on
 * its port. Each test builds its own wrapper with its own shard ID and destroys it in finally.
 */
package com.fenranex.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenranex.redis.client.RedisWrapper;
import com.fenranex.redis.client.impl.RedisWrapperFdqnImpl;
import com.fenranex.redis.client.impl.RedisWrapperIpImpl;
import com.fenranex.redis.connection.RedisConnectionInfo;
import com.fenranex.redis.operations.HashOperations;
import com.fenranex.redis.policy.RedisConnectionPolicy;

import org.junit.BeforeClass;
import org.junit.Test;

public class IpWrapperTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// These tests build wrappers directly, so the server is started here.
		RedisTestServer.start();
	}

	@Test
	public void unreachablePrimaryFailsOverToSecondary() throws Exception {
		RedisConnectionInfo info = RedisTestServer.info("failover", RedisConnectionPolicy.IP_BASED);
		info.setPrimaryIP("127.0.0.2");
		RedisWrapper wrapper = RedisWrapper.getRedisWrapper(info);
		try {
			assertTrue(wrapper instanceof RedisWrapperIpImpl);
			assertEquals("OK", wrapper.getValueOperations().setValue("ip:k", "v"));
			assertEquals("v", wrapper.getValueOperations().getValue("ip:k"));
			assertEquals(Long.valueOf(1), wrapper.getListOperations().pushInList("ip:l", "a", "LEFT"));
			assertEquals("a", wrapper.getListOperations().popFromList("ip:l", "LEFT"));
		} finally {
			// Runs even when an assertion fails, so this shard's wrapper isn't left behind for
			// later tests.
			wrapper.destory();
		}
	}

	@Test
	public void hashDeleteCountsOnTheFirstWrapperThatAnswers() throws Exception {
		RedisWrapper wrapper = RedisWrapper.getRedisWrapper(RedisTestServer.info("hash-ip", RedisConnectionPolicy.IP_BASED));
		try {
			HashOperations ops = wrapper.getHashOperations();
			ops.addInHashes("ip:h", "f1", "v1");
			ops.addInHashes("ip:h", "f2", "v2");
			assertEquals(Long.valueOf(2), ops.deleteFromHash("ip:h", "f1", "f2"));
			ops.addInHashesSerializedData("ip:hs", "p", new Item("ann", 30));
			assertEquals(Long.valueOf(1), ops.deleteFromHashSerializedData("ip:hs", "p"));
		} finally {
			wrapper.destory();
		}
	}

	@Test
	public void ipWrapperSubscribeReceivesAndPublishCountsOne() throws Exception {
		RedisWrapper wrapper = RedisWrapper.getRedisWrapper(RedisTestServer.info("subscribe-ip", RedisConnectionPolicy.IP_BASED));
		try {
			PubSubTest.QueueListener listener = new PubSubTest.QueueListener(), other = new PubSubTest.QueueListener();
			wrapper.subscribe(listener, "ip17");
			wrapper.subscribe(other, "ip17b");
			// Publishing on ip17b first means a listener tied to the wrong channel would show in
			// the checks below.
			wrapper.getPubSubOperations().publishMessge("ip17b", "other");
			// A count of 1 means the server holds exactly one subscription on ip17.
			assertEquals(Long.valueOf(1), wrapper.getPubSubOperations().publishMessge("ip17", "hello"));
			assertEquals("ip17:hello", listener.next());
			assertEquals("ip17b:other", other.next());
		} finally {
			wrapper.destory();
		}
	}

	@Test
	public void destoryDropsTheIpShard() throws Exception {
		RedisConnectionInfo info = RedisTestServer.info("destroy-ip", RedisConnectionPolicy.IP_BASED);
		RedisWrapper first = RedisWrapper.getRedisWrapper(info);
		first.destory();
		RedisWrapper second = RedisWrapper.getRedisWrapper(info);
		// destory drops the cached wrapper, so the same info builds a new one that still works.
		assertNotSame(first, second);
		assertEquals("OK", second.getValueOperations().setValue("ip:d", "x"));
		second.destory();
	}

	@Test
	public void subscribeWithServerDownThrows() throws Exception {
		RedisConnectionInfo info = RedisTestServer.info("down-subscribe", RedisConnectionPolicy.FQDN_BASED);
		// Nothing listens on the next port, since the test server runs only on PORT.
		info.setPort(RedisTestServer.PORT + 1);
		// Building the wrapper doesn't fail without a server; only the subscribe calls below
		// throw.
		RedisWrapper wrapper = RedisWrapper.getRedisWrapper(info);
		try {
			PubSubTest.QueueListener listener = new PubSubTest.QueueListener();
			assertThrows(IllegalStateException.class, () -> wrapper.subscribe(listener, "c"));
			assertThrows(IllegalStateException.class, () -> wrapper.getPubSubOperations().subscribe(listener, "p.*"));
			assertThrows(IllegalStateException.class, () -> wrapper.getPubSubOperations().subscribeChannel("p.*"));
		} finally {
			wrapper.destory();
		}
	}

	@Test
	public void fqdnGetWithServerDownGivesNull() throws Exception {
		RedisConnectionInfo info = RedisTestServer.info("down", RedisConnectionPolicy.FQDN_BASED);
		info.setPort(RedisTestServer.PORT + 1);
		// The cast reaches the FQDN wrapper's own get, which the test expects to give null rather
		// than throw when no connection can be made.
		RedisWrapperFdqnImpl wrapper = (RedisWrapperFdqnImpl) RedisWrapper.getRedisWrapper(info);
		try {
			assertNull(wrapper.get("down:k"));
		} finally {
			wrapper.destory();
		}
	}
}
