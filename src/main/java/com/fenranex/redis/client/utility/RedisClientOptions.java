/*
 * Holds client tuning values with defaults; the connection wrapper reads only the command timeout,
 * as whole seconds, when it builds each client's timeout settings.
 */
package com.fenranex.redis.client.utility;

public class RedisClientOptions {

	
	/**
	 * Seconds; the default of 1 becomes a one-second limit on every command sent through the plain
	 * and serialized clients.
	 */
	private int commandTimeOut = 1; //in sec
	private int socketTimeOut = 10;
	private int clientTimeOut = 5;
	private boolean autoConnect = true;
	private boolean pingBeforeActivateConnection = true;
	
	public int getCommandTimeOut() {
		return commandTimeOut;
	}
	public void setCommandTimeOut(int commandTimeOut) {
		this.commandTimeOut = commandTimeOut;
	}
	public int getSocketTimeOut() {
		return socketTimeOut;
	}
	public void setSocketTimeOut(int socketTimeOut) {
		this.socketTimeOut = socketTimeOut;
	}
	public int getClientTimeOut() {
		return clientTimeOut;
	}
	public void setClientTimeOut(int clientTimeOut) {
		this.clientTimeOut = clientTimeOut;
	}
	public boolean isAutoConnect() {
		return autoConnect;
	}
	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}
	public boolean isPingBeforeActivateConnection() {
		return pingBeforeActivateConnection;
	}
	public void setPingBeforeActivateConnection(boolean pingBeforeActivateConnection) {
		this.pingBeforeActivateConnection = pingBeforeActivateConnection;
	}
	
	
}
