/*
 * Declares Redis set operations on a String key: add, list, count, remove and membership check.
 * Each comes in a String form and a SerializedData form taking Object members. Add and remove
 * accept several members in one call and report a Long; the membership checks report a boolean.
 */
package com.fenranex.redis.operations;

import java.util.Set;

public interface SetOperations {

	public Long addInSet(String key, String... members) throws Exception;

	public Set<String> getAllMemberFrmSet(String key) throws Exception;

	public Long getLengthOfSet(String key) throws Exception;

	public Long removeFrmSet(String key, String... members) throws Exception;

	public boolean isMemberExist(String key, String member) throws Exception;

	/**
	 * Serialized Data Methods for Sets Data Structure
	 */
	public Long addInSetSerializedData(String key, Object... members) throws Exception;

	public Set<Object> getAllMemberFrmSetSerializedData(String key) throws Exception;

	public Long getLengthOfSetSerializedData(String key) throws Exception;

	public Long removeFrmSetSerializedData(String key, Object... members) throws Exception;

	public boolean isMemberExistSerializedData(String key, Object member) throws Exception;
}
