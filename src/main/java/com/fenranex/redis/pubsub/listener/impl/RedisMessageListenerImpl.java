/*
 * Implements Lettuce pub/sub callbacks by writing each event twice, once to standard output and
 * once as an info-level log line. Each callback builds its text from its own arguments, changes no
 * state and returns nothing. The constructor stores the list it is given.
 */
package com.fenranex.redis.pubsub.listener.impl;

import com.fenranex.redis.connection.RedisConnectionInfoWrapper;
import com.fenranex.redis.pubsub.listener.RedisMessageListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RedisMessageListenerImpl<K, V> implements RedisMessageListener<K, V>
{

	/**
	 * The empty list set here is replaced by whatever the constructor receives, null included; the
	 * reference is stored, not copied.
	 */
	private List<RedisConnectionInfoWrapper> connectionInfoWrapperList = new ArrayList<>();

	private static final Logger logger = Logger.getLogger(RedisMessageListenerImpl.class);

	public RedisMessageListenerImpl(List<RedisConnectionInfoWrapper> connectionInfoWrapperList)
	{

		this.connectionInfoWrapperList = connectionInfoWrapperList;
	}

	/**
	 * Called for messages matched by a pattern subscription: the matching pattern comes first,
	 * then the concrete channel, then the payload.
	 */
	@Override
	public void message(K pattern, K channel, V message)
	{
		System.out.println("channel: " + channel + " message: " + message + " pattern: " + pattern);
		logger.info("channel: " + channel + " message: " + message + " pattern: " + pattern);
		
	}

	@Override
	public void message(K channel, V message)
	{
		
		System.out.println("channel: " + channel + " message: " + message);
		logger.info("channel: " + channel + " message: " + message);
		
	}

	/**
	 * count is the number of subscriptions the connection holds after this one, as the server
	 * reports it.
	 */
	@Override
	public void subscribed(K channel, long count)
	{
		System.out.println("channel: " + channel + " count: " + count);
		logger.info("channel: " + channel + " count: " + count);
		
	}

	@Override
	public void psubscribed(K pattern, long count)
	{
		System.out.println("pattern: " + pattern + " count: " + count);
		logger.info("pattern: " + pattern + " count: " + count);
		
	}

	/**
	 * count falls with each unsubscribe, so zero here means the connection holds no subscriptions.
	 */
	@Override
	public void unsubscribed(K channel, long count)
	{
		System.out.println("channel: " + channel + " count: " + count);
		logger.info("channel: " + channel + " count: " + count);
		
	}

	@Override
	public void punsubscribed(K pattern, long count)
	{
		System.out.println("pattern: " + pattern + " count: " + count);
		logger.info("pattern: " + pattern + " count: " + count);
		
	}

}
