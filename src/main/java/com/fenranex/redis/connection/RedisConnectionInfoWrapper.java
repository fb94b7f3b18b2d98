/*
 * Builds three Lettuce clients for one shard, each backed by a commons-pool pool: plain
 * connections, connections using the Kryo/Base64 value codec, and publish/subscribe connections.
 * The constructor picks the address source from the shard's policy, either the FQDN or a primary
 * or secondary IP chosen by the host argument. It then initializes the plain, pub/sub and
 * serialized pools in that order. Callers borrow from the pools through the getters and call
 * destroy once to release the pools, the clients and the plain client's thread resources.
 */
package com.fenranex.redis.connection;

import com.fenranex.redis.codec.SerializedObjectCodec;
import com.fenranex.redis.policy.RedisConnectionPolicy;

import io.lettuce.core.ClientOptions;
import io.lettuce.core.RedisClient;
import io.lettuce.core.RedisURI;
import io.lettuce.core.TimeoutOptions;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.pubsub.StatefulRedisPubSubConnection;
import io.lettuce.core.resource.ClientResources;
import io.lettuce.core.resource.DefaultClientResources;
import io.lettuce.core.resource.Delay;
import io.lettuce.core.support.ConnectionPoolSupport;

import java.time.Duration;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.apache.log4j.Logger;

public class RedisConnectionInfoWrapper {
	public static final Logger logger = Logger.getLogger(RedisConnectionInfoWrapper.class);
	final RedisConnectionInfo connInfo;
	GenericObjectPool<StatefulRedisConnection> poolConnections = null;
	GenericObjectPool<StatefulRedisConnection> poolSerializedConnections = null;
	GenericObjectPool<StatefulRedisPubSubConnection<String, String>> poolPubSubConnections = null;
	RedisClient client = null;
	RedisClient clientSerialized = null;
	RedisClient clientPubSub = null;
	/**
	 * Thread resources used only by the plain client; the other two clients are created without
	 * them and so hold their own.
	 */
	ClientResources res = null;
	
	/**
	 * The host argument is consulted only when the policy is not FQDN_BASED; the policies are
	 * compared by their string form.
	 */
	public RedisConnectionInfoWrapper(RedisConnectionInfo inData, String host) throws Exception{
		this.connInfo = inData;
		
		if(connInfo.getPolicy().toString().equals(RedisConnectionPolicy.FQDN_BASED.toString()))
		{
			initializePoolConnection();
			initializePubSubPoolConnection();
			initializeSerializePoolConnection();
		}
		else{
			initializePoolConnection(host);
			initializePubSubPoolConnection(host);
			initializeSerializePoolConnection(host);
		}
		logger.debug("Initializing redis in cluster mode");
	}
	
	/**
	 * cleans up all the resources held by redis clients
	 */
	public void destroy() {
		// Pools close before their clients shut down, and the clients before the resources the
		// plain client runs on. Every field must already be set, which holds for any wrapper whose
		// constructor returned. Shutting clientPubSub down also closes the subscribed connections.
		poolConnections.close();
		poolSerializedConnections.close();
		poolPubSubConnections.close();
		client.shutdown();
		clientSerialized.shutdown();
		clientPubSub.shutdown();
	    res.shutdown();
	}
	
