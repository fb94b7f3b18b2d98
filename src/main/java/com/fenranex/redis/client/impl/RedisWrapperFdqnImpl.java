package com.fenranex.redis.client.impl;

import com.fenranex.redis.client.RedisWrapper;
import com.fenranex.redis.connection.RedisConnectionInfo;
import com.fenranex.redis.connection.RedisConnectionInfoWrapper;
import com.fenranex.redis.operations.HashOperations;
import com.fenranex.redis.operations.ListOperations;
import com.fenranex.redis.operations.PubSubOperations;
import com.fenranex.redis.operations.SetOperations;
import com.fenranex.redis.operations.ValueOperations;
import com.fenranex.redis.operations.impl.HashOperationsImpl;
import com.fenranex.redis.operations.impl.ListOperationsImpl;
import com.fenranex.redis.operations.impl.PubSubOperationsImpl;
import com.fenranex.redis.operations.impl.SetOperationsImpl;
import com.fenranex.redis.operations.impl.ValueOperationsImpl;

import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.sync.RedisCommands;
import io.lettuce.core.pubsub.RedisPubSubListener;
import io.lettuce.core.pubsub.StatefulRedisPubSubConnection;
import io.lettuce.core.pubsub.api.sync.RedisPubSubCommands;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * RedisWrapperFdqnImpl Class for policy FQDN.
 */

public class RedisWrapperFdqnImpl implements RedisWrapper {
	
	/** The connection info wrapper list. */
	private List<RedisConnectionInfoWrapper> connectionInfoWrapperList = new ArrayList<RedisConnectionInfoWrapper>();
	
	/** The connection info wrapper. */
	private RedisConnectionInfoWrapper connectionInfoWrapper = null;
	
	/** The list operations. */
	ListOperations listOperations = null;
	
	/** The hash operations. */
	HashOperations hashOperations = null;
	
	/** The set operations. */
	SetOperations setOperations = null;
	
	/** The value operations. */
	ValueOperations valueOperations = null;
	
	/** The pub sub operations. */
	PubSubOperations pubSubOperations = null;

	/**
	 * Instantiates a new redis wrapper fdqn impl.
	 *
	 * @param info the info
	 */
	public RedisWrapperFdqnImpl(RedisConnectionInfo info) {
		// Builds one wrapper from the FQDN, so the list holds a single entry. All five operation
		// objects share that same list. If a step throws, the exception is printed and rethrown, so
		// no half-built wrapper reaches the cache.
		try {
			this.connectionInfoWrapper = new RedisConnectionInfoWrapper(info, info.getFQDN());
			connectionInfoWrapperList.add(connectionInfoWrapper);
			listOperations = new ListOperationsImpl(connectionInfoWrapperList);
			hashOperations = new HashOperationsImpl(connectionInfoWrapperList);
			setOperations = new SetOperationsImpl(connectionInfoWrapperList);
			valueOperations = new ValueOperationsImpl(connectionInfoWrapperList);
			pubSubOperations = new PubSubOperationsImpl(connectionInfoWrapperList);
		} catch (Exception e) {
			System.out.println("Exception in creating RedisClient.. " + e);
			throw new IllegalStateException("Exception in creating RedisClient", e);
		}
	}

