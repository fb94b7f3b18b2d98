/*
 * Each method borrows a connection from a wrapper's pool, runs one synchronous Lettuce command,
 * and hands the connection back in a finally block before the result leaves the method. The plain
 * methods draw from getPoolConnections, whose connections carry String values. The SerializedData
 * methods draw from getPoolSerializedConnections, whose connections carry Object values handled by
 * that connection's codec. Hash keys and field names are Strings in both groups. When no wrapper
 * answers, each method returns its starting value: false, 0L or null.
 */
package com.fenranex.redis.operations.impl;

import com.fenranex.redis.connection.RedisConnectionInfoWrapper;
import com.fenranex.redis.operations.HashOperations;

import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.sync.RedisCommands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Runs each hash command against the wrappers in list order and stops at the first wrapper that
 * answers. Errors are logged and never rethrown, so a failure shows only as the default result.
 */
public class HashOperationsImpl implements HashOperations {

	private static final Logger logger = Logger.getLogger(HashOperationsImpl.class);
	/**
	 * The constructor always replaces this empty ArrayList, so the methods iterate the caller's
	 * list, and its order sets the order in which wrappers are tried.
	 */
	private List<RedisConnectionInfoWrapper> connectionInfoWrapperList = new ArrayList<RedisConnectionInfoWrapper>();

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list change
	 * which wrappers are tried. A null list makes every method throw NullPointerException at its
	 * loop, which sits outside any try.
	 */
	public HashOperationsImpl(List<RedisConnectionInfoWrapper> connectionInfoWrapperList) {
		this.connectionInfoWrapperList = connectionInfoWrapperList;
	}

	@Override
	public boolean addInHashes(String key, String field, String value) {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] addInHashes()");
		// Starting value, and also the result when the list is empty or every wrapper threw; a
		// caller cannot tell this apart from hset reporting an existing field.
		boolean output = false;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			// Declared before the try so the finally block can see whether a borrow succeeded.
			StatefulRedisConnection<String, String> connection = null;
			RedisCommands<String, String> command = null;
			try {
				// If borrowing throws, connection stays null, the catch logs it, finally skips the
				// return, and the loop moves on to the next wrapper.
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				command = connection.sync();
				// hset yields true when the field is new and false when an existing field's value
				// was overwritten; both count as an answer and end the loop.
				output = command.hset(key, field, value);
				// Returning inside the try still runs finally, so the connection is back in its
				// pool before the caller gets the value.
				return output;
			} catch (Exception e) {
				logger.error("Exception in addInHashes() : " + e);
			} finally {
				// Only a connection that was actually borrowed goes back, and it goes to the same
				// pool that lent it.
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public String getHashValue(String key, String field) {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] getHashValue()");
		String output = null;

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, String> connection = null;
			RedisCommands<String, String> command = null;
			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				command = connection.sync();
				// hget gives null for a missing key or field, and the same null comes back when
				// every wrapper failed.
				output = command.hget(key, field);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getHashValue() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public Map<String, String> getAllHashes(String key) {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] getAllHashes()");
		Map<String, String> output = null;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, String> connection = null;
			RedisCommands<String, String> command = null;
			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				command = connection.sync();
				// hgetall gives an empty map for a missing key, so a null result here means no
				// wrapper answered.
				output = command.hgetall(key);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getAllHashes() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public Long getLengthOfHash(String key) {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] getLengthOfHash()");
		// 0L matches what hlen reports for a missing key, so a failed call and an absent hash look
		// the same to the caller.
		Long output = 0L;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, String> connection = null;
			RedisCommands<String, String> command = null;
			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				command = connection.sync();
				output = command.hlen(key);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getLengthOfHash() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public boolean isFieldExistInHash(String key, String field) {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] isFieldExistInHash()");
		boolean output = false;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, String> connection = null;
			RedisCommands<String, String> command = null;
			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				command = connection.sync();
				// hexists is false both for a missing field and for a missing key.
				output = command.hexists(key, field);
				return output;
			} catch (Exception e) {
				logger.error("Exception in isFieldExistInHash() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public List<String> getValFromHash(String key) {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] getValFromHash()");
		List<String> output = null;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, String> connection = null;
			RedisCommands<String, String> command = null;
			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				command = connection.sync();
				// Returns only the values, without their field names; a missing key gives an empty
				// list, so null means no wrapper answered.
				output = command.hvals(key);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getValFromHash() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public Long deleteFromHash(String key, String... fields) {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] deleteFromHash()");
		Long output = 0L;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, String> connection = null;
			RedisCommands<String, String> command = null;
			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				command = connection.sync();
				// The result counts only fields actually removed: for fields a, b and c where only
				// b exists, hdel returns 1 and the absent fields are ignored.
				output = command.hdel(key, fields);
				return output;
			} catch (Exception e) {
				logger.error("Exception in deleteFromHash() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
		}
		return output;
	}

