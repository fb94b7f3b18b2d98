/*
 * Declares Redis hash operations on a String key with String field names, in two groups: one with
 * String values, and the SerializedData group with Object values. Every method declares Exception.
 * The implementation in this document tries each configured connection in turn and catches command
 * errors, so callers get a default result instead of that exception.
 */
package com.fenranex.redis.operations;

import java.util.List;
import java.util.Map;

public interface HashOperations {

	public boolean addInHashes(String key, String field, String value) throws Exception;

	public Map<String, String> getAllHashes(String key) throws Exception;

	public Long getLengthOfHash(String key) throws Exception;

	public boolean isFieldExistInHash(String key, String field) throws Exception;

	public List<String> getValFromHash(String key) throws Exception;

	public Long deleteFromHash(String key, String... fields) throws Exception;

	public String getHashValue(String key, String field) throws Exception;

	/**
	 * Serialized Data Methods for Hashes Data Structure
	 */
	public boolean addInHashesSerializedData(String key, String field, Object value) throws Exception;

	public Map<String, Object> getAllHashesSerializedData(String key) throws Exception;

	public Long getLengthOfHashSerializedData(String key) throws Exception;

	public boolean isFieldExistInHashSerializedData(String key, String field) throws Exception;

	public List<Object> getValFromHashSerializedData(String key) throws Exception;

	public Long deleteFromHashSerializedData(String key, String... fields) throws Exception;

	public Object getHashValueSerializedData(String key, String field) throws Exception;

}
