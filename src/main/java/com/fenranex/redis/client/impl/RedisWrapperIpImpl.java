package com.fenranex.redis.client.impl;

import com.fenranex.redis.client.RedisWrapper;
import com.fenranex.redis.connection.RedisConnectionInfo;
import com.fenranex.redis.connection.RedisConnectionInfoWrapper;
import com.fenranex.redis.operations.HashOperations;
import com.fenranex.redis.operations.ListOperations;
import com.fenranex.redis.operations.PubSubOperations;
import com.fenranex.redis.operations.SetOperations;
import com.fenranex.redis.operations.ValueOperations;
import com.fenranex.redis.operations.impl.HashOperationsImpl;
import com.fenranex.redis.operations.impl.ListOperationsImpl;
import com.fenranex.redis.operations.impl.PubSubOperationsImpl;
import com.fenranex.redis.operations.impl.SetOperationsImpl;
import com.fenranex.redis.operations.impl.ValueOperationsImpl;

import io.lettuce.core.pubsub.RedisPubSubListener;
import io.lettuce.core.pubsub.StatefulRedisPubSubConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * RedisWrapperIpImpl class for policy ip_based.
 */



public class RedisWrapperIpImpl implements RedisWrapper {
	
	/** The Constant logger. */
	public final static Logger logger = Logger.getLogger(RedisWrapperIpImpl.class);
	
	/** The connection info wrapper list. */
	private List<RedisConnectionInfoWrapper> connectionInfoWrapperList = new ArrayList<RedisConnectionInfoWrapper>();
	
	/** The connection info wrapper primary. */
	private RedisConnectionInfoWrapper connectionInfoWrapperPrimary = null;
	
	/** The connection info wrapper secondary. */
	private RedisConnectionInfoWrapper connectionInfoWrapperSecondary = null;
	
	/** The list operations. */
	ListOperations listOperations = null;
	
	/** The hash operations. */
	HashOperations hashOperations = null;
	
	/** The set operations. */
	SetOperations setOperations = null;
	
	/** The value operations. */
	ValueOperations valueOperations = null;
	
	/** The pub sub operations. */
	PubSubOperations pubSubOperations = null;

	/**
	 * Instantiates a new redis wrapper ip impl.
	 *
	 * @param info the info
	 */
	public RedisWrapperIpImpl(RedisConnectionInfo info) {
		// Builds two wrappers from the same info, tagged PRIMARY then SECONDARY. The list keeps
		// that order, so every operation object receives the primary first.
		try {
			this.connectionInfoWrapperPrimary = new RedisConnectionInfoWrapper(info,
					"PRIMARY");
			connectionInfoWrapperList.add(connectionInfoWrapperPrimary);

			this.connectionInfoWrapperSecondary = new RedisConnectionInfoWrapper(info,
					"SECONDARY");
			connectionInfoWrapperList.add(connectionInfoWrapperSecondary);
			// All five operation objects share one list, built only after both wrappers exist.
			listOperations = new ListOperationsImpl(connectionInfoWrapperList);
			hashOperations = new HashOperationsImpl(connectionInfoWrapperList);
			setOperations = new SetOperationsImpl(connectionInfoWrapperList);
			valueOperations = new ValueOperationsImpl(connectionInfoWrapperList);
			pubSubOperations = new PubSubOperationsImpl(connectionInfoWrapperList);
		} catch (Exception e) {
			// The exception is printed rather than passed to logger. A wrapper already built (the
			// primary, when creating the secondary fails) is destroyed, and the exception is
			// rethrown, so getRedisWrapper caches nothing.
			System.out.println("Exception in creating RedisClient.. " + e);
			destory();
			throw new IllegalStateException("Exception in creating RedisClient", e);
		}
	}

	/**
	 * Gets the list operations.
	 *
	 * @return the list operations
	 */
	// getter methods start here
	@Override
	public ListOperations getListOperations() {
		return listOperations;
	}

	/**
	 * Destory.
	 */
	@Override
	public void destory() {
		// Destroys each wrapper and drops its shard from the shared cache, so the next
		// getRedisWrapper call for that shard builds a new wrapper.
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			logger.info("destroying connections...");
			connectionInfoWrapper.destroy();
			listRedisWrapper.remove(connectionInfoWrapper.getConnInfo().getShardID());
		}
	}

	/**
	 * Subscribe.
	 *
	 * @param pubSubListener the pub sub listener
	 * @param channel        the channel
	 */
	@Override
	public void subscribe(RedisPubSubListener pubSubListener, String channel) {
		// Tries each wrapper in list order, primary first, and stops after the first successful
		// subscribe, on a connection of its own outside the pool that stays open until destory.
		// When every wrapper fails, the call throws.
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisPubSubConnection<String, String> connection = null;
			try {
				connection = connectionInfoWrapper.getClientPubSub().connectPubSub();
				connection.addListener(pubSubListener);
				connection.sync().subscribe(channel);
				logger.info("Subscribed for channel with RedisWrapperIP : " + channel);
				return;
			} catch (Exception ex) {
				logger.error("Exception in subscribe() : " + ex);
				if (connection != null)
					connection.close();
			}
		}
		throw new IllegalStateException("Could not subscribe to channel " + channel);
	}

	/**
	 * Sets the list operations.
	 *
	 * @param listOperations the new list operations
	 */
	public void setListOperations(ListOperations listOperations) {
		this.listOperations = listOperations;
	}

	/**
	 * Sets the hash operations.
	 *
	 * @param hashOperations the new hash operations
	 */
	public void setHashOperations(HashOperations hashOperations) {
		this.hashOperations = hashOperations;
	}

	/**
	 * Gets the hash operations.
	 *
	 * @return the hash operations
	 */
	@Override
	public HashOperations getHashOperations() {
		return hashOperations;
	}

	/**
	 * Gets the set operations.
	 *
	 * @return the set operations
	 */
	@Override
	public SetOperations getSetOperations() {
		return setOperations;
	}
	
	/**
	 * Gets the value operations.
	 *
	 * @return the value operations
	 */
	@Override
	public ValueOperations getValueOperations() {
		return valueOperations;
	}

	/**
	 * Gets the pub sub operations.
	 *
	 * @return the pub sub operations
	 */
	@Override
	public PubSubOperations getPubSubOperations() {
		return pubSubOperations;
	}
	
	/**
	 * Sets the pub sub operations.
	 *
	 * @param pubSubOperations the new pub sub operations
	 */
	public void setPubSubOperations(PubSubOperations pubSubOperations) {
		this.pubSubOperations = pubSubOperations;
	}

}
