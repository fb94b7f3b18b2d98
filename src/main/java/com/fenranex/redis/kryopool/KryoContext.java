/*
 * Declares turning an object into bytes and back, with an optional buffer size for serialization.
 */
package com.fenranex.redis.kryopool;

public interface KryoContext {

	public byte[] serialze(Object obj);
	public Object deserialze(byte[] bytes);
	public byte[] serialze(Object obj, int bufferSize);
}
