package com.lorlalio.framework.cache.redis;

import java.util.function.Function;

import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Stand-in for the framework's Redis access: runs a call on a Jedis connection to the Redis that
 * the spring.redis settings name.
 */
@Component
public class CacheManager {
    private final JedisPool pool;

    public CacheManager(RedisProperties redis) {
        pool = new JedisPool(redis.getHost(), redis.getPort());
    }

    public <T> T execute(Function<Jedis, T> call) {
        try (Jedis jedis = pool.getResource()) {
            return call.apply(jedis);
        }
    }
}
