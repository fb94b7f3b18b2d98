/*
 * Declares Redis operations on single keys: setting, appending, reading, replacing and measuring
 * values, reading a key's type, and removing, checking and renaming keys, each in a String form
 * and a SerializedData form, plus expiry. In the SerializedData group only values become Object;
 * keys stay String, so the key-management methods there take the same arguments as their String
 * counterparts. Expiry can be set in seconds or milliseconds, and time to live read back in the
 * same two units.
 */
package com.fenranex.redis.operations;

public interface ValueOperations {

	public String setValue(String key, String value) throws Exception;

	public Long appendValue(String key, String value) throws Exception;

	public String getValue(String key) throws Exception;

	public String replaceValue(String key, String value) throws Exception;

	public Long getLength(String key) throws Exception;

	public String getKeyType(String key) throws Exception;

	public Long removeKey(String... keys) throws Exception;

	public Long isKeyExist(String... keys) throws Exception;

	public String renameKey(String oldKey, String newKey) throws Exception;

	/**
	 * Serialized Data Methods for Value Data Structure
	 */
	public String setValueSerializedData(String key, Object value) throws Exception;

	public Long appendValueSerializedData(String key, Object value) throws Exception;

	public Object getValueSerializedData(String key) throws Exception;

	public Object replaceValueSerializedData(String key, Object value) throws Exception;

	public Long getLengthSerializedData(String key) throws Exception;

	public String getKeyTypeSerializedData(String key) throws Exception;

	public Long removeKeySerializedData(String... keys) throws Exception;

	public Long isKeyExistSerializedData(String... keys) throws Exception;

	public String renameKeySerializedData(String oldKey, String newKey) throws Exception;

	/**
	 * Methods for Expire operations
	 */
	public boolean setExpireInSecond(String key, Long timeout) throws Exception;

	public boolean setExpireInMilliSecond(String key, Long timeout) throws Exception;

	public Long getTTLInSeconds(String key) throws Exception;

	public Long getTTLInMilliSecond(String key) throws Exception;
}
