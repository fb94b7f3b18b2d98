/*
 * Lettuce codec that keeps keys as UTF-8 text and stores values as Kryo-serialized objects written
 * as Base64 text, through one static Kryo context shared by every codec instance.
 */
package com.fenranex.redis.codec;

import com.fenranex.redis.kryopool.KryoContext;
import com.fenranex.redis.kryopool.impl.KryoContextImpl;

import io.lettuce.core.codec.RedisCodec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Base64;

public class SerializedObjectCodec implements RedisCodec<String, Object> {

	private Charset charset = Charset.forName("UTF-8");
	private static KryoContext kryocontext  = KryoContextImpl.newKryoContextFactory(kryo -> kryo.register(Object.class));
	
	@Override
	public String decodeKey(ByteBuffer bytes) {
		return charset.decode(bytes).toString();
	}

	@Override
	public Object decodeValue(ByteBuffer bytes) {
		try {
			// values are stored as Base64 text of the Kryo-serialized object
			return kryocontext.deserialze(Base64.getDecoder().decode(bytes).array());
		} catch (Exception e) {
			// A value that fails to decode is printed to standard output and read back as null, so
			// a null result may also mean an unreadable entry.
			System.out.println(e);
			return null;
		}
	}

	@Override
	public ByteBuffer encodeKey(String key) {
		return charset.encode(key);
	}

	@Override
	public ByteBuffer encodeValue(Object value) {
		try {
			String output = Base64.getEncoder().encodeToString(kryocontext.serialze(value));
			return ByteBuffer.wrap(output.getBytes());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when serialization or encoding throws; the caller gets null after the stack
		// trace is printed.
		return null;
		
	}

}
