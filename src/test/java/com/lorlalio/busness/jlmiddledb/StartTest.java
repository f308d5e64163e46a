/*
 * Checks that the context starts and that the bean named keHuService is a KeHuServiceImpl whose
 * base mapper is a KeHuMapper.
 */
package com.lorlalio.busness.jlmiddledb;

import com.lorlalio.busness.jlmiddledb.mapper.KeHuMapper;
import com.lorlalio.busness.jlmiddledb.service.impl.KeHuServiceImpl;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class StartTest extends ServiceTestBase {
    @Autowired
    private ApplicationContext context;

    @Test
    void startsWithKeHuServiceJoinedToItsMapper() {
        // getBean with a type fails when the named bean has another type.
        KeHuServiceImpl keHuService = context.getBean("keHuService", KeHuServiceImpl.class);
        assertInstanceOf(KeHuMapper.class, keHuService.getBaseMapper());
    }
}
