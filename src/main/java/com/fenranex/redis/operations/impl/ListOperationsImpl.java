/*
 * Runs Redis list commands (push, pop, length, set by index, range reads and remove) against a
 * list of nodes, trying each node in list order until one answers. Every method borrows a
 * connection from that node's pool, runs one synchronous command, and hands the connection back in
 * a finally block whether or not the command threw. The methods come in pairs: a plain one that
 * uses the String-valued pool and a SerializedData one that uses the pool whose values are
 * Objects, so data written through one kind is read back through the same kind. An exception on a
 * node is logged and the next node is tried; when every node fails, the method returns its
 * starting value instead of throwing.
 */
package com.fenranex.redis.operations.impl;

import com.fenranex.redis.connection.RedisConnectionInfoWrapper;
import com.fenranex.redis.operations.ListOperations;

import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.sync.RedisCommands;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ListOperationsImpl implements ListOperations{
	
	private static final Logger logger = Logger.getLogger(ListOperationsImpl.class);

	
	/**
	 * Nodes in the order they are tried; the constructor replaces this empty list with the
	 * caller's list.
	 */
	private List<RedisConnectionInfoWrapper> connectionInfoWrapperList=new ArrayList<RedisConnectionInfoWrapper>();
	
	public ListOperationsImpl(List<RedisConnectionInfoWrapper> connectionInfoWrappersList) {
		// Keeps the caller's list itself rather than a copy, so later changes the caller makes to
		// it change which nodes are tried and in what order.
		connectionInfoWrapperList = connectionInfoWrappersList;
	}
	
	/**
	 * Pushes one Object value onto list name, at the head for order LEFT or at the tail for RIGHT,
	 * matched without regard to case, and returns the list length Redis reports after the push.
	 * Any other order runs no command and returns null from the first node reached, without trying
	 * the others. A null order throws inside the try, so it is logged and the next node is tried,
	 * ending in null.
	 */
	public Long pushInListSerializedData( String name,  Object value,  String order) throws Exception
	{

		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] pushInListSerializedData for order: "
					+ order);
		}
		// Stays null unless a push runs, so null means nothing was pushed.
		Long output = null;
		
		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection  = null;
			try {

				// Borrowed inside the try, so a pool that cannot supply a connection counts as a
				// node failure and the loop moves on to the next node.
				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();

				
				if(order.equalsIgnoreCase("LEFT")){
					output = commands.lpush(name,value);
				}else if(order.equalsIgnoreCase("RIGHT")){
					output = commands.rpush(name,value);
				}
				// Returning from inside the try still runs the finally block, so the connection
				// goes back to its pool before the caller sees the result.
				return output;
			} catch (Exception e) {
				logger.error("Exception in pushInListSerializedData() : "+e);
				continue;
			} finally {
				// Guarded because the borrow itself may have failed, leaving nothing to return.
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
			
		}

		// Reached only when the node list is empty or every node threw, so output is still null.
		return output;
	}
	
	/**
	 * Same head or tail push as pushInListSerializedData, but with a String value through the
	 * String-valued pool, so the list is read back by popFromList or getListAll.
	 */
	public Long pushInList( String name,   String value,String order) throws Exception
	{
		Long output = null;

		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] pushInList for order: "
					+ order);
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> commands = connection.sync();

				
				if(order.equalsIgnoreCase("LEFT")){
					output = commands.lpush(name,value);
				}else if(order.equalsIgnoreCase("RIGHT")){
					output = commands.rpush(name,value);
				}
				return output;
			} catch (Exception e) {
				logger.error("Exception in pushInList() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
			
		}

		return output;
	}
	
	/**
	 * Removes and returns one element from the head (LEFT) or tail (RIGHT) of the list at key. A
	 * null result means the list was empty or absent, order matched neither side, or no node
	 * succeeded; the caller cannot tell these cases apart.
	 */
	public Object popFromListSerializedData(String key, String order)
	{
		Object value= null;

		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] popFromListSerializedData for order: "
					+ order);
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();
				
				if(order.equalsIgnoreCase("LEFT")){
					value = commands.lpop(key);
				}else if(order.equalsIgnoreCase("RIGHT")){
					value = commands.rpop(key);
				}
				return value;
			} catch (Exception e) {
				logger.error("Exception in popFromListSerializedData() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
			
		}

		return value;
	}
	
	/**
	 * String-valued counterpart of popFromListSerializedData, reading lists written by pushInList.
	 */
	public String popFromList(String key,String order)
	{
		String value= null;

		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] popFromListSerializedData for order: "
					+ order);
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> commands = connection.sync();
				if(order.equalsIgnoreCase("LEFT")){
					value = commands.lpop(key);
				}else if(order.equalsIgnoreCase("RIGHT")){
					value = commands.rpop(key);
				}
				return value;
			} catch (Exception e) {
				logger.error("Exception in popFromList() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
			
		}

		return value;
	}
	
	/**
	 * Returns the element count from LLEN at key. The starting 0 is also what comes back when
	 * every node fails, so a 0 can mean an empty or absent list or that no node was reachable.
	 */
	public Long getLengthOfList(String key)
	{
		Long length=0L;

		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] getLengthOfList() ");
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				length = command.llen(key);
				return length;
			} catch (Exception e) {
				logger.error("Exception in getLengthOfList() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
			
		}

		return length;
	}
	
	/**
	 * Overwrites the element at index with LSET; Redis counts negative indexes from the tail, so
	 * -1 is the last element. On success output is the status reply Redis sends. An index outside
	 * the list or a missing key makes Redis answer with an error, which is caught like a node
	 * failure, so the next node is tried and null may come back.
	 */
	public String setAtIndxInList(String key, Long index, String element)
	{
		String output = null;
		
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] setAtIndxInList() ");
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				output = command.lset(key, index, element);
				return output;
			} catch (Exception e) {
				logger.error("Exception in setAtIndxInList() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
			
		}

		return output;	
	}
	
	/**
	 * Same LSET with an Object element through the serialized pool; the status reply comes back
	 * typed as Object.
	 */
	public Object setAtIndxInListSerializedData(String key, Long index, Object element)
	{
		Object output = null;
		
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] setAtIndxInListSerializedData ");
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();
				output = commands.lset(key, index, element);
				return output;
			} catch (Exception e) {
				logger.error("Exception in setAtIndxInListSerializedData() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
			
		}

		return output;	
	}
	
	/**
	 * Reads the whole list with LRANGE from 0 to -1, where -1 means the last element, so a
	 * three-item list yields indexes 0, 1 and 2. An absent key gives an empty list, while null
	 * means no node answered.
	 */
	public List<String> getListAll(String key)
	{
		List<String> output = null;
		
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] getListAll() ");
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				output = command.lrange(key, 0, -1);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getListAll() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
			
		}

		return output;	
	}
	
	/**
	 * Whole-list read through the serialized pool, returning the stored Objects in head-to-tail
	 * order.
	 */
	public List<Object> getListAllSerializedData(String key)
	{
		List<Object> output = null;
		
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] getListAllSerializedData() ");
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();
				output = commands.lrange(key, 0, -1);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getListAllSerializedData() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
			
		}

		return output;	
	}
	
	
	/**
	 * Returns elements from start_idx to end_idx inclusive, and either bound may be negative to
	 * count from the tail: for a list a, b, c, d the range 1 to -2 yields b and c. Bounds past
	 * either end are clipped by Redis rather than raising an error.
	 */
	public List<String> getList(String key, Long start_idx, Long end_idx)
	{
		List<String> output = null;
		
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] getList ");
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				output = command.lrange(key, start_idx, end_idx);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getList() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
			
		}

		return output;	
	}
	
	/**
	 * Object counterpart of getList, reading lists written through the serialized pool with the
	 * same inclusive, tail-relative index rules.
	 */
	public List<Object> getListSerializedData(String key, Long start_idx, Long end_idx)
	{
		List<Object> output = null;
		
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] getListSerializedData()");
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> commands = connection.sync();
				output = commands.lrange(key, start_idx, end_idx);
				return output;
			} catch (Exception e) {
				logger.error("Exception in getListSerializedData() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
			
		}

		return output;	
	}
	

	/**
	 * Removes occurrences of value with LREM and returns how many went: a positive count removes
	 * up to that many from the head, a negative one from the tail, and 0 removes every match. For
	 * list a, b, a, a with value a and count -2, the last two a's go and 2 comes back. The
	 * starting 0 is also returned when no node succeeds.
	 */
	public Long removeFromList(String key, Long count, String value)
	{
		Long output =0L;
		
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] removeFromList() ");
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, String> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolConnections().borrowObject();
				RedisCommands<String, String> command = connection.sync();
				output = command.lrem(key, count, value);
				return output;
			} catch (Exception e) {
				logger.error("Exception in removeFromList() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolConnections().returnObject(connection);
			}
			
		}

		return output;	
	}
	
	/**
	 * Object counterpart of removeFromList; value is encoded by the serialized pool's connection
	 * before Redis compares it, so it matches only elements that encode to the same bytes.
	 */
	public Long removeFromListSerializedData(String key, Long count, Object value)
	{
		Long output =0L;
		
		if (logger.isInfoEnabled()) {
			logger.info("Inside [Redis Client] removeFromListSerializedData()");
		}

		for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {

			StatefulRedisConnection<String, Object> connection  = null;
			try {

				connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
				RedisCommands<String, Object> command = connection.sync();
				output = command.lrem(key, count, value);
				return output;
			} catch (Exception e) {
				logger.error("Exception in removeFromListSerializedData() : "+e);
				continue;
			} finally {
				if (connection != null)
					connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
			}
			
		}

		return output;	
	}


}
