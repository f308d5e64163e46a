package com.lorlalio.framework.skeleton.extdata.service;

import com.lorlalio.foundation.metadata.vo.CustomBusinessDataVO;
import com.lorlalio.framework.core.response.CommonResponse;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the framework's extension-field service: each business id's data, as JSON text.
 */
public interface ICustomBusinessDataService {
    CommonResponse<Map<Long, CustomBusinessDataVO>> queryCustomBusinessData(List<Long> businessIds);

    void saveOrUpdateData(List<CustomBusinessDataVO> data);

    void deleteCustomBusinessData(List<Long> businessIds);
}
