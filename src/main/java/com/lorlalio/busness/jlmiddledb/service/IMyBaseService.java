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

/**
 * Extends MyBatis-Plus IService, so these overloads sit beside its standard CRUD methods.
 */
public interface IMyBaseService<T> extends IService<T> {
    boolean setCustomField(T data);

    /**
     * Overloads IService's saveOrUpdate(T); a call without the flag resolves to the IService
     * method, not this one.
     */
    boolean saveOrUpdate(T data, boolean isDefaultES);

    boolean saveOrUpdateNoES(T data);

    boolean saveOrUpdateBatch(List<T> entities, int batchSize, boolean isDefaultES);

    T selectById(Serializable id);

    T selectById(Serializable id, Map<String, LinkedHashMap<String, String>> parentInfos);

    boolean removeById(Serializable id, boolean isDefaultES);

    boolean removeByMap(Map<String, Object> columnMap, boolean isDefaultES);

    boolean remove(Wrapper<T> queryWrapper, boolean isDefaultES);

    boolean removeByIds(Collection<? extends Serializable> idList, boolean isDefaultES);

    boolean update(T data, Wrapper<T> updateWrapper, boolean isDefaultES);

    List<T> queryList(QueryParam param, boolean isNest);

    IPage<T> queryPage(QueryParam param, boolean isNest);

    List<T> queryList(QueryParam param);

    IPage<T> queryPage(QueryParam param);

    Boolean viewSelf(String desc);
}
