package com.fenranex.redis.kryopool.impl;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.pool.KryoPool;
import com.fenranex.redis.kryopool.KryoClassRegistrator;
import com.fenranex.redis.kryopool.KryoContext;
import org.objenesis.strategy.StdInstantiatorStrategy;

/**
 * Keeps a pool of Kryo instances, each registered by the given registrator when it is made.
 */
public class KryoContextImpl implements KryoContext {

	private static final int DEFAULT_BUFFER_SIZE = 1024;

	private final KryoPool pool;

	private KryoContextImpl(KryoClassRegistrator registrator) {
		pool = new KryoPool.Builder(() -> {
			Kryo kryo = new Kryo();
			// Classes without a no-arg constructor are made through objenesis.
			kryo.setInstantiatorStrategy(new Kryo.DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
			registrator.register(kryo);
			return kryo;
		}).build();
	}

	public static KryoContext newKryoContextFactory(KryoClassRegistrator registrator) {
		return new KryoContextImpl(registrator);
	}

	@Override
	public byte[] serialze(Object obj) {
		return serialze(obj, DEFAULT_BUFFER_SIZE);
	}

	@Override
	public byte[] serialze(Object obj, int bufferSize) {
		// A max size of -1 lets the output grow past its initial size as needed.
		Output output = new Output(bufferSize, -1);
		Kryo kryo = pool.borrow();
		try {
			kryo.writeClassAndObject(output, obj);
		} finally {
			pool.release(kryo);
		}
		return output.toBytes();
	}

	@Override
	public Object deserialze(byte[] bytes) {
		Kryo kryo = pool.borrow();
		try {
			return kryo.readClassAndObject(new Input(bytes));
		} finally {
			pool.release(kryo);
		}
	}
}
