package com.lorlalio.framework.skeleton.template.es;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.lorlalio.framework.core.response.Parameter;
import com.lorlalio.framework.core.response.QueryParam;
import com.lorlalio.framework.mq.common.MqMessage;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.stream.Collectors;

import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.beans.factory.InjectionPoint;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
 * Stand-in for Elasticsearch and the framework's indexer: consumes the sync messages from the queue
 * named by spring.application.name into an in-memory index per index name, documents keyed by id,
 * and gives each service an IBaseEsQueryDao for its own entity type over that index.
 */
@Configuration
public class EsIndexStandIn {
    /**
     * The index lives only in this process's memory, keyed by the id as text, so it starts empty
     * and is lost on every restart, unlike Elasticsearch, which keeps its indexes on disk across
     * restarts.
     */
    private final Map<String, Map<String, JSONObject>> indexes = new ConcurrentHashMap<>();

    private Map<String, JSONObject> index(String indexName) {
        return indexes.computeIfAbsent(indexName, name -> new ConcurrentSkipListMap<>());
    }

    /**
     * The messages are Java-serialized framework objects; these are the classes read back.
     */
    @Bean
    public MessageConverter frameworkMessageConverter() {
        SimpleMessageConverter converter = new SimpleMessageConverter();
        converter.setAllowedListPatterns(Collections.singletonList("com.lorlalio.framework.*"));
        return converter;
    }

    @RabbitListener(queuesToDeclare = @Queue("${spring.application.name}"))
    public void apply(MqMessage message) {
        EsEntity change = (EsEntity) message.getBody();
        Map<String, JSONObject> index = index(change.getIndexName());
        switch (change.getType()) {
            case "insertOrUpdateOne":
                JSONObject document = JSON.parseObject(change.getContent());
                index.put(document.getString("id"), document);
                break;
            case "insertOrUpdateBatch":
                JSON.parseArray(change.getContent(), JSONObject.class).forEach(d -> index.put(d.getString("id"), d));
                break;
            case "deleteById":
                index.remove(change.getContent());
                break;
            case "deleteBatch":
                JSON.parseArray(change.getContent()).forEach(id -> index.remove(String.valueOf(id)));
                break;
            default:
        }
    }

    @Bean
    @Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
    @SuppressWarnings("unchecked")
    public <T> IBaseEsQueryDao<T> esQueryDao(InjectionPoint injectionPoint) {
        Class<T> type = (Class<T>) ((DependencyDescriptor) injectionPoint).getResolvableType().resolveGeneric(0);
        return new IBaseEsQueryDao<T>() {
            @Override
            public List<T> selectList(QueryParam param) {
                return index(TableInfoTool.initTableInfo(type).getTableName()).values().stream()
                        .filter(document -> param.getParams().entrySet().stream()
                                .filter(p -> "eq".equals(p.getValue().getType()))
                                .allMatch(p -> matches(document, p.getKey(), p.getValue())))
                        .map(document -> document.toJavaObject(type))
                        .collect(Collectors.toList());
            }

            @Override
            public IPage<T> selectPage(IPage<T> page, QueryParam param) {
                List<T> all = selectList(param);
                int from = (int) Math.min(page.offset(), all.size());
                page.setTotal(all.size());
                return page.setRecords(all.subList(from, (int) Math.min(from + page.getSize(), all.size())));
            }
        };
    }

    private static boolean matches(JSONObject document, String key, Parameter parameter) {
        Object value = document.entrySet().stream()
                .filter(e -> fieldName(e.getKey()).equals(fieldName(key)))
                .map(Map.Entry::getValue).findFirst().orElse(null);
        return Objects.equals(Objects.toString(value, null), Objects.toString(parameter.getValue(), null));
    }

    private static String fieldName(String name) {
        return name.replace("_", "").toLowerCase();
    }
}
