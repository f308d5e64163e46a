/*
 * Binds the generic contract of IMyBaseService to KeHuEntity without adding methods.
 */
package com.lorlalio.busness.jlmiddledb.service;

import com.lorlalio.busness.jlmiddledb.bean.KeHuEntity;

public interface IKeHuService  extends IMyBaseService<KeHuEntity> {
}
