/*
 * Declares two connection policy constants, IP_BASED and FQDN_BASED, with no fields or behaviour.
 */
package com.fenranex.redis.policy;

public enum RedisConnectionPolicy {
IP_BASED,FQDN_BASED
}
