/*
 * Base MyBatis-Plus service that adds master-detail persistence, optional custom-field storage,
 * search-index sync messages and dynamic query building on top of ServiceImpl. Saving, reading and
 * removing a master entity uses reflection to walk its @SubEntity list fields, finds each child
 * table's service bean by name and runs the child rows through that service. When
 * extend.field.mode is on, custom fields are stored as JSON through customBusinessDataService,
 * keyed by row id, and failures there are logged rather than thrown. When syncEs is true, a
 * successful database write is followed by an EsEntity message sent through RabbitTemplate with
 * the application name as routing key. Queries turn a QueryParam into a QueryWrapper, or hand it
 * to the ES DAO, after checking column names and raw SQL fragments against regex patterns and
 * applying a view-own-records rule read from Redis.
 */
package com.lorlalio.busness.jlmiddledb.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.ReflectionKit;
import com.baomidou.mybatisplus.core.toolkit.TableInfoHelper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.lorlalio.busness.jlmiddledb.service.IMyBaseService;
import com.lorlalio.foundation.metadata.vo.CustomBusinessDataVO;
import com.lorlalio.framework.cache.redis.CacheManager;
import com.lorlalio.framework.core.context.InvocationInfoProxy;
import com.lorlalio.framework.core.exception.BusinessException;
import com.lorlalio.framework.core.kit.collection.ListUtil;
import com.lorlalio.framework.core.response.CommonResponse;
import com.lorlalio.framework.core.response.ComplexParam;
import com.lorlalio.framework.core.response.Parameter;
import com.lorlalio.framework.core.response.QueryParam;
import com.lorlalio.framework.mq.common.MqMessage;
import com.lorlalio.framework.skeleton.extdata.service.ICustomBusinessDataService;
import com.lorlalio.framework.skeleton.refer.util.ContextUtil;
import com.lorlalio.framework.skeleton.template.BaseCrudMapper;
import com.lorlalio.framework.skeleton.template.BaseEntity;
import com.lorlalio.framework.skeleton.template.annotation.SubEntity;
import com.lorlalio.framework.skeleton.template.es.EsEntity;
import com.lorlalio.framework.skeleton.template.es.IBaseEsQueryDao;
import com.lorlalio.framework.skeleton.template.es.TableInfoTool;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * M is the entity's mapper and T the entity. The reflection below looks up getId, getRowState,
 * setRowState, setDr, getCreateUserCode, setCreateUserCode, setUpdateUserCode, getCustomField and
 * setCustomField with getDeclaredMethod on the entity's direct superclass, so those methods must
 * be declared exactly there.
 */
public class MyBaseServiceImpl <M extends BaseCrudMapper<T>, T> extends ServiceImpl<M, T> implements IMyBaseService<T> {

    /**
     * getClass() gives the logger the concrete subclass name, not this base class.
     */
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Prefix of the Redis key that viewSelf reads; the tenant id, ":" and the bill type id are
     * appended to it.
     */
    public static final String CURRENT_USER_BILL_PURVIEW = "CURRENT_USER_BILL_PURVIEW:";

    /**
     * Prefix of the Redis set of the current user's role ids; viewSelf appends "userid-tenantid".
     */
    private static final String CURRENTUSER_ROLE_KEY = "currentuser_role_key:";

    /**
     * Placeholder written into both createUserCode and updateUserCode of child rows that arrive
     * without a creator.
     */
    private static final String SUBTABLE_OPERATE_USER = "subtable_operate_user";

    /**
     * Carries every search-index sync message; convertAndSend(String, Object) treats the string as
     * a routing key on the default exchange.
     */
    @Autowired
    private RabbitTemplate rabbitTemplate;

    /**
     * Used in place of the mapper when a query is called with isEs true.
     */
    @Autowired
    private IBaseEsQueryDao<T> baseEsQueryDao;

    /**
     * Reads, writes and deletes custom-field JSON keyed by business row id.
     */
    @Autowired
    private ICustomBusinessDataService customBusinessDataService;

    /**
     * Runs raw jedis commands; viewSelf uses it to read the user's role set.
     */
    @Autowired
    private CacheManager cacheManager;

    /**
     * Reads the per-bill permission JSON in viewSelf.
     */
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;


    /**
     * Routing key for every sync message this service sends.
     */
    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * Defaults to false when the property is missing, so the unboxing in the if checks never meets
     * null from configuration.
     */
    @Value("${extend.field.mode:false}")
    private Boolean extFieldsMode;

    @Override
    public boolean setCustomField(T entity){
        // With the mode off nothing is looked up and the method returns false.
        if (extFieldsMode) {
            try {
                Class<?> mainClass = entity.getClass();
                // The id getter must be declared on the direct superclass; one declared on the
                // entity itself or higher up is not found and ends in the warning below.
                Method mainPkIdMethod = mainClass.getSuperclass().getDeclaredMethod("getId");
                // The cast requires a Long primary key.
                Long id = (Long) mainPkIdMethod.invoke(entity);
                List<Long> businessIdList = new ArrayList<>();
                businessIdList.add(id);
                CommonResponse<Map<Long, CustomBusinessDataVO>> mainCustomBusinessDataResponse = customBusinessDataService.queryCustomBusinessData(businessIdList);
                if (mainCustomBusinessDataResponse.isSuccess()) {
                    Map<Long, CustomBusinessDataVO> mainCustomBusinessDataMap = mainCustomBusinessDataResponse.getData();
                    // A success response with an empty map leaves the entity untouched and returns
                    // false.
                    if (!mainCustomBusinessDataMap.isEmpty()) {
                        CustomBusinessDataVO customBusinessDataVo = mainCustomBusinessDataMap.get(id);
                        // The setter takes a Map, which lets the parsed JSONObject be passed
                        // straight in.
                        Method customFieldMethod = mainClass.getSuperclass().getDeclaredMethod("setCustomField", Map.class);
                        JSONObject object = JSONObject.parseObject(customBusinessDataVo.getBusinessData());
                        customFieldMethod.invoke(entity, object);
                        // true is returned only when a stored JSON value was found and assigned.
                        return true;
                    }
                }
            } catch (Exception e) {
                // Every failure here, including a missing method or a map with no entry for this
                // id, is logged as a warning and the method returns false.
                logger.warn("扩展数据存储或读取失败， 如果有使用扩展字段，请在您的微服务数据库中建立ejc_custom_businessdata表");
            }
        }
        return false;
    };

