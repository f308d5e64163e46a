package com.lorlalio.framework.skeleton.template.es;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.lorlalio.framework.core.response.QueryParam;

import java.util.List;

/**
 * Stand-in for the framework's search-index query interface; EsIndexStandIn implements it.
 */
public interface IBaseEsQueryDao<T> {
    List<T> selectList(QueryParam param);

    IPage<T> selectPage(IPage<T> page, QueryParam param);
}
