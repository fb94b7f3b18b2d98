/*
 * Settings holder for one shard: its addresses, shared port, pool size limits, connection policy
 * and client options. The connection wrapper reads these once while it builds its clients and
 * pools.
 */
package com.fenranex.redis.connection;

import com.fenranex.redis.client.utility.RedisClientOptions;
import com.fenranex.redis.policy.RedisConnectionPolicy;

public class RedisConnectionInfo {

	private String shardID;
	private String primaryIP;
	private String secondaryIP;
	private String FQDN;
	private int port;
	/**
	 * Upper bound on connections borrowed at once from the plain pool.
	 */
	private int maxPoolConnections;
	private int maxPubSubClientConnections;
	/**
	 * Used as both limits of the serialized pool, and also as the idle limit of the plain pool.
	 */
	private int maxSerializeClientConnections;
	/**
	 * Fixed at construction; FQDN_BASED makes the wrapper connect to the FQDN, and any other value
	 * makes it use the primary or secondary IP.
	 */
	private RedisConnectionPolicy policy;
	/**
	 * Starts null, but the wrapper reads its command timeout unconditionally, so it must be set
	 * before a wrapper is built or construction throws a NullPointerException.
	 */
	private RedisClientOptions clientOptions = null;
	
	public RedisConnectionInfo(String shardID, RedisConnectionPolicy policy){
		this.policy = policy;
		this.shardID = shardID;
	}
	
	public String getShardID() {
		return shardID;
	}
	public void setShardID(String shardID) {
		this.shardID = shardID;
	}
	public String getPrimaryIP() {
		return primaryIP;
	}
	public void setPrimaryIP(String primaryIP) {
		this.primaryIP = primaryIP;
	}
	public String getSecondaryIP() {
		return secondaryIP;
	}
	public void setSecondaryIP(String secondaryIP) {
		this.secondaryIP = secondaryIP;
	}
	public String getFQDN() {
		return FQDN;
	}
	public void setFQDN(String fQDN) {
		FQDN = fQDN;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public RedisConnectionPolicy getPolicy() {
		return policy;
	}
	public int getMaxPoolConnections() {
		return maxPoolConnections;
	}
	public void setMaxPoolConnections(int maxPoolConnections) {
		this.maxPoolConnections = maxPoolConnections;
	}
	public int getMaxPubSubClientConnections() {
		return maxPubSubClientConnections;
	}
	public void setMaxPubSubClientConnections(int maxPubSubClientConnections) {
		this.maxPubSubClientConnections = maxPubSubClientConnections;
	}
	public int getMaxSerializeClientConnections() {
		return maxSerializeClientConnections;
	}
	public void setMaxSerializeClientConnections(int maxSerializeClientConnections) {
		this.maxSerializeClientConnections = maxSerializeClientConnections;
	}

	public RedisClientOptions getClientOptions() {
		return clientOptions;
	}

	public void setClientOptions(RedisClientOptions clientOptions) {
		this.clientOptions = clientOptions;
	}
	
}