	/**
	 * Subscribe.
	 *
	 * @param pubSubListener the pub sub listener
	 * @param channel        the channel
	 */
	@Override
	public void subscribe(final RedisPubSubListener pubSubListener, final String channel) {
		
		RedisPubSubCommands<String, String> commands;
		// Tries each wrapper in list order and stops after the first successful subscribe. A
		// failure prints the stack trace and moves on to the next wrapper, and with one wrapper
		// there is only one attempt. When every wrapper fails, the call throws.
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisPubSubConnection<String, String> connection = null;
			try {
				// A connection of its own, outside the pool, so no other caller shares its
				// listener; it stays open until destory shuts its client down.
				connection = connectionInfoWrapper.getClientPubSub().connectPubSub();
				connection.addListener(pubSubListener);
				commands = connection.sync();
				commands.subscribe(channel);
				System.out.println("Subscriberd for channel with RedisWrapperFQDN : " + channel);
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
				if (connection != null)
					connection.close();
			}
		}
		throw new IllegalStateException("Could not subscribe to channel " + channel);
	}

	/**
	 * Destory.
	 */
	@Override
	public void destory() {
		// Destroys each wrapper and drops its shard from the shared cache, so the next
		// getRedisWrapper call for that shard builds a new wrapper.
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			System.out.println("destroying connections...");
			connectionInfoWrapper.destroy();
			listRedisWrapper.remove(connectionInfoWrapper.getConnInfo().getShardID());
		}
	}

	/**
	 * Gets the list operations.
	 *
	 * @return the list operations
	 */
	// getter methods start here
	@Override
	public ListOperations getListOperations() {
		return listOperations;
	}

	/**
	 * Sets the list operations.
	 *
	 * @param listOperations the new list operations
	 */
	public void setListOperations(ListOperations listOperations) {
		this.listOperations = listOperations;
	}

	/**
	 * Gets the hash operations.
	 *
	 * @return the hash operations
	 */
	@Override
	public HashOperations getHashOperations() {
		return hashOperations;
	}

	/**
	 * Sets the hash operations.
	 *
	 * @param hashOperations the new hash operations
	 */
	public void setHashOperations(HashOperations hashOperations) {
		this.hashOperations = hashOperations;
	}

	/**
	 * Gets the set operations.
	 *
	 * @return the set operations
	 */
	@Override
	public SetOperations getSetOperations() {
		return setOperations;
	}

	/**
	 * Sets the set operations.
	 *
	 * @param setOperations the new set operations
	 */
	public void setSetOperations(SetOperations setOperations) {
		this.setOperations = setOperations;
	}

	/**
	 * Gets the value operations.
	 *
	 * @return the value operations
	 */
	@Override
	public ValueOperations getValueOperations() {
		return valueOperations;
	}

	/**
	 * Sets the value operations.
	 *
	 * @param valueOperations the new value operations
	 */
	public void setValueOperations(ValueOperations valueOperations) {
		this.valueOperations = valueOperations;
	}

	/**
	 * Gets the pub sub operations.
	 *
	 * @return the pub sub operations
	 */
	@Override
	public PubSubOperations getPubSubOperations() {
		return pubSubOperations;
	}

	/**
	 * Sets the pub sub operations.
	 *
	 * @param pubSubOperations the new pub sub operations
	 */
	public void setPubSubOperations(PubSubOperations pubSubOperations) {
		this.pubSubOperations = pubSubOperations;
	}

	/**
	 * Sets a string value for the key.
	 *
	 * @param name  the name
	 * @param value the value
	 * @return the string
	 */
	public String set(String name, String value) {
		RedisCommands<String, String> commands;
		StatefulRedisConnection<String, String> connection = null;
		String output = null;
		// Errors are printed and null is returned, so callers only see a failure as a null result.
		try {
			connection = connectionInfoWrapper.getPoolConnections().borrowObject();
			commands = connection.sync();
			output = commands.set(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connectionInfoWrapper.getPoolConnections().returnObject(connection);
		}
		return output;
	}

	/**
	 * Gets the string value of the key.
	 *
	 * @param name the name
	 * @return the string
	 */
	public String get(String name) {
		RedisCommands<String, String> commands;
		StatefulRedisConnection<String, String> connection = null;
		String output = null;
		try {
			connection = connectionInfoWrapper.getPoolConnections().borrowObject();
			commands = connection.sync();
			// Null here can mean the key is absent or the command failed.
			output = commands.get(name);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connectionInfoWrapper.getPoolConnections().returnObject(connection);
		}
		return output;
	}

	/**
	 * Sets the object.
	 *
	 * @param name  the name
	 * @param value the value
	 * @return the string
	 */
	// generic object methods
	public String setObject(String name, Object value) {
		RedisCommands<String, Object> commands;
		StatefulRedisConnection<String, Object> connection = null;
		String output = null;
		try {
			// Uses the serialized pool, whose connections carry Object values. This pool is
			// separate from the one used by set and get.
			connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
			commands = connection.sync();
			output = commands.set(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
		}
		return output;
	}

	/**
	 * Gets the object.
	 *
	 * @param name the name
	 * @return the object
	 */
	public Object getObject(String name) {
		RedisCommands<String, Object> commands;
		StatefulRedisConnection<String, Object> connection = null;
		Object output = null;
		try {
			connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
			commands = connection.sync();
			output = commands.get(name);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
		}
		return output;
	}

	// list methods
	/**
	 * Push in list.
	 *
	 * @param name  the name
	 * @param value the value
	 * @param order the order
	 * @return the long
	 * @throws Exception the exception
	 */
	public Long pushInList(String name, String value, String order) throws Exception {
		RedisCommands<String, String> commands;
		StatefulRedisConnection<String, String> connection = null;
		Long output = null;
		try {
			connection = connectionInfoWrapper.getPoolConnections().borrowObject();
			// Sets an 8-second command timeout on the borrowed connection. The setting stays on
			// that connection after it is returned to the pool.
			connection.setTimeout(Duration.ofSeconds(8));
			commands = connection.sync();
			// Order is matched ignoring case. Any value other than LEFT or RIGHT sends no command
			// and returns null, and a null order throws NullPointerException.
			if (order.equalsIgnoreCase("LEFT")) {
				output = commands.lpush(name, value);
			} else if (order.equalsIgnoreCase("RIGHT")) {
				output = commands.rpush(name, value);
			}

		} catch (Exception e) {
			// Unlike the other methods here, this one rethrows the exception, so callers see push
			// failures. The connection is still returned in finally.
			System.out.println("Throwing execption...");
			throw e;
		} finally {
			if (connection != null)
				connectionInfoWrapper.getPoolConnections().returnObject(connection);
		}
		return output;

	}

	/**
	 * Pop from list.
	 *
	 * @param name  the name
	 * @param order the order
	 * @return the string
	 */
	public String popFromList(String name, String order) {
		RedisCommands<String, String> commands;
		StatefulRedisConnection<String, String> connection = null;
		String output = null;
		try {
			connection = connectionInfoWrapper.getPoolConnections().borrowObject();
			commands = connection.sync();
			// Null is returned for an empty list, an unrecognised order or a failed command. A
			// null order throws NullPointerException, which is caught and printed.
			if (order.equalsIgnoreCase("LEFT")) {
				output = commands.lpop(name);
			} else if (order.equalsIgnoreCase("RIGHT")) {
				output = commands.rpop(name);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null)
				connectionInfoWrapper.getPoolConnections().returnObject(connection);
		}
		return output;
	}
}
