/*
 * Minimal string key-value store with expiry in seconds and numeric increments.
 */
package com.gardevik.paas.colibri.check;

public interface KvService {

	public String put(String key, String value, int expire);

	public String get(String key);

	public Long incr(String key);

	public Long incrBy(String key, int increment);

}
