package com.fenranex.redis.pubsub.listener.impl;

import com.fenranex.redis.connection.RedisConnectionInfoWrapper;
import com.fenranex.redis.pubsub.listener.RedisMessageListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RedisMessageListenerImpl<K, V> implements RedisMessageListener<K, V>
{

	private List<RedisConnectionInfoWrapper> connectionInfoWrapperList = new ArrayList<>();

	private static final Logger logger = org.apache.log4j.Logger.getLogger(RedisMessageListenerImpl.class);

	/**
	 * Keeps the caller's list reference, so a null argument leaves the field null.
	 */
	public RedisMessageListenerImpl(List<RedisConnectionInfoWrapper> connectionInfoWrapperList)
	{

		this.connectionInfoWrapperList = connectionInfoWrapperList;
	}

	/**
	 * Lettuce calls this for messages matched through a psubscribe pattern. Every event is printed
	 * to stdout and also logged at info level.
	 */
	@Override
	public void message(K pattern, K channel, V message)
	{
		System.out.println(new StringBuilder().append("channel: ").append(channel).append(" message: ").append(message).append(" pattern: ").append(pattern).toString());
		logger.info(new StringBuilder().append("channel: ").append(channel).append(" message: ").append(message).append(" pattern: ").append(pattern).toString());
		
	}

	/**
	 * Called for messages on channels joined by exact-name subscribe.
	 */
	@Override
	public void message(K channel, V message)
	{
		
		System.out.println(new StringBuilder().append("channel: ").append(channel).append(" message: ").append(message).toString());
		logger.info(new StringBuilder().append("channel: ").append(channel).append(" message: ").append(message).toString());
		
	}

	/**
	 * The count is how many channels and patterns the connection holds after this subscribe. For
	 * example, a second channel gives 2.
	 */
	@Override
	public void subscribed(K channel, long count)
	{
		System.out.println(new StringBuilder().append("channel: ").append(channel).append(" count: ").append(count).toString());
		logger.info(new StringBuilder().append("channel: ").append(channel).append(" count: ").append(count).toString());
		
	}

	@Override
	public void psubscribed(K pattern, long count)
	{
		System.out.println(new StringBuilder().append("pattern: ").append(pattern).append(" count: ").append(count).toString());
		logger.info(new StringBuilder().append("pattern: ").append(pattern).append(" count: ").append(count).toString());
		
	}

	/**
	 * When the count reaches 0, the connection has left pub/sub mode.
	 */
	@Override
	public void unsubscribed(K channel, long count)
	{
		System.out.println(new StringBuilder().append("channel: ").append(channel).append(" count: ").append(count).toString());
		logger.info(new StringBuilder().append("channel: ").append(channel).append(" count: ").append(count).toString());
		
	}

	@Override
	public void punsubscribed(K pattern, long count)
	{
		System.out.println(new StringBuilder().append("pattern: ").append(pattern).append(" count: ").append(count).toString());
		logger.info(new StringBuilder().append("pattern: ").append(pattern).append(" count: ").append(count).toString());
		
	}

}
