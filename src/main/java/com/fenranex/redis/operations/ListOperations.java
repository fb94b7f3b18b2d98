package com.fenranex.redis.operations;

import java.util.List;

/**
 * String methods and SerializedData methods pair by name suffix; the SerializedData ones take and
 * return Object values.
 */
public interface ListOperations {
	/**
	 * 
	 * @param key
	 * @param value
	 * @param posName
	 * @throws Exception
	 */
	public Long pushInList(String key, String value, String posName) throws Exception;

	public String popFromList(String key, String posName) throws Exception;

	public Long getLengthOfList(String key) throws Exception;

	public String setAtIndxInList(String key, Long index, String value) throws Exception;

	public List<String> getListAll(String key) throws Exception;

	/**
	 * startIdx and endIdx are Long, like index in setAtIndxInList.
	 */
	public List<String> getList(String key, Long startIdx, Long endIdx) throws Exception;

	/**
	 * It will remove all elements = value, if count=0. But if count!=0 then it will
	 * remove first count number of elements from list
	 * 
	 * @param key
	 * @param count
	 * @param value
	 * @throws Exception
	 * 
	 */
	public Object removeFromList(String key, Long count, String value) throws Exception;

	/**
	 * Serialized Data Methods for List Data Structure
	 */
	public Long pushInListSerializedData(String key, Object value, String posName) throws Exception;

	public Object popFromListSerializedData(String key, String posName) throws Exception;

	/**
	 * Unlike removeFromList, which returns Object, this twin returns Long.
	 */
	public Long removeFromListSerializedData(String key, Long count, Object value) throws Exception;

	public Object setAtIndxInListSerializedData(String key, Long index, Object value) throws Exception;

	public List<Object> getListAllSerializedData(String key) throws Exception;

	public List<Object> getListSerializedData(String key, Long startIdx, Long endIdx) throws Exception;

}