	/**
	 * Serialized Data Methods for Hashes Data Structure
	 */
	@Override
	public boolean addInHashesSerializedData(String key, String field, Object value) throws Exception {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] addInHashesSerializedData()");
		boolean output = false;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, Object> connection = null;
			RedisCommands<String, Object> commands = null;
			try {
				// Borrows from the serialized pool, whose connections encode the Object value
				// through their codec, so this class never handles the bytes itself.
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				commands = connection.sync();
				// Same true-for-new-field result as addInHashes; the field name stays a plain
				// String.
				output = commands.hset(key, field, value);
				return output;
			} catch (Exception e) {
				logger.error("Exception in addInHashesSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public Map<String, Object> getAllHashesSerializedData(String key) throws Exception {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] getAllHashesSerializedData()");
		Map<String, Object> output = null;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, Object> connection = null;
			RedisCommands<String, Object> commands = null;
			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				commands = connection.sync();
				// Each map value is decoded by the connection's codec; as in getAllHashes, a
				// missing key gives an empty map rather than null.
				output = commands.hgetall(key);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getAllHashesSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public Long getLengthOfHashSerializedData(String key) throws Exception {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] getLengthOfHashSerializedData()");
		Long output = 0L;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, Object> connection = null;
			RedisCommands<String, Object> commands = null;
			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				commands = connection.sync();
				// hlen returns a count and decodes no values, so the codec plays no part in this
				// result.
				output = commands.hlen(key);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getLengthOfHashSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public boolean isFieldExistInHashSerializedData(String key, String field) throws Exception {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] isFieldExistInHashSerializedData()");
		boolean output = false;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, Object> connection = null;
			RedisCommands<String, Object> commands = null;
			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				commands = connection.sync();
				// hexists sends only the String field name, so no value is encoded or decoded.
				output = commands.hexists(key, field);
				return output;
			} catch (Exception e) {
				logger.error("Exception in isFieldExistInHashSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public List<Object> getValFromHashSerializedData(String key) throws Exception {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] getValFromHashSerializedData()");
		List<Object> output = null;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, Object> connection = null;
			RedisCommands<String, Object> commands = null;
			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				commands = connection.sync();
				// Values come back decoded by the codec; a missing key gives an empty list, so
				// null means no wrapper answered.
				output = commands.hvals(key);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getValFromHashSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public Long deleteFromHashSerializedData(String key, String... fields) throws Exception {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] deleteFromHashSerializedData()");

		// Stays 0L when no wrapper answered, the same value as when none of the given fields
		// existed.
		Long output = 0L;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, Object> connection = null;
			RedisCommands<String, Object> commands = null;
			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				commands = connection.sync();
				// hdel removes all the given fields in one call.
				output = commands.hdel(key, fields);
				return output;
			} catch (Exception e) {
				logger.error("Exception in deleteFromHashSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
		}
		return output;
	}

	@Override
	public Object getHashValueSerializedData(String key, String field) throws Exception {
		if (logger.isInfoEnabled())
			logger.info("Inside [Redis Client] getHashValueSerializedData()");
		Object output = null;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
			StatefulRedisConnection<String, Object> connection = null;
			RedisCommands<String, Object> commands = null;
			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				commands = connection.sync();
				// null means either that the field or key is missing or that no wrapper answered;
				// a stored value comes back decoded by the codec.
				output = commands.hget(key, field);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getHashValueSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
		}
		return output;
	}
}
