package com.lorlalio.framework.skeleton.template.es;

import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.TableInfoHelper;

/**
 * Stand-in for the framework's table-info helper: the MyBatis-Plus TableInfo of a mapped entity.
 */
public class TableInfoTool {
    public static TableInfo initTableInfo(Class<?> clazz) {
        return TableInfoHelper.getTableInfo(clazz);
    }
}
