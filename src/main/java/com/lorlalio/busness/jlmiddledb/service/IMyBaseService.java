/*
 * Extends MyBatis-Plus IService with overloads that add a boolean syncEs or isEs flag, so each
 * write or query call states whether the Es side is involved. It also declares QueryParam-driven
 * list and page queries. Only the contract is declared here; behaviour comes from the implementing
 * classes.
 */
package com.lorlalio.busness.jlmiddledb.service;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.lorlalio.framework.core.response.QueryParam;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface IMyBaseService<T> extends IService<T> {
    boolean setCustomField(T entity);

    boolean saveOrUpdate(T entity, boolean syncEs);

    boolean saveOrUpdateNoES(T entity);

    boolean saveOrUpdateBatch(List<T> entityList, int batchSize, boolean syncEs);

    T selectById(Serializable id);

    /**
     * The inner maps are LinkedHashMap, so the caller's insertion order of their entries is kept
     * for whatever consumes them.
     */
    T selectById(Serializable id, Map<String, LinkedHashMap<String, String>> subOrderMap);

    boolean removeById(Serializable id, boolean syncEs);

    boolean removeByMap(Map<String, Object> columnMap, boolean syncEs);

    boolean remove(Wrapper<T> wrapper, boolean syncEs);

    boolean removeByIds(Collection<? extends Serializable> idList, boolean syncEs);

    boolean update(T entity, Wrapper<T> updateWrapper, boolean syncEs);

    List<T> queryList(QueryParam queryParam, boolean isEs);

    IPage<T> queryPage(QueryParam queryParam, boolean isEs);

    /**
     * These overloads omit isEs, so the implementation chooses the source for callers that do not
     * pass the flag.
     */
    List<T> queryList(QueryParam queryParam);

    IPage<T> queryPage(QueryParam queryParam);

    Boolean viewSelf(String billTypeId);
}
