/*
 * Runs Redis set commands (add, list members, count, remove, membership test) through synchronous
 * Lettuce connections borrowed from pools held by a list of connection wrappers. Each method walks
 * the wrappers in list order, borrows a connection, runs one command and stops at the first
 * wrapper whose borrow and command finish without throwing. Failures are logged and the next
 * wrapper is tried. The String-valued methods draw from getPoolConnections, and the Object-valued
 * "SerializedData" methods draw from getPoolSerializedConnections. If the list is empty or every
 * wrapper fails, the method's initial default is returned instead of an exception.
 */
package com.fenranex.redis.operations.impl;

import com.fenranex.redis.connection.RedisConnectionInfoWrapper;
import com.fenranex.redis.operations.SetOperations;

import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.sync.RedisCommands;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SetOperationsImpl implements SetOperations {

	final private static Logger logger = Logger.getLogger(SetOperationsImpl.class);
	/**
	 * List order sets failover priority, since every method tries the wrappers from first to last.
	 * The constructor replaces this empty default with the caller's list reference, and a null
	 * list would make each method throw NullPointerException at its loop.
	 */
	private List<RedisConnectionInfoWrapper> connectionInfoWrapperList = new ArrayList<RedisConnectionInfoWrapper>();

	public SetOperationsImpl(List<RedisConnectionInfoWrapper> connectionInfoWrapperList) {
		this.connectionInfoWrapperList = connectionInfoWrapperList;
	}

	@Override
	public Long addInSet(final String key, final String... members) {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] addInSet()");
		}

		// The default of 0 is returned when no wrapper succeeds, so callers cannot tell total
		// failure from a call that added nothing.
		Long output = 0l;

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection = null;

			try {
				// A borrow that fails, for example from an exhausted pool, is caught below like a
				// command failure, and the loop moves to the next wrapper.
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				// SADD counts only members that were newly added. For example, with the set {a},
				// adding a and b returns 1.
				output = command.sadd(key, members);
				// Stopping here means a write reaches only the first working wrapper's server.
				// With three wrappers where the first throws, the second runs the command and the
				// third is never contacted.
				break;
			} catch (Exception e) {
				// Only the exception's toString is logged, with no stack trace, and the exception
				// is swallowed so the loop continues.
				logger.error("Exception in addInSet() : " + e);
			} finally {
				// A borrowed connection goes back to the wrapper it came from on every path,
				// including after the command throws.
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}

		}
		return output;
	}

	@Override
	public Set<String> getAllMemberFrmSet(final String key) {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] getAllMemberFrmSet()");
		}

		// Null here means no wrapper succeeded, because a successful SMEMBERS on a missing key
		// returns an empty set rather than null.
		Set<String> output = null;

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection = null;

			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				output = command.smembers(key);
				break;
			} catch (Exception e) {
				logger.error("Exception in getAllMemberFrmSet() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}

		}
		return output;
	}

	@Override
	public Long getLengthOfSet(final String key) {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] getLengthOfSet()");
		}

		// 0 is also what SCARD returns for a missing key, so a failure looks like an empty set.
		Long output = 0l;

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection = null;

			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				output = command.scard(key);
				break;
			} catch (Exception e) {
				logger.error("Exception in getLengthOfSet() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}

		}
		return output;
	}

	@Override
	public Long removeFrmSet(final String key, final String... members) {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] removeFrmSet()");
		}

		// The fallback 0 matches the result of removing nothing.
		Long output = 0l;

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection = null;

			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				// SREM counts only members that were actually present. For example, with the set
				// {a, b}, removing a and c returns 1.
				output = command.srem(key, members);
				break;
			} catch (Exception e) {
				logger.error("Exception in removeFrmSet() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}

		}
		return output;
	}

	@Override
	public boolean isMemberExist(final String key, final String member) {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] isMemberExist()");
		}

		// The fallback false cannot be told apart from a genuine non-member.
		boolean output = false;

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection = null;

			try {
				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				output = command.sismember(key, member);
				break;
			} catch (Exception e) {
				logger.error("Exception in isMemberExist() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}

		}
		return output;
	}

	@Override
	public Long addInSetSerializedData(String key, Object... members) throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] addInSetSerializedData()");
		}

		Long output = 0l;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection = null;

			try {
				// This uses a second pool whose connections take String keys and Object values, so
				// sets written here are read back through the SerializedData methods rather than
				// the String ones.
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();
				output = commands.sadd(key, members);
				break;
			} catch (Exception e) {
				logger.error("Exception in addInSetSerializedData() : " + e);
			} finally {
				// The connection must go back to the serialized pool it came from, not the String
				// pool.
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}

		}
		return output;
	}

	@Override
	public Set<Object> getAllMemberFrmSetSerializedData(String key) throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] getAllMemberFrmSetSerializedData()");
		}

		// Null signals that no wrapper succeeded, just as in the String variant.
		Set<Object> output = null;

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection = null;

			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();
				output = commands.smembers(key);
				break;
			} catch (Exception e) {
				logger.error("Exception in getAllMemberFrmSetSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}

		}
		return output;
	}

	@Override
	public Long getLengthOfSetSerializedData(String key) throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] getLengthOfSetSerializedData()");
		}

		Long output = 0l;

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection = null;

			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();
				// The count covers members stored through the serialized connection's value
				// encoding.
				output = commands.scard(key);
				break;
			} catch (Exception e) {
				logger.error("Exception in getLengthOfSetSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}

		}
		return output;
	}

	@Override
	public Long removeFrmSetSerializedData(String key, Object... members) throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] removeFrmSetSerializedData()");
		}

		Long output = 0l;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection = null;

			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();
				// Members are matched in their encoded form, so an object removes only an entry
				// that was stored with the same encoding.
				output = commands.srem(key, members);
				break;
			} catch (Exception e) {
				logger.error("Exception in removeFrmSetSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}

		}
		return output;
	}

	@Override
	public boolean isMemberExistSerializedData(String key, Object member) throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] isMemberExistSerializedData()");
		}

		boolean output = false;
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection = null;

			try {
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();
				// Membership is tested on the encoded value of member. If every wrapper fails, the
				// false default is returned.
				output = commands.sismember(key, member);
				break;
			} catch (Exception e) {
				logger.error("Exception in isMemberExistSerializedData() : " + e);
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}

		}
		return output;
	}

}