    @Override
    @Transactional
    public boolean saveOrUpdate(T entity, boolean syncEs) {
        // insert or update decided by MyBatis-Plus from the key; a false result goes to the else
        // branch, which throws a BusinessException telling the user someone else changed the data.
        boolean isSuccess = super.saveOrUpdate(entity);
        if (isSuccess) {
            Class<?> mainClass = entity.getClass();
            TableInfo tableInfo = TableInfoHelper.getTableInfo(mainClass);
            // The master key is read through the getter of TableInfo's key property, and this
            // value is written into each child's parent-id field.
            Object pid = ReflectionKit.getMethodValue(mainClass, entity, tableInfo.getKeyProperty());
            List<Field> subFieldsList = new ArrayList<>();
            // getDeclaredFields sees only the concrete class, so @SubEntity fields declared in a
            // superclass are not cascaded.
            Field[] fields = mainClass.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(SubEntity.class)) {
                    subFieldsList.add(field);
                }
            }
            if (ListUtil.isNotEmpty(subFieldsList)) {
                subFieldsList.forEach(subField -> {
                    String fieldName = subField.getName();
                    try {
                        // The getter name is built from the field name, e.g. field detailList
                        // gives getDetailList, and it must be declared on the entity class itself.
                        Method getter = mainClass.getDeclaredMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
                        // The same list object held by the entity is changed below by removeAll,
                        // so it must be modifiable, and after the call the caller's entity no
                        // longer holds the deleted rows.
                        List<T> subList = (List<T>) getter.invoke(entity);
                        // 扩展字段操作相关集合
                        List<CustomBusinessDataVO> subCustomBusinessDataVos = new ArrayList<>();
                        // A null or empty child list skips this field entirely, so existing child
                        // rows in the database are left as they are.
                        if (!ListUtil.isEmpty(subList)) {
                            SubEntity subEntity = subField.getAnnotation(SubEntity.class);
                            List<T> delSubList = new ArrayList<>();
                            List<Object> delSubListIds = new ArrayList<>();
                            for (int i = 0; i < subList.size(); i++) {
                                T s = subList.get(i);
                                //1.设置从表pid
                                String pidName = subEntity.pidName();
                                // The check runs per row, but any blank pidName throws on the
                                // first row, before any child write.
                                if (StringUtils.isBlank(pidName)) {
                                    throw new BusinessException("字段【" + fieldName + "】注解SubEntity未设置pidName！");
                                }
                                Class<?> subClass = s.getClass();
                                try {
                                    // The parent-id setter must take a Long, e.g. pidName billId
                                    // resolves to setBillId(Long).
                                    Method subPid = subClass.getDeclaredMethod("set" + pidName.substring(0, 1).toUpperCase() + pidName.substring(1), Long.class);
                                    subPid.invoke(s, pid);
                                    //2.判断是否附件删除的从表数据，是则放入delSubListIds
                                    Method getRowState = subClass.getSuperclass().getDeclaredMethod("getRowState");
                                    // A row state of "del" marks the child for deletion; any other
                                    // value is cleared below.
                                    String rowState = (String)getRowState.invoke(s);

                                    if (StringUtils.isNotBlank(rowState) && "del".equals(rowState)) {
                                        // dr is set to 1 on the in-memory row, and its key is kept
                                        // so the row can be deleted through the child service
                                        // after the saves.
                                        Method setDr = subClass.getSuperclass().getDeclaredMethod("setDr", Integer.class);
                                        setDr.invoke(s, 1);
                                        TableInfo subtableInfo = TableInfoHelper.getTableInfo(subClass);
                                        Object idVal = ReflectionKit.getMethodValue(subClass, s,subtableInfo.getKeyProperty());
                                        delSubListIds.add(idVal);
                                        delSubList.add(s);
                                    } else {
                                        Method setRowState = subClass.getSuperclass().getDeclaredMethod("setRowState", String.class);
                                        // Clearing the state means every row kept in the list
                                        // reaches the custom-field loop with a null state, not
                                        // "del".
                                        setRowState.invoke(s, (String) null);
                                    }
                                    //3.判断是否存在 CreateUserCode 创建人
                                    Method getCreateUserCode = subClass.getSuperclass().getDeclaredMethod("getCreateUserCode");
                                    String subCreateUserCode = (String) getCreateUserCode.invoke(s);
                                    // Rows that already have a creator keep both their create and
                                    // update user codes.
                                    if (StringUtils.isBlank(subCreateUserCode)){
                                        Method setCreateUserCode = subClass.getSuperclass().getDeclaredMethod("setCreateUserCode", String.class);
                                        setCreateUserCode.invoke(s, SUBTABLE_OPERATE_USER);

                                        Method setUpdateUserCode = subClass.getSuperclass().getDeclaredMethod("setUpdateUserCode", String.class);
                                        setUpdateUserCode.invoke(s, SUBTABLE_OPERATE_USER);
                                    }
                                } catch (NoSuchMethodException e){
                                    throw new BusinessException("类【" + subClass + "】的字段【" + pidName + "】未设置get方法！");
                                } catch (IllegalAccessException e){
                                    throw new BusinessException("类【" + subClass + "】的字段【" + pidName + "】的get方法需要设置成public属性！");
                                } catch (InvocationTargetException e){
                                    throw new BusinessException("类【" + subClass + "】的字段【" + pidName + "】的get方法调用失败！");
                                }
                            }

                            // The service name is read after the row loop, so a blank name throws
                            // after the rows have already been changed in memory.
                            String serviceName = subEntity.serviceName();
                            if(StringUtils.isBlank(serviceName)){
                                throw new BusinessException("子表字段【" + fieldName + "】注解SubEntity未设置子表实现类服务名！");
                            }
                            // The child service is a Spring bean looked up by name; it must be a
                            // MyBaseServiceImpl.
                            MyBaseServiceImpl subService = ContextUtil.getBean(serviceName, MyBaseServiceImpl.class);
                            if(subService == null){
                                throw new BusinessException("字段【" + fieldName + "】子表没有实现类！");
                            }

                            // removeAll depends on the entity's equals; it leaves in the list only
                            // the rows to insert or update.
                            subList.removeAll(delSubList);
                            if (!ListUtil.isEmpty(subList)) {
                                // The single-argument overload inherited from ServiceImpl is
                                // called, so the children get no cascade of their own and no sync
                                // message. The custom-field loop reads ids after this call, so it
                                // sees the ids the batch save assigned.
                                subService.saveOrUpdateBatch(subList);
                                // 对子表的扩展字段进行操作
                                if (extFieldsMode) {
                                    for (int i = 0; i < subList.size(); i++) {
                                        T s = subList.get(i);
                                        Class<?> subClass = s.getClass();
                                        Method getRowState = subClass.getSuperclass().getDeclaredMethod("getRowState");
                                        String rowState = (String)getRowState.invoke(s);
                                        if (!Objects.equals("del", rowState)) {
                                            Method customFieldMethod = subClass.getSuperclass().getDeclaredMethod("getCustomField");
                                            Map<String, Object> subCustomFieldMap = (Map<String, Object>) customFieldMethod.invoke(s);
                                            // Only children whose custom-field map is non-empty
                                            // produce a record; the others keep whatever stored
                                            // data they had.
                                            if (subCustomFieldMap != null && !subCustomFieldMap.isEmpty()) {
                                                CustomBusinessDataVO subCustomBusinessDataVO = new CustomBusinessDataVO();
                                                Method subPkIdMethod = subClass.getSuperclass().getDeclaredMethod("getId");
                                                Long businessId = (Long) subPkIdMethod.invoke(s);
                                                subCustomBusinessDataVO.setBusinessId(businessId);
                                                subCustomBusinessDataVO.setBusinessData(JSON.toJSONString(subCustomFieldMap));
                                                subCustomBusinessDataVos.add(subCustomBusinessDataVO);
                                            }
                                        }
                                    }

                                }
                            }
                            if (!ListUtil.isEmpty(delSubListIds)) {
                                // The inherited single-argument removeByIds is called, so a
                                // deleted child's own sub-entities and custom data are not touched
                                // here.
                                subService.removeByIds(delSubListIds);
                            }
                            // A failure while storing child custom fields is logged and does not
                            // undo the saved rows.
                            try {
                                if (extFieldsMode && !ListUtil.isEmpty(subCustomBusinessDataVos)) {
                                    customBusinessDataService.saveOrUpdateData(subCustomBusinessDataVos);
                                }
                            } catch (Exception e) {
                                logger.warn("扩展数据存储或读取失败， 如果有使用扩展字段，请在您的微服务数据库中建立ejc_custom_businessdata表");
                            }
                        }
                    } catch (NoSuchMethodException e) {
                        throw new BusinessException("子表字段【" + fieldName + "】未设置get方法！");
                    } catch (IllegalAccessException e) {
                        throw new BusinessException("子表字段【" + fieldName + "】的get方法需要设置成public属性！");
                    } catch (InvocationTargetException e) {
                        throw new BusinessException("子表字段【" + fieldName + "】的get方法调用失败！");
                    }
                });
            }
            // isSuccess is always true at this point. The whole master entity is serialized as the
            // message content, together with any child lists it holds.
            if(isSuccess && syncEs){
                // The index name is the table name that TableInfoTool resolves for the entity
                // class.
                TableInfo esTableInfo = TableInfoTool.initTableInfo(entity.getClass());
                String indexName = esTableInfo.getTableName();
                EsEntity esEntity = new EsEntity();
                esEntity.setIndexName(indexName);
                esEntity.setType("insertOrUpdateOne");
                esEntity.setContent(JSON.toJSONString(entity));
                MqMessage mqMessage = new MqMessage();
                mqMessage.setBody(esEntity);
                rabbitTemplate.convertAndSend(applicationName, mqMessage);
            }
        }else{
            throw new BusinessException("数据已被您的同事修改，请刷新页面获取最新数据再保存！");
        }
        // A failed save throws instead of returning, so callers get true back.
        return isSuccess;
    }

    @Override
    public boolean saveOrUpdateNoES(T entity) {
        // Same cascade and custom-field handling as saveOrUpdate, but no sync message.
        return saveOrUpdate(entity, false);
    }

    @Override
    public boolean saveOrUpdateBatch(List<T> entityList, int batchSize, boolean syncEs) {
        // No child cascade and no custom-field handling happen here, only the batch write.
        boolean isSuccess = super.saveOrUpdateBatch(entityList, batchSize);
        if(isSuccess && syncEs){
            // The index is resolved from the first element's class, so the list is taken to hold a
            // single entity type, and the whole list goes out as one message.
            TableInfo tableInfo = TableInfoTool.initTableInfo(entityList.get(0).getClass());
            String indexName = tableInfo.getTableName();
            EsEntity esEntity = new EsEntity();
            esEntity.setIndexName(indexName);
            esEntity.setType("insertOrUpdateBatch");
            esEntity.setContent(JSON.toJSONString(entityList));
            MqMessage mqMessage = new MqMessage();
            mqMessage.setBody(esEntity);
            rabbitTemplate.convertAndSend(applicationName, mqMessage);
        }
        return isSuccess;
    }

    @Override
    public T selectById(Serializable id) {
        // Without order overrides, every child list is sorted by id ascending.
        return selectById(id, null);
    }

    @Override
    public T selectById(Serializable id, Map<String, LinkedHashMap<String, String>> subOrderMap) {
        T entity = baseMapper.selectById(id);
        // A missing row returns null before any custom-field or child lookup.
        if (entity == null) {
            return null;
        }
        // 处理扩展字段相关 数据
        if (extFieldsMode){
            try {
                List<Long> businessIdList = new ArrayList<>();
                // The cast requires a Long id; any other type ends in the warning below and the
                // entity is returned without custom fields.
                businessIdList.add((Long)id);
                CommonResponse<Map<Long, CustomBusinessDataVO>> mainCustomBusinessDataResponse = customBusinessDataService.queryCustomBusinessData(businessIdList);
                if (mainCustomBusinessDataResponse.isSuccess()) {
                    Map<Long, CustomBusinessDataVO> mainCustomBusinessDataMap = mainCustomBusinessDataResponse.getData();
                    if (!mainCustomBusinessDataMap.isEmpty()) {
                        CustomBusinessDataVO customBusinessDataVo = mainCustomBusinessDataMap.get(id);
                        Class<?> mainClass = entity.getClass();
                        Method customFieldMethod = mainClass.getSuperclass().getDeclaredMethod("setCustomField", Map.class);
                        JSONObject object = JSONObject.parseObject(customBusinessDataVo.getBusinessData());
                        customFieldMethod.invoke(entity, object);
                    }
                }
            } catch (Exception e) {
                logger.warn("扩展数据存储或读取失败， 如果有使用扩展字段，请在您的微服务数据库中建立ejc_custom_businessdata表");
            }
        }

        // Only fields declared on the concrete class are scanned, matching saveOrUpdate.
        Class<?> mainClass = entity.getClass();
        Field[] fields = mainClass.getDeclaredFields();
        for (Field field : fields) {
            if(field.isAnnotationPresent(SubEntity.class)){
                SubEntity subEntity = field.getAnnotation(SubEntity.class);
                String serviceName = subEntity.serviceName();
                String fieldName = field.getName();
                if(StringUtils.isBlank(serviceName)){
                    throw new BusinessException("子表字段【" + fieldName + "】注解SubEntity未设置子表实现类服务名！");
                }
                MyBaseServiceImpl subService = ContextUtil.getBean(serviceName, MyBaseServiceImpl.class);
                if(subService == null){
                    throw new BusinessException("字段【" + fieldName + "】子表没有实现类！");
                }
                QueryParam queryParam = new QueryParam();
                // The pidName that saveOrUpdate uses to build the parent-id setter is used here as
                // the column key of the filter, so it has to work both ways and must pass the
                // column-name check in setParam.
                queryParam.getParams().put(subEntity.pidName(), new Parameter("eq", id));
                // e.g. subOrderMap {"detailList": {"sort": "desc"}} orders detailList by sort
                // descending, while every other sub field falls back to id ascending.
                if (subOrderMap != null) {
                    if (subOrderMap.get(fieldName) != null) {
                        queryParam.setOrderMap(subOrderMap.get(fieldName));
                    } else {
                        queryParam.getOrderMap().put("id", "asc");
                    }
                } else {
                    queryParam.getOrderMap().put("id", "asc");
                }
                // The child service runs a database query with its own mapper; the new QueryParam
                // carries no bill type id, so the view-own-records filter is not applied.
                List<T> subList = subService.queryList(queryParam, false);
                // 把从表的行状态置空
                if (ListUtil.isNotEmpty(subList)) {
                    // Row states are cleared so a reloaded row is never taken as a "del" row when
                    // it is saved again; reflection failures are only printed.
                    for (int i = 0; i < subList.size(); i++) {
                        T s = subList.get(i);
                        Class<?> subClass = s.getClass();
                        Method setRowState = null;
                        try {
                            setRowState = subClass.getSuperclass().getDeclaredMethod("setRowState", String.class);
                            setRowState.invoke(s, (String) null);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (extFieldsMode) {
                    try {
                        if (ListUtil.isNotEmpty(subList)) {
                            // All child ids are collected first so one custom-data call covers the
                            // whole list.
                            List<Long> subBusinessIdList = new ArrayList<>();
                            for(T sub : subList){
                                Class<?> subClass = sub.getClass();
                                Method subPkIdMethod = subClass.getSuperclass().getDeclaredMethod("getId");
                                Long businessId = (Long) subPkIdMethod.invoke(sub);
                                subBusinessIdList.add(businessId);
                            }
                            CommonResponse<Map<Long, CustomBusinessDataVO>> subCustomBusinessDataResponse = customBusinessDataService.queryCustomBusinessData(subBusinessIdList);
                            if (subCustomBusinessDataResponse.isSuccess()) {
                                Map<Long, CustomBusinessDataVO> subCustomBusinessDataMap = subCustomBusinessDataResponse.getData();
                                for (T sub: subList) {
                                    Class<?> subClass = sub.getClass();
                                    Method subPkIdMethod = subClass.getSuperclass().getDeclaredMethod("getId");
                                    Long businessId = (Long) subPkIdMethod.invoke(sub);
                                    CustomBusinessDataVO subCustomBusinessDataVo = subCustomBusinessDataMap.get(businessId);
                                    // Children with no stored custom data keep their customField
                                    // value unchanged.
                                    if (subCustomBusinessDataVo != null) {
                                        Method subCustomFieldMethod = subClass.getSuperclass().getDeclaredMethod("setCustomField", Map.class);
                                        JSONObject object = JSONObject.parseObject(subCustomBusinessDataVo.getBusinessData());
                                        subCustomFieldMethod.invoke(sub, object);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        logger.warn("扩展数据存储或读取失败， 如果有使用扩展字段，请在您的微服务数据库中建立ejc_custom_businessdata表");
                    }
                }

                try {
                    // The setter is looked up with the field's declared type as its parameter
                    // type, e.g. setDetailList(List).
                    Method setSubList = mainClass.getDeclaredMethod("set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1), field.getType());
                    setSubList.invoke(entity, subList);
                } catch (NoSuchMethodException e) {
                    throw new BusinessException("字段【" + fieldName + "】未定义set方法！");
                } catch (IllegalAccessException e) {
                    throw new BusinessException("字段【" + fieldName + "】set方法需要是public属性！");
                } catch (InvocationTargetException e) {
                    throw new BusinessException("字段【" + fieldName + "】set方法执行出错！");
                }
            }
        }
        return entity;
    }

    @Override
    public boolean removeById(Serializable id, boolean syncEs) {
        boolean isSuccess = false;
        // Loading through selectById fills the child lists from the database, so the cascade below
        // uses stored children rather than any the caller holds, and custom fields are read as
        // well when the mode is on.
        T entity = selectById(id);
        if (entity != null) {
            // If the master delete reports false, nothing is cascaded, no message is sent and
            // false is returned.
            isSuccess = super.removeById(id);
            if (isSuccess) {
                Class<?> mainClass = entity.getClass();
                try {
                    if (extFieldsMode) {
                        List<Long> mainBusinessIdList = new ArrayList<>();
                        // The cast requires a Long id; a failure is logged and does not stop the
                        // child cascade.
                        mainBusinessIdList.add((Long) id);
                        customBusinessDataService.deleteCustomBusinessData(mainBusinessIdList);
                    }
                } catch (Exception e) {
                    logger.warn("扩展数据存储或读取失败， 如果有使用扩展字段，请在您的微服务数据库中建立ejc_custom_businessdata表");
                }

                Field[] fields = mainClass.getDeclaredFields();
                for (Field field : fields) {
                    if (field.isAnnotationPresent(SubEntity.class)) {
                        SubEntity subEntity = field.getAnnotation(SubEntity.class);
                        String serviceName = subEntity.serviceName();
                        String fieldName = field.getName();
                        if(StringUtils.isBlank(serviceName)){
                            throw new BusinessException("子表字段【" + fieldName + "】注解SubEntity未设置子表实现类服务名！");
                        }
                        MyBaseServiceImpl subService = ContextUtil.getBean(serviceName, MyBaseServiceImpl.class);
                        if (subService == null) {
                            throw new BusinessException("字段【" + fieldName + "】子表没有实现类！");
                        }
                        try {
                            Method getSubList = mainClass.getDeclaredMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
                            // Children must extend BaseEntity, because their ids are read through
                            // BaseEntity::getId.
                            List<BaseEntity> subs = (List<BaseEntity>) getSubList.invoke(entity);
                            if (!ListUtil.isEmpty(subs)) {
                                // This is the two-argument overload of this class, so each child
                                // goes through removeById(id, false): it is reloaded, its own
                                // sub-entities and custom data are removed, and no sync message is
                                // sent for it.
                                subService.removeByIds(subs.stream().map(BaseEntity::getId).collect(Collectors.toList()), false);
                                try {
                                    if (extFieldsMode) {
                                        customBusinessDataService.deleteCustomBusinessData(subs.stream().map(BaseEntity::getId).collect(Collectors.toList()));
                                    }
                                } catch (Exception e) {
                                    logger.warn("扩展数据存储或读取失败， 如果有使用扩展字段，请在您的微服务数据库中建立ejc_custom_businessdata表");
                                }
                            }
                        } catch (NoSuchMethodException e) {
                            throw new BusinessException("字段【" + fieldName + "】未定义set方法！");
                        } catch (IllegalAccessException e) {
                            throw new BusinessException("字段【" + fieldName + "】set方法需要是public属性！");
                        } catch (InvocationTargetException e) {
                            throw new BusinessException("字段【" + fieldName + "】set方法执行出错！");
                        }
                    }
                }
            }
            if (isSuccess && syncEs) {
                TableInfo tableInfo = TableInfoTool.initTableInfo(entity.getClass());
                String indexName = tableInfo.getTableName();
                EsEntity esEntity = new EsEntity();
                esEntity.setIndexName(indexName);
                esEntity.setType("deleteById");
                // For a single delete the message content is just the id as text.
                esEntity.setContent(id.toString());
                MqMessage mqMessage = new MqMessage();
                mqMessage.setBody(esEntity);
                rabbitTemplate.convertAndSend(applicationName, mqMessage);
            }
        } else {
            // An id with no row counts as removed.
            isSuccess = true;
        }
        return isSuccess;
    }


    @Override
    public boolean removeByMap(Map<String, Object> columnMap, boolean syncEs) {
        boolean isSuccess = false;
        Collection<T> list = super.listByMap(columnMap);
        if(list != null && list.size()>0){
            isSuccess = super.removeByMap(columnMap);
            if(isSuccess && syncEs){
                T tableBean = null;
                List<Long> ids = new ArrayList<>();
                for(T bean : list){
                    tableBean = bean;
                    // The cast requires T to extend BaseEntity whenever syncEs is true.
                    BaseEntity baseEntity = (BaseEntity)bean;
                    ids.add(baseEntity.getId());
                }
                // tableBean ends as the last row of the list; every row is taken to share one
                // class.
                TableInfo tableInfo = TableInfoTool.initTableInfo(tableBean.getClass());
                String indexName = tableInfo.getTableName();
                EsEntity esEntity = new EsEntity();
                esEntity.setIndexName(indexName);
                esEntity.setType("deleteBatch");
                // The content is a JSON array of the deleted ids, e.g. [11,12].
                esEntity.setContent(JSON.toJSONString(ids));
                MqMessage mqMessage = new MqMessage();
                mqMessage.setBody(esEntity);
                rabbitTemplate.convertAndSend(applicationName, mqMessage);
            }
        }
        return isSuccess;
    }

    @Override
    public boolean remove(Wrapper<T> wrapper, boolean syncEs) {
        boolean isSuccess = false;
        List<T> list = super.list(wrapper);
        if(list != null && list.size()>0){
            isSuccess = super.remove(wrapper);
            if(isSuccess && syncEs){
                T tableBean = null;
                List<Long> ids = new ArrayList<>();
                for(T bean : list){
                    tableBean = bean;
                    BaseEntity baseEntity = (BaseEntity)bean;
                    ids.add(baseEntity.getId());
                }
                TableInfo tableInfo = TableInfoTool.initTableInfo(tableBean.getClass());
                String indexName = tableInfo.getTableName();
                EsEntity esEntity = new EsEntity();
                esEntity.setIndexName(indexName);
                esEntity.setType("deleteBatch");
                esEntity.setContent(JSON.toJSONString(ids));
                MqMessage mqMessage = new MqMessage();
                mqMessage.setBody(esEntity);
                rabbitTemplate.convertAndSend(applicationName, mqMessage);
            }
        }
        return isSuccess;
    }

    @Override
    public boolean removeByIds(Collection<? extends Serializable> idList, boolean syncEs) {
        boolean isSuccess = false;
        for(Serializable id : idList) {
            isSuccess = removeById(id, syncEs);
            // Missing ids already return true, so this throws only when a delete itself reports
            // false; ids removed before that point are not restored here.
            if(!isSuccess){
                throw new BusinessException("删除失败");
            }
        }
        return isSuccess;
    }

    @Override
    public boolean update(T entity, Wrapper<T> updateWrapper, boolean syncEs) {
        boolean isSuccess = super.update(entity, updateWrapper);
        if(isSuccess && syncEs){
            TableInfo tableInfo = TableInfoTool.initTableInfo(entity.getClass());
            String indexName = tableInfo.getTableName();
            EsEntity esEntity = new EsEntity();
            esEntity.setIndexName(indexName);
            esEntity.setType("insertOrUpdateOne");
            esEntity.setContent(JSON.toJSONString(entity));
            MqMessage mqMessage = new MqMessage();
            mqMessage.setBody(esEntity);
            rabbitTemplate.convertAndSend(applicationName, mqMessage);
        }
        return isSuccess;
    }

    @Override
    public List<T> queryList(QueryParam queryParam, boolean isEs) {
        //按查看本人单据权限，让用户查看自己录入的单据
        if(StringUtils.isNotEmpty(queryParam.getBillTypeId()) && viewSelf(queryParam.getBillTypeId())) {
            // The creator filter is added only when the caller has not already filtered on creator
            // under either spelling; it is put into the caller's own params map, so the QueryParam
            // stays changed after the call.
            if(!(queryParam.getParams().get("createUserCode") != null || queryParam.getParams().get("create_user_code") != null)){
                queryParam.getParams().put("createUserCode", new Parameter("eq", InvocationInfoProxy.getUsercode()));
            }
         }

        List<T> list;
        if(isEs){
            //es查询
            list = baseEsQueryDao.selectList(queryParam);
        }else{
            //mysql查询
            QueryWrapper<T> queryWrapper = new QueryWrapper<>();
            Map<String, Parameter> params = queryParam.getParams();

            // e.g. fuzzyFields [code, name] with text "ab" gives (code LIKE '%ab%' OR name LIKE
            // '%ab%'). The nested and() keeps the ORs inside one group, so they do not loosen the
            // other AND conditions.
            if(StringUtils.isNotBlank(queryParam.getSearchText()) && !ListUtil.isEmpty(queryParam.getFuzzyFields())) {
                String searchText = queryParam.getSearchText();
                List<String> fuzzyFields = queryParam.getFuzzyFields();

                if (queryParam.getFuzzyFields().size() == 1) {
                    // checkedKey validates the column name, since like() puts the column into the
                    // SQL text while the search text is bound as a parameter.
                    queryWrapper.like(checkedKey(queryParam.getFuzzyFields().get(0)), searchText);
                }else {
                    queryWrapper.and(wrapper -> {
                        for(int i = 0; i < fuzzyFields.size(); i++) {
                            wrapper.like(checkedKey(queryParam.getFuzzyFields().get(i)), searchText);
                            if(i != fuzzyFields.size() - 1){
                                wrapper.or();
                            }
                        }
                        return wrapper;
                    });
                }
            }


            // Every plain param is joined with AND.
            setParam(queryWrapper, params);
            if (StringUtils.isNotEmpty(queryParam.getSearchObject())) {
                // Each key of the searchObject JSON becomes a LIKE on that column.
                setSearchObjectParam(queryWrapper, JSONObject.parseObject(queryParam.getSearchObject()));
            }
            List<ComplexParam> complexParams = queryParam.getComplexParams();
            if(!ListUtil.isEmpty(complexParams)){
                // A group whose logic is "and" is joined with AND (...); any other value, null
                // included, is joined with OR (...).
                complexParams.forEach(c -> {
                    if("and".equals(c.getLogic())) {
                        queryWrapper.and(w -> setWrapper(w, c));
                    }else{
                        queryWrapper.or(w -> setWrapper(w, c));
                    }

                });
            }
            Map<String, String> orderMap = queryParam.getOrderMap();
            // Keys are applied in map order; any value other than asc or desc, in any case, adds
            // no sort.
            for (String key : orderMap.keySet()) {
                String value = orderMap.get(key);
                if("asc".equals(value.toLowerCase())){
                    queryWrapper.orderByAsc(checkedKey(key));
                }else if("desc".equals(value.toLowerCase())){
                    queryWrapper.orderByDesc(checkedKey(key));
                }
            }
            // The limit is an Integer concatenated into the SQL tail, so only a number can reach
            // last().
            if(queryParam.getLimit() != null && queryParam.getLimit() > 0)
                queryWrapper.last(" limit " + queryParam.getLimit());
            list = list(queryWrapper);
        }
        return list;
    }

    /**
     * Applies a group's params, then its nested groups, each with its own and/or, recursing to any
     * depth. e.g. params {a eq 1} with a nested "or" group {b eq 2} gives a = 1 OR (b = 2) inside
     * the enclosing group. Returning w lets it serve directly as the nested lambda's result.
     */
    private static <T> QueryWrapper<T> setWrapper(QueryWrapper<T> w, ComplexParam c) {
        if(c.getParams() != null && !c.getParams().isEmpty()) {
            setParam(w, c.getParams());
        }
        List<ComplexParam> complexParams = c.getComplexParams();
        if(!ListUtil.isEmpty(complexParams)){
            complexParams.forEach(complex -> {
                if("and".equals(complex.getLogic())) {
                    w.and(wrapper -> setWrapper(wrapper, complex));
                }else{
                    w.or(wrapper -> setWrapper(wrapper, complex));
                }

            });
        }
        return w;
    }

    @Override
    public IPage<T> queryPage(QueryParam queryParam, boolean isEs) {
        //按查看本人单据权限，让用户查看自己录入的单据
        if(StringUtils.isNotEmpty(queryParam.getBillTypeId()) && viewSelf(queryParam.getBillTypeId())) {
            // Same view-own-records rule as queryList, applied before either branch reads the
            // params.
            if(!(queryParam.getParams().get("createUserCode") != null || queryParam.getParams().get("create_user_code") != null)){
                queryParam.getParams().put("createUserCode", new Parameter("eq", InvocationInfoProxy.getUsercode()));
            }
        }

        if (extFieldsMode && StringUtils.isNotEmpty(queryParam.getSearchText())) {

        }

        IPage<T> page = new Page<>();
        page.setCurrent(queryParam.getPageIndex());
        page.setSize(queryParam.getPageSize());
        // In this case the page keeps its current and size values but no total is set.
        if(queryParam.getPageSize() == -1){
            List<T> records = queryList(queryParam, isEs);
            page.setRecords(records);
            return page;
        }

        if(isEs){
            page = baseEsQueryDao.selectPage(page, queryParam);
        }else {
            // changeToQueryWrapper adds no limit clause, so the paging decides the row count.
            page = page(page, changeToQueryWrapper(queryParam));
            try {
                if (extFieldsMode) {
                    List<T> records = page.getRecords();
                    if (records != null && records.size() > 0) {
                        // One custom-data call covers the whole page; records with no stored data
                        // keep their customField value.
                        List<Long> businessIdList = new ArrayList<>();
                        for(T record : records){
                            Class<?> clazz = record.getClass();
                            Method mainPkIdMethod = clazz.getSuperclass().getDeclaredMethod("getId");
                            Long businessId = (Long) mainPkIdMethod.invoke(record);
                            businessIdList.add(businessId);
                        }
                        CommonResponse<Map<Long, CustomBusinessDataVO>> customBusinessDataResponse = customBusinessDataService.queryCustomBusinessData(businessIdList);
                        if (customBusinessDataResponse.isSuccess()) {
                            Map<Long, CustomBusinessDataVO> customBusinessDataMap = customBusinessDataResponse.getData();
                            for (T record : records) {
                                Class<?> clazz = record.getClass();
                                Method mainPkIdMethod = clazz.getSuperclass().getDeclaredMethod("getId");
                                Long businessId = (Long) mainPkIdMethod.invoke(record);
                                CustomBusinessDataVO subCustomBusinessDataVo = customBusinessDataMap.get(businessId);
                                if (subCustomBusinessDataVo != null) {
                                    Method subCustomFieldMethod = clazz.getSuperclass().getDeclaredMethod("setCustomField", Map.class);
                                    JSONObject object = JSONObject.parseObject(subCustomBusinessDataVo.getBusinessData());
                                    subCustomFieldMethod.invoke(record, object);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logger.warn("扩展数据存储或读取失败， 如果有使用扩展字段，请在您的微服务数据库中建立ejc_custom_businessdata表");
            }
        }

        return page;
    }

    @Override
    public List<T> queryList(QueryParam queryParam) {
        // Defaults to the database rather than the search index.
        return queryList(queryParam, false);
    }

    @Override
    public IPage<T> queryPage(QueryParam queryParam) {
        // Defaults to the database rather than the search index.
        return queryPage(queryParam, false);
    }

    /**
     * Turns each entry into one AND condition, the key being the column and the Parameter's type
     * the operator. An unknown type adds nothing. Values are bound as parameters except in the
     * "sql" case.
     */
    private static <T> void setParam(QueryWrapper<T> queryWrapper, Map<String, Parameter> params) {
        for(Map.Entry<String,Parameter> entry : params.entrySet()){
            // The return value is ignored; the call exists so that a bad column name throws before
            // it reaches the SQL.
            checkedKey(entry.getKey());
            Parameter param = entry.getValue();
            String type = param.getType();
            switch(type){
                case "eq" :
                    // eq with a null value turns into IS NULL, and ne with a null value into IS
                    // NOT NULL.
                    if(null == param.getValue()){
                        queryWrapper.isNull(entry.getKey());
                        break;
                    }
                    queryWrapper.eq(entry.getKey(), param.getValue());
                    break;
                case "ne" :
                    if(null == param.getValue()){
                        queryWrapper.isNotNull(entry.getKey());
                        break;
                    }
                    queryWrapper.ne(entry.getKey(), param.getValue());
                    break;
                case "sql" :
                    if(param.getValue() != null){
                        // The value is put into the SQL unbound, so it must pass both the keyword
                        // blacklist and conditionPattern. e.g. "status in (1,2) and amount > 0"
                        // passes, while anything with a quote fails.
                        queryWrapper.and(w -> w.apply(checkedKey(param.getValue().toString(), conditionPattern)));
                    }
                    break;

                case "in" :
                    if(param.getValue() instanceof List){
                        queryWrapper.in(entry.getKey(), (List)param.getValue());
                    }else if(param.getValue() instanceof String){
                        // e.g. "1,2,3" gives IN ('1','2','3') with the items as strings; values
                        // that are neither a List nor a String add no condition.
                        String[] paramArr = param.getValue().toString().split(",");
                        queryWrapper.in(entry.getKey(), paramArr);
                    }
                    break;

                case "not_in" :
                    if(param.getValue() instanceof List){
                        queryWrapper.notIn(entry.getKey(), (List)param.getValue());
                    }else if(param.getValue() instanceof String){
                        String[] paramArr = param.getValue().toString().split(",");
                        queryWrapper.notIn(entry.getKey(), paramArr);
                    }
                    break;
                case "like" :
                    // A null or blank value skips the condition instead of matching everything or
                    // nothing.
                    if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                        queryWrapper.like(entry.getKey(), param.getValue());
                    }
                    break;
                case "not_like" :
                    if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                        queryWrapper.notLike(entry.getKey(), param.getValue());
                    }
                    break;
                case "like_left" :
                    if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                        queryWrapper.likeLeft(entry.getKey(), param.getValue());
                    }
                    break;
                case "like_right" :
                    if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                        queryWrapper.likeRight(entry.getKey(), param.getValue());
                    }
                    break;
                case "between" :
                    if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                        // The value holds the two bounds separated by a comma.
                        String[] paramArr = param.getValue().toString().split(",");

                        //月份筛选时按月份列表查询
                        if ("dateInSelect".equals(param.getInputType()) && paramArr[0].length() == 7) {
                            if (paramArr[0].equals(paramArr[1])) {
                                queryWrapper.eq(entry.getKey(), paramArr[0]);
                            } else {
                                queryWrapper.in(entry.getKey(), getMonthRange(paramArr[0], paramArr[1]));
                            }
                        } else {
                            // Other between values use the two strings as raw inclusive bounds.
                            queryWrapper.between(entry.getKey(), paramArr[0], paramArr[1]);
                        }
                    }
                    break;
                case "lt" :
                    if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                        queryWrapper.lt(entry.getKey(), param.getValue());
                    }
                    break;
                case "le" :
                    if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                        queryWrapper.le(entry.getKey(), param.getValue());
                    }
                    break;
                case "gt" :
                    if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                        queryWrapper.gt(entry.getKey(), param.getValue());
                    }
                    break;
                case "ge" :
                    if (param.getValue() != null && StringUtils.isNotBlank(param.getValue().toString())) {
                        queryWrapper.ge(entry.getKey(), param.getValue());
                    }
            }

        }
    }

    /**
     * 根据输入的月份范围，生成对应范围的月份格式字符串集合
     * @param startDateStr 开始日期
     * @param endDateStr   结束日期
     * @return 包含了月份范围中所有月份的格式字符串集合
     */
    public static List<String> getMonthRange(String startDateStr, String endDateStr) {
        // 设置日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

        // 将字符串转换为 Date 对象
        Date startDate = null;
        Date endDate = null;
        // Both bounds must parse as yyyy-MM, and a failure is reported with both values in the
        // message.
        try {
            startDate = sdf.parse(startDateStr);
            endDate = sdf.parse(endDateStr);
        } catch (ParseException e) {
            throw new BusinessException("查询参数【" + startDateStr + "," + endDateStr + "】不合法！");
        }

        // 创建日历对象，用于操作日期
        List<String> monthList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // The parsed date is the first day of the start month, so adding one month at a time
        // always lands on a month start.
        calendar.setTime(startDate);

        // 在日期范围内循环，将每个月份格式化为 "yyyy-MM" 并添加到集合中
        while (!calendar.getTime().after(endDate)) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1; // 月份从 0 开始计数，需要加 1

            // 格式化月份为 "yyyy-MM" 形式
            String monthStr = String.format("%04d-%02d", year, month);

            // 添加到集合
            monthList.add(monthStr);

            // 增加一个月
            calendar.add(Calendar.MONTH, 1);
        }

        // Entries come out in ascending order.
        return monthList;
    }

    /**
     * Every key of the parsed searchObject must be a valid column name, and the values are bound
     * as LIKE parameters.
     */
    private static <T> void setSearchObjectParam(QueryWrapper<T> queryWrapper, JSONObject params) {
        for(String key : params.keySet()){
            queryWrapper.like(checkedKey(key), params.get(key));
        }
    }

    /**
     * Static so a QueryWrapper can be built without a service instance; queryPage uses it for
     * database paging.
     */
    public static <T> QueryWrapper<T> changeToQueryWrapper(QueryParam queryParam){
        QueryWrapper<T> queryWrapper = new QueryWrapper<>();
        Map<String, Parameter> params = queryParam.getParams();

        if(StringUtils.isNotBlank(queryParam.getSearchText()) && !ListUtil.isEmpty(queryParam.getFuzzyFields())) {
            String searchText = queryParam.getSearchText();
            List<String> fuzzyFields = queryParam.getFuzzyFields();

            if (queryParam.getFuzzyFields().size() == 1) {
                queryWrapper.like(checkedKey(queryParam.getFuzzyFields().get(0)), searchText);
            }else {
                queryWrapper.and(wrapper -> {
                    for(int i = 0; i < fuzzyFields.size(); i++) {
                        wrapper.like(checkedKey(queryParam.getFuzzyFields().get(i)), searchText);
                        if(i != fuzzyFields.size() - 1){
                            wrapper.or();
                        }
                    }
                    return wrapper;
                });
            }
        }

        setParam(queryWrapper, params);
        if (StringUtils.isNotEmpty(queryParam.getSearchObject())) {
            setSearchObjectParam(queryWrapper, JSONObject.parseObject(queryParam.getSearchObject()));
        }
        List<ComplexParam> complexParams = queryParam.getComplexParams();
        if(!ListUtil.isEmpty(complexParams)){
            complexParams.forEach(c -> {
                if("and".equals(c.getLogic())) {
                    queryWrapper.and(w -> setWrapper(w, c));
                }else{
                    queryWrapper.or(w -> setWrapper(w, c));
                }

            });
        }
        LinkedHashMap<String, String> orderMap = queryParam.getOrderMap();
        for (String key : orderMap.keySet()) {
            String value = orderMap.get(key);
            if("asc".equals(value.toLowerCase())){
                queryWrapper.orderByAsc(checkedKey(key));
            }else if("desc".equals(value.toLowerCase())){
                queryWrapper.orderByDesc(checkedKey(key));
            }
        }
        return queryWrapper;
    }

    //sql注入过滤
    private static String reg = "(?:')|(?:--)|(/\\*(?:.|[\\n\\r])*?\\*/)|(\\b(from|concat|updatexml|select|update|union|delete|insert|trancate|char|into|substr|ascii|declare|exec|count|master|drop|execute)\\b)";
    private static Pattern sqlPattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
    //列名只能由字母、数字、下划线和点组成
    private static Pattern keyPattern = Pattern.compile("[\\w.]+");
    //sql条件只能由列名、数字、比较符和in列表组成
    private static Pattern conditionPattern = Pattern.compile("(?:\\s*(?:\\bin\\s*\\(\\s*[\\w.-]+(?:\\s*,\\s*[\\w.-]+)*\\s*\\)|[\\w.]++|[=<>!-]+))*+\\s*", Pattern.CASE_INSENSITIVE);

    // 验证
    private static boolean isValidKey(String key) {
        // find() rejects the key if a blacklisted token appears anywhere in it.
        if (sqlPattern.matcher(key).find()) {
            return false;
        }
        return true;
    }

    private static String checkedKey(String key) {
        // Column names and order keys are checked against the identifier pattern.
        return checkedKey(key, keyPattern);
    }

    private static String checkedKey(String key, Pattern allowed) {
        // A null key passes through unchanged; any other key must pass both the blacklist and the
        // given pattern, and the key is returned so callers can check and use it in one
        // expression.
        if (key != null && (!isValidKey(key) || !allowed.matcher(key).matches())) {
            throw new BusinessException("查询参数【" + key + "】不合法！");
        }
        return key;
    }

    /**
     * 判断是否只能查看本人的数据，判断工具类
     * @param billTypeId
     * @return
     */
    @Override
    public Boolean viewSelf(String billTypeId) {
        // A missing permission entry for this tenant and bill type returns false, so no creator
        // filter is added.
        Object json = redisTemplate.opsForValue().get(CURRENT_USER_BILL_PURVIEW + InvocationInfoProxy.getTenantid() + ":" + billTypeId);
        if(Objects.isNull(json)){
            return false;
        }
        // The stored JSON holds a viewSelf flag and roleIds, a comma-separated list of role ids.
        JSONObject billPurviewEntity = JSONObject.parseObject(json.toString(), JSONObject.class);
        Boolean viewSelf = billPurviewEntity.getBoolean("viewSelf");
        String roles = billPurviewEntity.getString("roleIds");
        // Holding any listed role lifts the restriction. e.g. roleIds "r1,r2" with a user role set
        // {r2} returns false, and with no roleIds listed the stored flag is returned as it is.
        if(viewSelf && StringUtils.isNotEmpty(roles)){
            String key = CURRENTUSER_ROLE_KEY+ InvocationInfoProxy.getUserid() + "-"
                    + InvocationInfoProxy.getTenantid();
            // The user's roles are a Redis set read with SMEMBERS under "currentuser_role_key:"
            // plus the user id, "-" and the tenant id.
            Set<String> roleIds = cacheManager.execute(jedis -> jedis.smembers(key));
            List<String> purviewRoleIds = Arrays.asList(roles.split(","));
            if(roleIds!=null && !roleIds.isEmpty()){
                for(String roleId : roleIds){
                    if(purviewRoleIds.contains(roleId)){
                        viewSelf = false;
                        break;
                    }
                }
            }

        }
        return viewSelf;
    }


    /**
     * Standalone entry point that parses an empty JSON object with fastjson and prints it, without
     * using any service member.
     */
    public static void main(String[] args) {

        JSONObject object = JSONObject.parseObject("{}");

        System.out.println(object);
    }
}
