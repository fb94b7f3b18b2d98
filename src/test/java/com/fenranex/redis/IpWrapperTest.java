package com.fenranex.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenranex.redis.client.RedisWrapper;
import com.fenranex.redis.client.impl.RedisWrapperFdqnImpl;
import com.fenranex.redis.client.impl.RedisWrapperIpImpl;
import com.fenranex.redis.connection.RedisConnectionInfo;
import com.fenranex.redis.policy.RedisConnectionPolicy;

import org.junit.BeforeClass;
import org.junit.Test;

public class IpWrapperTest {

	@BeforeClass
	public static void startServer() throws Exception {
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
			wrapper.destory();
		}
	}

	@Test
	public void fqdnGetWithServerDownGivesNull() throws Exception {
		RedisConnectionInfo info = RedisTestServer.info("down", RedisConnectionPolicy.FQDN_BASED);
		info.setPort(RedisTestServer.PORT + 1);
		RedisWrapperFdqnImpl wrapper = (RedisWrapperFdqnImpl) RedisWrapper.getRedisWrapper(info);
		try {
			assertNull(wrapper.get("down:k"));
		} finally {
			wrapper.destory();
		}
	}
}
