package com.valdanix.util.redis;

/**
 * Stand-in for the maker's central cache: values are kept as JSON text under string keys.
 */
public interface ICentralCacheService {

    void putObject(String key, Object value);

    void putObjectWithExpireTime(String key, Object value, long seconds);

    /**
     * Returns null when nothing is stored under the key.
     */
    <T> T getObject(String key, Class<T> type);

    void removeObject(String key);

    void removeObjectsByPrefix(String prefix);
}
