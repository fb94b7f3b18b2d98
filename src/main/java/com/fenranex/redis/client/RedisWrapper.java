package com.fenranex.redis.client;

import com.fenranex.redis.client.impl.RedisWrapperFdqnImpl;
import com.fenranex.redis.client.impl.RedisWrapperIpImpl;
import com.fenranex.redis.connection.RedisConnectionInfo;
import com.fenranex.redis.operations.HashOperations;
import com.fenranex.redis.operations.ListOperations;
import com.fenranex.redis.operations.PubSubOperations;
import com.fenranex.redis.operations.SetOperations;
import com.fenranex.redis.operations.ValueOperations;
import com.fenranex.redis.policy.RedisConnectionPolicy;

import io.lettuce.core.pubsub.RedisPubSubListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Interface RedisWrapper. Interface exposing different type of
 * operations like ListOperations, HashOperations etc. Classes
 * implemented--> RedisWrapperFdqnImpl & RedisWrapperIpImpl
 * <p>
 * <pre> Map<String, RedisWrapper> listRedisWrapper --- This map will have a
 * list of RedisWrapper, each redis wrapper will be mapped against a shardId,
 * so that for same shardid, we don't end up creating same redis connection
 * info again.
 *
 * getRedisWrapper(RedisConnectionInfo connectionInfo) --> static method.
 * this will return the cached wrapper for the shard, or create a
 * RedisWrapperIpImpl or RedisWrapperFdqnImpl depending on the policy
 * </pre>
 *
 */
public interface RedisWrapper {
	/**
	 * Cache of wrappers keyed by shard ID, shared by all callers because interface fields are
	 * implicitly public static final. Entries are added by getRedisWrapper and removed by the
	 * destory of RedisWrapperFdqnImpl and RedisWrapperIpImpl. The map is synchronized, and
	 * getRedisWrapper holds its lock, so concurrent callers for one shard share one wrapper.
	 */
	Map<String, RedisWrapper> listRedisWrapper = Collections.synchronizedMap(new HashMap<String, RedisWrapper>());

	/**
	 * Gets the redis wrapper.
	 *
	 * @param connectionInfo the connection info
	 * @return the redis wrapper
	 */
	public static RedisWrapper getRedisWrapper(RedisConnectionInfo connectionInfo) {
		RedisWrapper redisWrapper = null;
		synchronized (listRedisWrapper) {
			// Only the shard ID is compared, so a cached shard returns its existing wrapper even when
			// the given connectionInfo has a different policy or address.
			if (listRedisWrapper.containsKey(connectionInfo.getShardID())) {
				return listRedisWrapper.get(connectionInfo.getShardID());
			} else {
				// Any policy other than IP_BASED gets the FQDN implementation. A null policy throws
				// NullPointerException here.
				if (connectionInfo.getPolicy().equals(RedisConnectionPolicy.IP_BASED)) {
					redisWrapper = new RedisWrapperIpImpl(connectionInfo);
				} else {
					redisWrapper = new RedisWrapperFdqnImpl(connectionInfo);
				}
				// A constructor that fails throws, so only a whole wrapper is cached.
				listRedisWrapper.put(connectionInfo.getShardID(), redisWrapper);
			}
		}

		return redisWrapper;
	}

	/**
	 * Gets the list operations.
	 *
	 * @return the list operations
	 */
	public ListOperations getListOperations();

	/**
	 * Gets the hash operations.
	 *
	 * @return the hash operations
	 */
	public HashOperations getHashOperations();

	/**
	 * Gets the set operations.
	 *
	 * @return the set operations
	 */
	public SetOperations getSetOperations();

	/**
	 * Gets the value operations.
	 *
	 * @return the value operations
	 */
	public ValueOperations getValueOperations();

	/**
	 * Gets the pub sub operations.
	 *
	 * @return the pub sub operations
	 */
	public PubSubOperations getPubSubOperations();

	/**
	 * Destory.
	 */
	public void destory();

	/**
	 * Subscribe.
	 *
	 * @param pubSubListener the pub sub listener
	 * @param channel        the channel
	 */
	public void subscribe(final RedisPubSubListener pubSubListener, final String channel);
}
