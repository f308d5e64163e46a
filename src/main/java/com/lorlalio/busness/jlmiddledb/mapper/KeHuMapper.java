/*
 * Registers a MyBatis mapper for KeHuEntity; every statement it offers is inherited from
 * BaseCrudMapper.
 */
package com.lorlalio.busness.jlmiddledb.mapper;

import com.lorlalio.busness.jlmiddledb.bean.KeHuEntity;
import com.lorlalio.framework.skeleton.template.BaseCrudMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface KeHuMapper extends BaseCrudMapper<KeHuEntity> {

}
