/*
 * Runs the customer view's query building against five fixed rows. It covers every Parameter type,
 * search text and search object, nested and/or groups, ordering with a limit, month ranges,
 * paging, and refusal of keys or SQL fragments. The rows are rewritten before each test, after the
 * base class has cleared the bills. codes() sorts the matched codes, so most checks test which
 * rows match rather than their order; the ordering tests read queryList directly.
 */
package com.lorlalio.busness.jlmiddledb;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.lorlalio.busness.jlmiddledb.bean.KeHuEntity;
import com.lorlalio.busness.jlmiddledb.service.IKeHuService;
import com.lorlalio.busness.jlmiddledb.service.impl.MyBaseServiceImpl;
import com.lorlalio.framework.core.exception.BusinessException;
import com.lorlalio.framework.core.response.ComplexParam;
import com.lorlalio.framework.core.response.Parameter;
import com.lorlalio.framework.core.response.QueryParam;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class KeHuQueryTest extends ServiceTestBase {
    @Autowired
    private IKeHuService keHuService;

    @BeforeEach
    void customers() {
        jdbcTemplate.update("DELETE FROM YONBIPV31.V_JL_KH");
        // Twelve values in the view's column order. K005 has null FLCODE, FLNAME and class for the
        // null checks. ENABLESTATE is "2" on K001, K002 and K004, "3" on K003 and "1" on K005.
        jdbcTemplate.batchUpdate("INSERT INTO YONBIPV31.V_JL_KH VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", Arrays.asList(
                new Object[]{"K001", "北京甲公司", "V1", "F1", "一类", "C1", "D1", "华北", "A1", "2024-01", "2024-06-01", "2"},
                new Object[]{"K002", "上海乙公司", "V2", "F1", "一类", "C1", "D2", "华东", "A2", "2024-02", "2024-06-02", "2"},
                new Object[]{"K003", "上海丙商行", "V3", "F2", "二类", "C2", "D2", "华东", "A2", "2024-03", "2024-06-03", "3"},
                new Object[]{"K004", "广州丁公司", "V4", "F2", "二类", "C2", "D3", "华南", "A3", "2024-05", "2024-06-04", "2"},
                new Object[]{"K005", "无类客户", "V5", null, null, null, "D3", "华南", "A3", "2024-06", "2024-06-05", "1"}));
    }

    private List<String> codes(QueryParam param) {
        return keHuService.queryList(param).stream().map(KeHuEntity::getKHCODE).sorted().collect(Collectors.toList());
    }

    private static List<String> list(String... codes) {
        return Arrays.asList(codes);
    }

    @Test
    void queryListReturnsCustomersWithEveryColumn() {
        List<KeHuEntity> found = keHuService.queryList(param("KHCODE", "eq", "K003"));
        assertEquals(1, found.size());
        KeHuEntity k = found.get(0);
        // Compares all twelve getters with the inserted row, which catches any property read from
        // the wrong column.
        assertEquals(list("K003", "上海丙商行", "V3", "F2", "二类", "C2", "D2", "华东", "A2", "2024-03", "2024-06-03", "3"),
                list(k.getKHCODE(), k.getKHNAME(), k.getPK_CUSTOMER_V(), k.getFLCODE(), k.getFLNAME(), k.getPK_CUSTCLASS(),
                        k.getDQFLCODE(), k.getDQFLNAME(), k.getPK_AREACL(), k.getCREATIONTIME(), k.getMODIFIEDTIME(), k.getENABLESTATE()));
    }

    @Test
    void queryPageReturnsTheAskedPageWithTheTotal() {
        QueryParam param = param("ENABLESTATE", "eq", "2");
        // ENABLESTATE 2 matches K001, K002 and K004; in descending order they are K004, K002,
        // K001, so page 2 of size 2 holds K001 alone while the total stays 3.
        param.getOrderMap().put("KHCODE", "desc");
        param.setPageIndex(2);
        param.setPageSize(2);
        IPage<KeHuEntity> page = keHuService.queryPage(param);
        assertEquals(3, page.getTotal());
        assertEquals(list("K001"), page.getRecords().stream().map(KeHuEntity::getKHCODE).collect(Collectors.toList()));

        // A page size of -1 is expected to return every match on one page.
        param.setPageSize(-1);
        assertEquals(3, keHuService.queryPage(param).getRecords().size());
    }

    @Test
    void paramTypesFilterRows() {
        // eq with null is expected to act as IS NULL, and ne with null as IS NOT NULL.
        assertEquals(list("K005"), codes(param("FLCODE", "eq", null)));
        assertEquals(list("K001", "K002", "K003", "K004"), codes(param("FLCODE", "ne", null)));
        // K005 is not returned: its null FLCODE does not satisfy the inequality.
        assertEquals(list("K003", "K004"), codes(param("FLCODE", "ne", "F1")));
        // in takes either a list or a comma-separated string, with the same result.
        assertEquals(list("K001", "K004"), codes(param("KHCODE", "in", list("K001", "K004"))));
        assertEquals(list("K001", "K004"), codes(param("KHCODE", "in", "K001,K004")));
        assertEquals(list("K002", "K003", "K005"), codes(param("KHCODE", "not_in", "K001,K004")));
        assertEquals(list("K002", "K003"), codes(param("KHNAME", "like", "上海")));
        // Only K003 and K005 lack 公司 in the name.
        assertEquals(list("K003", "K005"), codes(param("KHNAME", "not_like", "公司")));
        // like_left expects the text at the end of the name (only K003 ends in 商行); like_right
        // expects it at the start.
        assertEquals(list("K003"), codes(param("KHNAME", "like_left", "商行")));
        assertEquals(list("K002", "K003"), codes(param("KHNAME", "like_right", "上海")));
        // between splits the comma-separated bounds and includes both ends.
        assertEquals(list("K002", "K003", "K004"), codes(param("KHCODE", "between", "K002,K004")));
        // Codes compare as strings, K001 < K002 < ... < K005.
        assertEquals(list("K001"), codes(param("KHCODE", "lt", "K002")));
        assertEquals(list("K001", "K002"), codes(param("KHCODE", "le", "K002")));
        assertEquals(list("K005"), codes(param("KHCODE", "gt", "K004")));
        assertEquals(list("K004", "K005"), codes(param("KHCODE", "ge", "K004")));
        // For type sql the value is taken as a whole condition; K003 is the only row with
        // ENABLESTATE 3.
        assertEquals(list("K003"), codes(param("sql", "sql", "ENABLESTATE = 3")));
    }

    @Test
    void searchTextAndSearchObjectMatchFuzzily() {
        QueryParam param = new QueryParam();
        param.setSearchText("华东");
        param.setFuzzyFields(list("DQFLNAME"));
        assertEquals(list("K002", "K003"), codes(param));
        param.setSearchText("D3");
        param.setFuzzyFields(list("KHNAME", "DQFLCODE"));
        // The search text is matched against each fuzzy field with OR: D3 is in no name but is the
        // DQFLCODE of K004 and K005.
        assertEquals(list("K004", "K005"), codes(param));

        param = param("ENABLESTATE", "eq", "2");
        // Every key of the search object must match, as must the plain param. All five DQFLNAMEs
        // contain 华, 公司 rules out K003 and K005, and ENABLESTATE 2 would drop K003 anyway.
        param.setSearchObject("{\"KHNAME\":\"公司\",\"DQFLNAME\":\"华\"}");
        assertEquals(list("K001", "K002", "K004"), codes(param));
    }

    @Test
    void complexParamsNestAndOr() {
        ComplexParam southOrFirst = group("or", "KHCODE", "eq", "K001");
        southOrFirst.setComplexParams(Collections.singletonList(group("or", "DQFLCODE", "eq", "D3")));
        QueryParam param = param("ENABLESTATE", "eq", "2");
        param.setComplexParams(Collections.singletonList(southOrFirst));
        // The outer group's logic decides how it joins the top conditions. The nested OR adds K004
        // through D3, while K005, also D3, fails ENABLESTATE.
        param.getComplexParams().get(0).setLogic("and");
        // ENABLESTATE = 2 AND (KHCODE = K001 OR (DQFLCODE = D3))
        assertEquals(list("K001", "K004"), codes(param));

        // A lone or group gives the three ENABLESTATE 2 rows plus K005.
        param.setComplexParams(Collections.singletonList(group("or", "KHCODE", "eq", "K005")));
        // ENABLESTATE = 2 OR (KHCODE = K005)
        assertEquals(list("K001", "K002", "K004", "K005"), codes(param));
    }

    private static ComplexParam group(String logic, String key, String type, Object value) {
        ComplexParam group = new ComplexParam();
        group.setLogic(logic);
        // Borrows the map built by param(), so each group holds one condition.
        group.setParams(param(key, type, value).getParams());
        return group;
    }

    @Test
    void orderMapAndLimitShapeTheList() {
        QueryParam param = new QueryParam();
        LinkedHashMap<String, String> order = new LinkedHashMap<>();
        // Direction is read regardless of case. D3 rows come first (K004, K005 by code), then D2
        // (K002, K003), then D1; the limit of 3 stops after K002.
        order.put("DQFLCODE", "DESC");
        order.put("KHCODE", "asc");
        param.setOrderMap(order);
        param.setLimit(3);
        assertEquals(list("K004", "K005", "K002"),
                keHuService.queryList(param).stream().map(KeHuEntity::getKHCODE).collect(Collectors.toList()));
    }

    @Test
    void monthSelectionTakesEachMonthOfTheRange() {
        // Both ends are included, across the year boundary.
        assertEquals(list("2023-11", "2023-12", "2024-01", "2024-02"), MyBaseServiceImpl.getMonthRange("2023-11", "2024-02"));

        // With input type dateInSelect, between is expected to select each month of the range:
        // 2024-02 to 2024-05 covers K002, K003 and K004, and no row has 2024-04.
        QueryParam param = param("CREATIONTIME", "between", "2024-02,2024-05");
        param.getParams().get("CREATIONTIME").setInputType("dateInSelect");
        assertEquals(list("K002", "K003", "K004"), codes(param));
        // A one-month range selects just that month.
        param = param("CREATIONTIME", "between", "2024-03,2024-03");
        param.getParams().get("CREATIONTIME").setInputType("dateInSelect");
        assertEquals(list("K003"), codes(param));
    }

    @Test
    void keysWithSqlAreRefused() {
        // Six inputs that would put SQL into the query: a key with a condition, a subquery as a
        // fuzzy field, an order key with a second statement, a union in a sql value, an arithmetic
        // key and a function call in a sql value.
        QueryParam badKey = param("KHCODE = 'x' or 1", "eq", "1");
        QueryParam badFuzzy = new QueryParam();
        badFuzzy.setSearchText("x");
        badFuzzy.setFuzzyFields(list("KHNAME", "(select KHCODE from V_JL_KH)"));
        QueryParam badOrder = new QueryParam();
        badOrder.getOrderMap().put("KHCODE; drop table V_JL_KH", "asc");
        QueryParam badSql = param("sql", "sql", "1=1 union select 1");
        QueryParam expressionKey = param("ENABLESTATE + 1", "eq", "3");
        QueryParam functionSql = param("sql", "sql", "length(KHNAME) > 3");
        for (QueryParam bad : Arrays.asList(badKey, badFuzzy, badOrder, badSql, expressionKey, functionSql)) {
            BusinessException e = assertThrows(BusinessException.class, () -> keHuService.queryPage(bad));
            // The message must wrap the refused input as 查询参数【...】不合法！; the message itself is
            // passed as the failure text.
            assertEquals(true, e.getMessage().startsWith("查询参数【") && e.getMessage().endsWith("】不合法！"), e.getMessage());
        }
        // The view still holds its five rows.
        assertEquals(5, keHuService.count(null));
    }
}
