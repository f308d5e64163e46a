package com.lorlalio.busness.jlmiddledb;

import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Starts the service; also scans the framework's packages (the stand-ins in stubs/).
 */
@SpringBootApplication(scanBasePackages = {"com.lorlalio.busness.jlmiddledb", "com.lorlalio.framework"})
public class JlMiddleDbApplication {

    public static void main(String[] args) {
        SpringApplication.run(JlMiddleDbApplication.class, args);
    }

    /**
     * Pages and counts for IService.page.
     */
    @Bean
    public PaginationInterceptor paginationInterceptor() {
        return new PaginationInterceptor();
    }

    /**
     * Keys and values as plain text, as other services and redis-cli write the bill purviews.
     */
    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        template.setDefaultSerializer(RedisSerializer.string());
        return template;
    }
}
