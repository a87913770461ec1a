package com.valdanix.util.redis;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's central cache, over Redis; values are stored as fastjson JSON text.
 */
@Service
public class RedisCentralCacheService implements ICentralCacheService {

    @Autowired
    private StringRedisTemplate redis;

    @Override
    public void putObject(String key, Object value) {
        redis.opsForValue().set(key, JSON.toJSONString(value));
    }

    @Override
    public void putObjectWithExpireTime(String key, Object value, long seconds) {
        redis.opsForValue().set(key, JSON.toJSONString(value), seconds, TimeUnit.SECONDS);
    }

    @Override
    public <T> T getObject(String key, Class<T> type) {
        String text = redis.opsForValue().get(key);
        return text == null ? null : JSON.parseObject(text, type);
    }

    @Override
    public void removeObject(String key) {
        redis.delete(key);
    }

    @Override
    public void removeObjectsByPrefix(String prefix) {
        redis.delete(redis.keys(prefix + "*"));
    }
}
