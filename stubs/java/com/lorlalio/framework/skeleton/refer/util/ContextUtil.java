package com.lorlalio.framework.skeleton.refer.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the framework's bean lookup: a bean of the running application context, or null
 * when it has none of that name.
 */
@Component
public class ContextUtil implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(String name, Class<T> type) {
        return context.containsBean(name) ? context.getBean(name, type) : null;
    }
}
