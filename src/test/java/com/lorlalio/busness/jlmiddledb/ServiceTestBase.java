/*
 * Shared setup for the service tests: one Spring context and both bill tables emptied before each
 * test. Helpers build a bill, list bill names sorted, and build a one-condition QueryParam. JUnit
 * runs this class's @BeforeEach before those of subclasses, so a subclass may insert its own rows
 * in its setup.
 */
package com.lorlalio.busness.jlmiddledb;

import com.lorlalio.busness.jlmiddledb.TestBills.Bill;
import com.lorlalio.busness.jlmiddledb.TestBills.BillService;
import com.lorlalio.framework.core.response.Parameter;
import com.lorlalio.framework.core.response.QueryParam;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * One application context for all tests, on this machine's MariaDB, Redis and RabbitMQ, with the
 * extension fields on and the test bills' tables created; each test starts with no bills.
 */
@SpringBootTest(properties = {"extend.field.mode=true",
        "spring.sql.init.schema-locations=classpath:schema.sql,classpath:test-schema.sql"})
public abstract class ServiceTestBase {
    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    protected BillService billService;

    @BeforeEach
    void clearBills() {
        // Items are cleared as well, as they outlive any test that never removes their parent.
        jdbcTemplate.update("DELETE FROM test_bill");
        jdbcTemplate.update("DELETE FROM test_bill_item");
    }

    // The id stays null; tests read it after saving, expecting the save to assign it.
    protected static Bill bill(String name, String createUserCode) {
        Bill bill = new Bill();
        bill.setName(name);
        bill.setCreateUserCode(createUserCode);
        return bill;
    }

    protected static List<String> sortedNames(List<Bill> bills) {
        return bills.stream().map(Bill::getName).sorted().collect(Collectors.toList());
    }

    // Keys the condition by column name; tests add further conditions, order or paging to the
    // returned object.
    protected static QueryParam param(String key, String type, Object value) {
        QueryParam param = new QueryParam();
        param.getParams().put(key, new Parameter(type, value));
        return param;
    }
}
