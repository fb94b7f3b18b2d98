package com.fenranex.redis.operations.impl;

import com.fenranex.redis.connection.RedisConnectionInfoWrapper;
import com.fenranex.redis.operations.ValueOperations;

import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.api.sync.RedisCommands;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class has implementation of value operations over the pooled Redis connection wrappers
 * Handles connection, executes command on the first wrapper that succeeds and returns value
 *
 */
public class ValueOperationsImpl implements ValueOperations {

    private static final Logger logger = Logger.getLogger(ValueOperationsImpl.class);
    /**
     * The only constructor overwrites this value, so the empty list assigned here is never used.
     */
    private List<RedisConnectionInfoWrapper> connectionInfoWrapperList = new ArrayList<RedisConnectionInfoWrapper>();

    public ValueOperationsImpl(List<RedisConnectionInfoWrapper> connectionInfoWrapperList) {
        // The list is stored as passed, not copied. Its order decides which wrapper is tried
        // first, and later changes the caller makes to it are seen here. A null list makes every
        // method throw NullPointerException at its loop.
        this.connectionInfoWrapperList = connectionInfoWrapperList;
    }

    /**
     * This method sets string value for specific key in Redis Data base.
     *
     * @param key for which string value to be set
     * @param value string value to be set
     * @return String , response message if key value set successfully or not
     * Example:
     * [127.0.0.1:6379] OK
     */
    @Override
    public String setValue(String key, String value) {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] setValue()");
        }
        String output = null;
        // Wrappers are tried in list order and only until one succeeds, so a write reaches a
        // single wrapper's server and later wrappers are never written. If every wrapper throws,
        // null is returned. An empty list returns null without contacting Redis.
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, String> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolConnections().borrowObject();
                RedisCommands<String, String> command = connection.sync();
                output = command.set(key, value);
                break;
            } catch (Exception e) {
                logger.error("Exception in setValue() : " + e);
            } finally {
                // This runs on every pass, including the successful one, because break leaves the
                // try through this finally. A borrowed connection therefore always goes back to the
                // pool of the wrapper it came from.
                if (connection != null)
                    connectionInfoWrapper.getPoolConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method appends string value mapped to specific key, if key not exists sets to "" and appends to it
     *
     * @param key for which string value to be append
     * @param value string value to be append
     * @return long , length of string after appending new string to old in first it will be same as appending
     * string length
     * Example:
     * [127.0.0.1:6379] 5
     * if executed more than one time length will be continuous increasing
     */
    @Override
    public Long appendValue(String key, String value) {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] appendValue()");
        }
        // This stays 0 only when every wrapper failed or an empty value was appended to a missing
        // key.
        Long output = 0L;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, String> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolConnections().borrowObject();
                RedisCommands<String, String> command = connection.sync();
                // A missing key is treated as an empty string. With "abc" stored, appending "de"
                // returns 5, and a first append of "ABCDE" to a missing key also returns 5.
                output = command.append(key, value);
                break;
            } catch (Exception e) {
                logger.error("Exception in appendValue() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method get string value mapped to specific key
     * @param key for which string value to get
     * @return string value assigned to specific key
     * Example:
     * [127.0.0.1:6379] ABCDEF
     */
    @Override
    public String getValue(String key) {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] getValue()");
        }
        String output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, String> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolConnections().borrowObject();
                RedisCommands<String, String> command = connection.sync();
                // Null means either that the key is missing or that every wrapper failed. A key
                // holding a list, set or hash gets an error reply, which moves on to the next
                // wrapper.
                output = command.get(key);
                break;
            } catch (Exception e) {
                logger.error("Exception in getValue() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method sets string value for specific key in Redis database, return old string value assigned to key
     * @param key for which string value to be set
     * @param value string value to be set
     * @return old string value , assigned to key
     * Example:
     * [127.0.0.1:6379] ABC
     */
    @Override
    public String replaceValue(String key, String value) {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] replaceValue()");
        }
        String output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, String> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolConnections().borrowObject();
                RedisCommands<String, String> command = connection.sync();
                // GETSET replies null when the key did not exist, so null covers both a new key
                // and a failure on every wrapper.
                output = command.getset(key, value);
                break;
            } catch (Exception e) {
                logger.error("Exception in replaceValue() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method returns string length of string value assigned to specific key in Redis database
     * @param key for which string length to get
     * @return length of string value assigned to specific key in Redis database
     * Example:
     * [127.0.0.1:6379] 6
     */
    @Override
    public Long getLength(String key) {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] getLength()");
        }
        Long output = 0L;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, String> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolConnections().borrowObject();
                RedisCommands<String, String> command = connection.sync();
                // STRLEN is 0 for a missing key. A result of 0 therefore covers a missing key, an
                // empty string and a failure on every wrapper.
                output = command.strlen(key);
                break;
            } catch (Exception e) {
                logger.error("Exception in getLength() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method returns type of key in Redis database
     * @param key for which string type to get
     * @return type of key in Redis database
     * Example:
     * [127.0.0.1:6379] string
     * Type can be string, list, set, zset or hash
     */
    @Override
    public String getKeyType(String key) {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] getKeyType()");
        }
        String output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, String> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolConnections().borrowObject();
                RedisCommands<String, String> command = connection.sync();
                // TYPE replies "none" for a missing key, so null here only comes from every
                // wrapper failing.
                output = command.type(key);
                break;
            } catch (Exception e) {
                logger.error("Exception in getKeyType() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method delete keys from Redis database
     * @param keys to delete from Redis database
     * @return number of keys that were removed
     * Example:
     * [127.0.0.1:6379] 1
     */
    @Override
    public Long removeKey(String... keys) {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] removeKey()");
        }
        // A result of 0 means either that no key was removed or that every wrapper failed.
        Long output = 0L;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, String> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolConnections().borrowObject();
                RedisCommands<String, String> command = connection.sync();
                // An empty keys array makes the command fail on each wrapper, so the result stays
                // 0.
                output = command.del(keys);
                break;
            } catch (Exception e) {
                logger.error("Exception in removeKey() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method check whether keys exist or not in Redis database
     * @param keys to check in Redis database
     * @return number of given keys that exist
     * Example:
     * [127.0.0.1:6379] 1
     */
    @Override
    public Long isKeyExist(String... keys) {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] isKeyExist()");
        }
        // This stays 0 when every wrapper fails, the same value a successful check gives when none
        // of the keys exist.
        Long output = 0L;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, String> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolConnections().borrowObject();
                RedisCommands<String, String> command = connection.sync();
                // Redis counts a key once for each time it is named. For example, isKeyExist("a",
                // "a", "b") with only "a" present returns 2.
                output = command.exists(keys);
                break;
            } catch (Exception e) {
                logger.error("Exception in isKeyExist() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method rename key of Redis database
     * @param key to rename key of Redis database
     * @param newKey to replace old key of Redis dataBase
     * @return OK after successfully renaming
     * Example:
     * [127.0.0.1:6379] OK
     */
    @Override
    public String renameKey(String key, String newKey) {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] renameKey()");
        }
        String output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, String> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolConnections().borrowObject();
                RedisCommands<String, String> command = connection.sync();
                // RENAME gets an error reply when key does not exist. That error is caught below
                // like a connection failure and retried on the next wrapper, so the result ends as
                // null.
                output = command.rename(key, newKey);
                break;
            } catch (Exception e) {
                logger.error("Exception in renameKey() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method sets object value for specific key in Redis database in serialized form
     * @param key for which object value to be set
     * @param value object which needs to be serialized
     * @return response message if value set successfully or not
     * Example:
     * [127.0.0.1:6379] OK
     */
    @Override
    public String setValueSerializedData(String key, Object value) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] setValueSerializedData()");
        }
        String output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            // This borrows from the wrapper's serialized pool, the one all *SerializedData methods
            // use, not the string pool used by setValue.
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                output = commands.set(key, value);
                break;
            } catch (Exception e) {
                logger.error("Exception in setValueSerializedData() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method appends object value mapped to specific key, if key not exists sets to "" and appends to it
     * @param key for which object to be append
     * @param value serialized object to be append
     * @return long , length of object after appending new string to old in first it will be same as appending
     * string length
     * Example:
     * [127.0.0.1:6379] 5
     * if executed more than one time length will be continuous increasing
     */
    @Override
    public Long appendValueSerializedData(String key, Object value) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] appendValueSerializedData()");
        }
        Long output = 0L;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                // The stored bytes are extended with the encoded form of value. The returned
                // length counts the bytes of the whole stored value, not objects.
                output = commands.append(key, value);
                break;
            } catch (Exception e) {
                logger.error("Exception in appendValueSerializedData() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method get object value mapped to specific key
     * @param key for which object value to get
     * @return object value assigned to specific key
     */
    @Override
    public Object getValueSerializedData(String key) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] getValueSerializedData()");
        }
        Object output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                // Null means either that the key is missing or that every wrapper failed.
                output = commands.get(key);
                break;
            } catch (Exception e) {
                logger.error("Exception in getValueSerializedData() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /** This method sets object value for specific key in Redis database, return old object value assigned to key
     * @param key for which object value to be set
     * @param value object value to be set
     * @return old object value , assigned to key
     */
    @Override
    public Object replaceValueSerializedData(String key, Object value) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] replaceValueSerializedData()");
        }
        Object output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                // The old value is returned decoded, or null when the key did not exist or every
                // wrapper failed.
                output = commands.getset(key, value);
                break;
            } catch (Exception e) {
                logger.error("Exception in replaceValueSerializedData() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method returns length of object to which specific key is mapped, here length return length of serialized data
     * @param key for which length to get
     * @return length of serialized object value assigned to specific key in Redis database
     * Example:
     * [127.0.0.1:6379] 100
     */
    @Override
    public Long getLengthSerializedData(String key) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] getLengthSerializedData()");
        }
        Long output = 0L;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                // This is the byte length of the stored encoded value, not a size of the object.
                output = commands.strlen(key);
                break;
            } catch (Exception e) {
                logger.error("Exception in getLengthSerializedData() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method returns type of key in Redis database that is mapped through serialized value
     * @param key for which string type to get
     * @return type of key in Redis database
     * Example:
     * [127.0.0.1:6379] string
     * Type can be string, list, set, zset or hash
     */
    @Override
    public String getKeyTypeSerializedData(String key) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] getKeyTypeSerializedData()");
        }
        String output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                output = commands.type(key);
                break;
            } catch (Exception e) {
                logger.error("Exception in getKeyTypeSerializedData() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /** 
     *This method delete keys from Redis database that are mapped through serialized value
     * @param keys to delete from Redis database
     * @return number of keys that were removed
     * Example:
     * [127.0.0.1:6379] 1
     */
    @Override
    public Long removeKeySerializedData(String... keys) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] removeKeySerializedData()");
        }
        Long output = 0L;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                output = commands.del(keys);
                break;
            } catch (Exception e) {
                logger.error("Exception in removeKeySerializedData() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     *  This method check whether keys that are mapped through serialized value, exist or not in Redis database
     * @param keys to check in Redis database
     * @return number of given keys that exist
     * Example:
     * [127.0.0.1:6379] 1
     */
    @Override
    public Long isKeyExistSerializedData(String... keys) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] isKeyExistSerializedData()");
        }
        Long output = 0L;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                output = commands.exists(keys);
                break;
            } catch (Exception e) {
                logger.error("Exception in isKeyExistSerializedData() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     *  This method rename key of Redis database through serialized value
     * @param key to rename key of Redis database
     * @param newKey to replace old key of Redis dataBase
     * @return OK after successfully renaming
     * Example:
     * [127.0.0.1:6379] OK
     */
    @Override
    public String renameKeySerializedData(String key, String newKey) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] renameKeySerializedData()");
        }
        String output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                output = commands.rename(key, newKey);
                break;
            } catch (Exception e) {
                logger.error("Exception in renameKeySerializedData() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method Set the time-to-live for specific key in seconds
     * @param key to be set time-to-live
     * @param seconds time-to-live for the specific key
     * @return true if successfully set
     */
    @Override
    public boolean setExpireInSecond(String key, Long seconds) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] setExpireInSecond()");
        }
        // The result is false both when Redis reports that the key does not exist and when every
        // wrapper failed.
        boolean output = false;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            // This uses the serialized pool even though only the key and a number are sent.
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                // The time-to-live is given in seconds. For example, 30 makes the key expire about
                // 30 seconds after this call.
                output = commands.expire(key, seconds);
                break;
            } catch (Exception e) {
                logger.error("Exception in setExpireInSecond() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method Set the time-to-live for specific key in milliseconds
     * @param key to be set time-to-live
     * @param milliseconds time-to-live for the specific key
     * @return true if successfully set
     */
    @Override
    public boolean setExpireInMilliSecond(String key, Long milliseconds) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] setExpireInMilliSecond()");
        }
        // The result is false both when Redis reports that the key does not exist and when every
        // wrapper failed.
        boolean output = false;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            // This uses the serialized pool even though only the key and a number are sent.
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                // The time-to-live is given in milliseconds. For example, 1500 makes the key
                // expire about 1.5 seconds after this call.
                output = commands.pexpire(key, milliseconds);
                break;
            } catch (Exception e) {
                logger.error("Exception in setExpireInMilliSecond() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;

    }

    /**
     * This method returns remaining time-to-live for specific key in milliseconds
     * @param key mapped to serialized object
     * @return time-to-live for specific key in milliseconds, [-1] if key exists but has no associated expire,
     *           [-2] if the key does not exists
     */
    @Override
    public Long getTTLInMilliSecond(String key) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] getTTLInMilliSecond()");
        }
        // This starts as null rather than 0, so a failure on every wrapper can be told apart from
        // the -1 and -2 replies.
        Long output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                // The reply is in milliseconds. A key with 1500 ms left returns about 1500, while
                // -1 and -2 come from Redis for a key without expiry and for a missing key.
                output = commands.pttl(key);
                break;
            } catch (Exception e) {
                logger.error("Exception in getTTLInMilliSecond() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;
    }

    /**
     * This method return the rest time to live of a object
     * @param key to check the stored ttl
     * @return time-to-live for specific key in seconds, [-1] if key exists but has no associated expire,
     *          [-2] if the key does not exist
     */
    @Override
    public Long getTTLInSeconds(String key) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("Inside [Redis Client] getTTLInSeconds()");
        }
        // This starts as null rather than 0, so a failure on every wrapper can be told apart from
        // the -1 and -2 replies.
        Long output = null;
        for (RedisConnectionInfoWrapper connectionInfoWrapper : connectionInfoWrapperList) {
            StatefulRedisConnection<String, Object> connection = null;
            try {
                connection = connectionInfoWrapper.getPoolSerializedConnections().borrowObject();
                RedisCommands<String, Object> commands = connection.sync();
                // The reply is in whole seconds, so a key that getTTLInMilliSecond reports with
                // 1500 ms left shows only a one- or two-second figure here.
                output = commands.ttl(key);
                break;
            } catch (Exception e) {
                logger.error("Exception in getTTLInSeconds() : " + e);
            } finally {
                if (connection != null)
                    connectionInfoWrapper.getPoolSerializedConnections().returnObject(connection);
            }
        }
        return output;

    }

}
