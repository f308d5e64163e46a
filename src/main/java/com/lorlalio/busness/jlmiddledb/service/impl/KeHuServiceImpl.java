/*
 * Spring service bean that serves KeHuEntity through KeHuMapper.
 */
package com.lorlalio.busness.jlmiddledb.service.impl;

import com.lorlalio.busness.jlmiddledb.bean.KeHuEntity;
import com.lorlalio.busness.jlmiddledb.mapper.KeHuMapper;
import com.lorlalio.busness.jlmiddledb.service.IKeHuService;

import org.springframework.stereotype.Service;

/**
 * It inherits every operation from MyBaseServiceImpl and adds none; the explicit name lets other
 * beans inject it as keHuService.
 */
@Service("keHuService")
public class KeHuServiceImpl extends MyBaseServiceImpl<KeHuMapper, KeHuEntity> implements IKeHuService {

}
