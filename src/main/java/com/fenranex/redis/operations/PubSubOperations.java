package com.fenranex.redis.operations;

import io.lettuce.core.pubsub.RedisPubSubListener;

/**
 * String messages only; subscribers get callbacks through a lettuce RedisPubSubListener bound to
 * one channel.
 */
public interface PubSubOperations {

	/**
	 * Publishes a message on the given channel.
	 * 
	 * @param channel
	 * @param message
	 * @throws Exception
	 */
	public Long publishMessge(String channel, String message) throws Exception;

	/**
	 * Simple way to test Pubsub operations. But it is advisable to use
	 * subscribe(RedisPubSubListener listener, String channel)
	 * 
	 * @param channel
	 * @throws Exception
	 */
	public void subscribeChannel(String channel) throws Exception;

	/**
	 * This will act as listener. Whenever new String message will arrived on
	 * specified channel, it invokes (callback) message method on listener.
	 * Pass listener, and channel name on which we are interested to listen
	 * 
	 * @param listener
	 * @param channel
	 * @throws Exception
	 */
	public void subscribe(RedisPubSubListener listener, String channel) throws Exception;

}