	private void initializePoolConnection() {

		// Eight I/O and eight computation threads, and a zero reconnect delay, so a dropped
		// connection is retried immediately rather than after a backoff.
		res  = DefaultClientResources.builder()
				.ioThreadPoolSize(8)
				.computationThreadPoolSize(8)
				.reconnectDelay(Delay.constant(Duration.ZERO))
				.build();
		
		client = RedisClient.create(res,
				RedisURI.Builder.redis(connInfo.getFQDN(),  
						connInfo.getPort())
				.build());
		
		// Reads the command timeout in seconds, so the default of 1 makes any command with no
		// reply within one second fail with a timeout; a null client options object throws here.
		TimeoutOptions timeoutOps = TimeoutOptions.enabled(Duration.ofSeconds(connInfo.getClientOptions().getCommandTimeOut()));
		
		client.setOptions(ClientOptions
				.builder()
				.autoReconnect(true)
				.timeoutOptions(timeoutOps)
				.build());
		
		GenericObjectPoolConfig genericObjectPoolConfig = new GenericObjectPoolConfig();

		genericObjectPoolConfig.setMaxTotal(connInfo.getMaxPoolConnections());
		// The idle cap comes from the serialized-connection count. With 20 pool and 5 serialized
		// connections, up to 20 can be borrowed at once, but only 5 are kept when returned and the
		// rest are closed.
		genericObjectPoolConfig.setMaxIdle(connInfo.getMaxSerializeClientConnections());

		// Connections open lazily on borrow; the pool wraps them so that closing a borrowed
		// connection returns it to the pool instead of closing the socket.
		poolConnections =  ConnectionPoolSupport.createGenericObjectPool(() -> client.connect(),genericObjectPoolConfig);
	}

	private void initializePoolConnection(String host) {

		res  = DefaultClientResources.builder()
				.ioThreadPoolSize(8)
				.computationThreadPoolSize(8)
				.reconnectDelay(Delay.constant(Duration.ZERO))
				.build();
		// Matches PRIMARY in any letter case; every other value selects the secondary IP, and a
		// null host throws.
		if(host.equalsIgnoreCase("PRIMARY"))
		{
			client = RedisClient.create(res,
					RedisURI.Builder.redis(connInfo.getPrimaryIP(),
							connInfo.getPort())
					.build());
		}
		else
		{
			client = RedisClient.create(res,
					RedisURI.Builder.redis(connInfo.getSecondaryIP(),
							connInfo.getPort())
					.build());

		}
		
		
		
		TimeoutOptions timeoutOps = TimeoutOptions.enabled(Duration.ofSeconds(connInfo.getClientOptions().getCommandTimeOut()));
		
		client.setOptions(ClientOptions
				.builder()
				.autoReconnect(true)
				.timeoutOptions(timeoutOps)
				.build());
		
		GenericObjectPoolConfig genericObjectPoolConfig = new GenericObjectPoolConfig();

		genericObjectPoolConfig.setMaxTotal(connInfo.getMaxPoolConnections());
		genericObjectPoolConfig.setMaxIdle(connInfo.getMaxSerializeClientConnections());

		poolConnections =  ConnectionPoolSupport.createGenericObjectPool(() -> client.connect(),genericObjectPoolConfig);
	}

	private void initializeSerializePoolConnection() {


		// Created without the shared resources, so it uses Lettuce's default thread pools and
		// reconnect delay.
		clientSerialized = RedisClient.create(
				RedisURI.Builder.redis(connInfo.getFQDN(), 
						connInfo.getPort())
				.build());
		
		TimeoutOptions timeoutOps = TimeoutOptions.enabled(Duration.ofSeconds(connInfo.getClientOptions().getCommandTimeOut()));
		

		// Each new connection sends a PING before it is handed out, so an unreachable or refusing
		// server fails at borrow time; this flag is fixed here and not taken from the client
		// options.
		clientSerialized.setOptions(ClientOptions.builder()
				.pingBeforeActivateConnection(true)
				.autoReconnect(true)
				.timeoutOptions(timeoutOps)
				.build());
		
		
		GenericObjectPoolConfig genericObjectPoolConfig = new GenericObjectPoolConfig();

		// Both limits use the serialized count, so no returned connection is closed for exceeding
		// the idle cap.
		genericObjectPoolConfig.setMaxTotal(connInfo.getMaxSerializeClientConnections());
		genericObjectPoolConfig.setMaxIdle(connInfo.getMaxSerializeClientConnections());

		// Each connection gets a fresh codec, but all of them share the codec's static Kryo
		// context.
		poolSerializedConnections =  ConnectionPoolSupport.createGenericObjectPool(()->clientSerialized.connect(new SerializedObjectCodec()), genericObjectPoolConfig);
		
	}

