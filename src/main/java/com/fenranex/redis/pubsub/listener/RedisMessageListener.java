/*
 * Subtype of Lettuce's RedisPubSubListener that adds no methods, so implementors supply its
 * callbacks unchanged.
 */
package com.fenranex.redis.pubsub.listener;

import io.lettuce.core.pubsub.RedisPubSubListener;

public interface RedisMessageListener<K,V> extends RedisPubSubListener<K,V>{

}
