/*
 * Declares one callback method that is handed a Kryo instance to configure.
 */
package com.fenranex.redis.kryopool;

import com.esotericsoftware.kryo.Kryo;

public interface KryoClassRegistrator {

	public void register(Kryo kryo);
}