	private void initializeSerializePoolConnection(String host) {

		if(host.equalsIgnoreCase("PRIMARY"))
		{
			clientSerialized = RedisClient.create(
					RedisURI.Builder.redis(connInfo.getPrimaryIP(), 
							connInfo.getPort())
					.build());
		}
		else
		{
			clientSerialized = RedisClient.create(
					RedisURI.Builder.redis(connInfo.getSecondaryIP(), 
							connInfo.getPort())
					.build());
		}
		
		
		TimeoutOptions timeoutOps = TimeoutOptions.enabled(Duration.ofSeconds(connInfo.getClientOptions().getCommandTimeOut()));
		
		
		clientSerialized.setOptions(ClientOptions.builder()
				.pingBeforeActivateConnection(true)
				.autoReconnect(true)
				.timeoutOptions(timeoutOps)
				.build());
		
		
		GenericObjectPoolConfig genericObjectPoolConfig = new GenericObjectPoolConfig();

		genericObjectPoolConfig.setMaxTotal(connInfo.getMaxSerializeClientConnections());
		genericObjectPoolConfig.setMaxIdle(connInfo.getMaxSerializeClientConnections());

		poolSerializedConnections =  ConnectionPoolSupport.createGenericObjectPool(()->clientSerialized.connect(new SerializedObjectCodec()), genericObjectPoolConfig);
		
	}
	
	private void initializePubSubPoolConnection() {
		clientPubSub = RedisClient.create(
				RedisURI.Builder.redis(connInfo.getFQDN(),  
						connInfo.getPort())
				.build());

		// Uses the default pool config, which in commons-pool allows 8 total and 8 idle
		// connections; pub/sub connections use Lettuce's default String codec.
		poolPubSubConnections = ConnectionPoolSupport.createGenericObjectPool(() -> clientPubSub.connectPubSub(),new GenericObjectPoolConfig());

	}

	private void initializePubSubPoolConnection(String host) {
		
		if(host.equalsIgnoreCase("PRIMARY"))
		{
			clientPubSub = RedisClient.create(
					RedisURI.Builder.redis(connInfo.getPrimaryIP(),  
							connInfo.getPort())
					.build());
		}
		else
		{
			clientPubSub = RedisClient.create(
					RedisURI.Builder.redis(connInfo.getSecondaryIP(),  
							connInfo.getPort())
					.build());
			
		}
		

		poolPubSubConnections = ConnectionPoolSupport.createGenericObjectPool(() -> clientPubSub.connectPubSub(),new GenericObjectPoolConfig());

	}

	public GenericObjectPool<StatefulRedisConnection> getPoolConnections() {
		return poolConnections;
	}

	/**
	 * Replaces the pool without closing the previous one; destroy closes only the pool held at
	 * that time.
	 */
	public void setPoolConnections(GenericObjectPool<StatefulRedisConnection> poolConnections) {
		this.poolConnections = poolConnections;
	}

	public GenericObjectPool<StatefulRedisPubSubConnection<String, String>> getPoolPubSubConnections() {
		return poolPubSubConnections;
	}

	public void setPoolPubSubConnections(GenericObjectPool<StatefulRedisPubSubConnection<String, String>> poolPubSubConnections) {
		this.poolPubSubConnections = poolPubSubConnections;
	}

	public GenericObjectPool<StatefulRedisConnection> getPoolSerializedConnections() {
		return poolSerializedConnections;
	}

	public void setPoolSerializedConnections(
			GenericObjectPool<StatefulRedisConnection> poolSerializedConnections) {
		this.poolSerializedConnections = poolSerializedConnections;
	}

	/**
	 * Exposes the pub/sub client so callers can open connections outside its pool.
	 */
	public RedisClient getClientPubSub() {
		return clientPubSub;
	}

	public RedisConnectionInfo getConnInfo() {
		return connInfo;
	}

}
