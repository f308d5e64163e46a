package com.lorlalio.framework.skeleton.extdata.service.impl;

import com.lorlalio.foundation.metadata.vo.CustomBusinessDataVO;
import com.lorlalio.framework.core.response.CommonResponse;
import com.lorlalio.framework.skeleton.extdata.service.ICustomBusinessDataService;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the framework's extension-field service: keeps the data in the table
 * ejc_custom_businessdata of the service's own database (schema.sql).
 */
@Service
public class CustomBusinessDataServiceImpl implements ICustomBusinessDataService {
    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public CommonResponse<Map<Long, CustomBusinessDataVO>> queryCustomBusinessData(List<Long> businessIds) {
        Map<Long, CustomBusinessDataVO> data = new HashMap<>();
        jdbcTemplate.query("SELECT businessId, businessData FROM ejc_custom_businessdata WHERE businessId IN (:ids)",
                Collections.singletonMap("ids", businessIds), rs -> {
                    CustomBusinessDataVO vo = new CustomBusinessDataVO();
                    vo.setBusinessId(rs.getLong(1));
                    vo.setBusinessData(rs.getString(2));
                    data.put(vo.getBusinessId(), vo);
                });
        return new CommonResponse<>(true, data);
    }

    @Override
    public void saveOrUpdateData(List<CustomBusinessDataVO> data) {
        jdbcTemplate.batchUpdate("INSERT INTO ejc_custom_businessdata (businessId, businessData) VALUES (:businessId, :businessData)"
                + " ON DUPLICATE KEY UPDATE businessData = VALUES(businessData)", SqlParameterSourceUtils.createBatch(data));
    }

    @Override
    public void deleteCustomBusinessData(List<Long> businessIds) {
        jdbcTemplate.update("DELETE FROM ejc_custom_businessdata WHERE businessId IN (:ids)", Collections.singletonMap("ids", businessIds));
    }
}
