package com.lorlalio.framework.skeleton.template;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * Stand-in for the framework's mapper base: the MyBatis-Plus BaseMapper, nothing added.
 */
public interface BaseCrudMapper<T> extends BaseMapper<T> {
}
