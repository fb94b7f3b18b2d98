/*
 * Publishes to and pattern-subscribes on Redis channels across a list of nodes, using the first
 * node that succeeds. Publishing borrows a pooled pub/sub connection and gives it back afterwards.
 * Subscribing opens a fresh pub/sub connection per call, attaches a listener and issues
 * PSUBSCRIBE; if a node fails, that connection is closed and the next node is tried. Both
 * subscribe methods throw IllegalStateException when no node accepts, including when the list is
 * empty.
 */
package com.fenranex.redis.operations.impl;

import com.fenranex.redis.connection.RedisConnectionInfoWrapper;
import com.fenranex.redis.operations.PubSubOperations;
import com.fenranex.redis.pubsub.listener.impl.RedisMessageListenerImpl;

import io.lettuce.core.api.sync.RedisCommands;
import io.lettuce.core.pubsub.RedisPubSubListener;
import io.lettuce.core.pubsub.StatefulRedisPubSubConnection;
import io.lettuce.core.pubsub.api.sync.RedisPubSubCommands;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PubSubOperationsImpl implements PubSubOperations{

	private static final Logger logger = Logger.getLogger(PubSubOperationsImpl.class);


	
	private List<RedisConnectionInfoWrapper> connectionInfoWrapperList=new ArrayList<RedisConnectionInfoWrapper>();
	
	public PubSubOperationsImpl(List<RedisConnectionInfoWrapper> connectionInfoWrapperList) {
		// Holds the caller's list itself; subscribeChannel also hands this same list to each
		// listener it builds.
		this.connectionInfoWrapperList = connectionInfoWrapperList;
	}

	
	/**
	 * Sends message to channel and returns the receiver count Redis reports; 0 comes back both
	 * when nobody is listening and when every node failed.
	 */
	public Long publishMessge(String channel,String message)
	{
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] publishMessge()");
		}
		Long output=0L;
		
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisPubSubConnection<String, String> connection  = null;
			try {

				// Borrowed from the pub/sub pool and returned in finally, unlike the subscribe
				// paths, whose connections stay open.
				connection = connectionInfoWrapper.getPoolPubSubConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				output = command.publish(channel, message);
				return output;
			} catch (Exception e) {
				logger.error("Exception in publishMessge() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolPubSubConnections().returnObject(connection);
			}
			
		}

		return output;	
	}
	
	public void subscribeChannel(String channel){
		
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] subscribeChannel()");
		}
		
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			// A new listener is built for each node tried, so a failed node's listener is dropped
			// along with its closed connection.
			RedisPubSubListener<String, String> listener = new RedisMessageListenerImpl<String, String>(connectionInfoWrapperList);
			StatefulRedisPubSubConnection<String, String> connection  = null;
			try {

				// A connection of its own, outside the pool, so no other caller shares its
				// listener; it stays open until destory shuts its client down.
				connection = connectionInfoWrapper.getClientPubSub().connectPubSub();
				connection.addListener(listener);
				RedisPubSubCommands<String, String> command = connection.sync();
				// this is to subscribe for channel name pattern matching.
				command.psubscribe(channel);
				// Only the first wrapper that accepts the pattern gets it, so messages are heard
				// from that node alone.
				return;
			} catch (Exception e) {
				logger.error("Exception in subscribeChannel() : "+e);
				// Closed on failure so the abandoned connection does not stay open while the next
				// node is tried.
				if (connection != null)
					connection.close();
				continue;
			}
			
		}

		throw new IllegalStateException("Could not subscribe to pattern " + channel);
	}
	
	/**
	 * Works like subscribeChannel, but the caller's listener receives the messages on channels
	 * matching the pattern in channel; the connection it is attached to stays open after the
	 * method returns.
	 */
	public void subscribe(RedisPubSubListener pubSubListener ,String channel) throws Exception{

		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] subscribeChannel()");
		}
		
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisPubSubConnection<String, String> connection  = null;
			try {

				connection = connectionInfoWrapper.getClientPubSub().connectPubSub();
				connection.addListener(pubSubListener);
				RedisPubSubCommands<String, String> command = connection.sync();
				// this is to subscribe for channel name pattern matching.
				command.psubscribe(channel);
				
				return;
			} catch (Exception e) {
				logger.error("Exception in subscribeChannel() : "+e);
				if (connection != null)
					connection.close();
				continue;
			}
			
		}

		throw new IllegalStateException("Could not subscribe to pattern " + channel);
	}



}
