/*
 * Tests the view-self rule. When a bill type's purview in Redis says viewSelf and the caller holds
 * none of its roleIds, queries on that type show only bills whose creator is the caller's user
 * code. Setup binds caller u1, alice, tenant t1 to the thread, writes two purviews and the
 * caller's role set r3, r9, and saves two bills by alice and one by bob. selfBill's roles r1, r2
 * miss the caller's roles, while roleBill's r2, r3 share r3, so only selfBill is limited.
 */
package com.lorlalio.busness.jlmiddledb;

import com.lorlalio.framework.core.context.InvocationInfoProxy;
import com.lorlalio.framework.core.response.QueryParam;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ViewSelfTest extends ServiceTestBase {
    private static final String PURVIEW = "CURRENT_USER_BILL_PURVIEW:t1:";

    @Autowired
    private StringRedisTemplate redis;

    @BeforeEach
    void caller() {
        InvocationInfoProxy.setUserid("u1");
        InvocationInfoProxy.setUsercode("alice");
        InvocationInfoProxy.setTenantid("t1");
        // Deleted first because adding to a set keeps members left by earlier runs.
        redis.delete(List.of(PURVIEW + "selfBill", PURVIEW + "roleBill", "currentuser_role_key:u1-t1"));
        redis.opsForValue().set(PURVIEW + "selfBill", "{\"viewSelf\":true,\"roleIds\":\"r1,r2\"}");
        redis.opsForValue().set(PURVIEW + "roleBill", "{\"viewSelf\":true,\"roleIds\":\"r2,r3\"}");
        redis.opsForSet().add("currentuser_role_key:u1-t1", "r3", "r9");
        billService.saveBatch(List.of(bill("a1", "alice"), bill("b1", "bob"), bill("a2", "alice")));
    }

    @Test
    void viewSelfBillTypeShowsOnlyTheCallersBills() {
        QueryParam param = new QueryParam();
        param.setBillTypeId("selfBill");
        assertEquals(List.of("a1", "a2"), sortedNames(billService.queryList(param)));
        QueryParam page = new QueryParam();
        page.setBillTypeId("selfBill");
        assertEquals(List.of("a1", "a2"), sortedNames(billService.queryPage(page).getRecords()));
        // A user condition with OR must not widen the creator limit: bob's bill stays out.
        QueryParam either = param("sql", "sql", "dr is null or dr = 0");
        either.setBillTypeId("selfBill");
        assertEquals(List.of("a1", "a2"), sortedNames(billService.queryList(either)));
    }

    @Test
    void viewSelfAnswersFromThePurviewAndTheRoles() {
        assertTrue(billService.viewSelf("selfBill"));
        assertFalse(billService.viewSelf("roleBill"));
        // A bill type with no purview is not limited.
        assertFalse(billService.viewSelf("noPurviewBill"));

        QueryParam param = new QueryParam();
        param.setBillTypeId("roleBill");
        assertEquals(List.of("a1", "a2", "b1"), sortedNames(billService.queryList(param)));
    }

    @Test
    void givenCreatorParamStands() {
        // An explicit creator condition stands: bob's bill is returned even on selfBill.
        QueryParam param = param("createUserCode", "eq", "bob");
        param.setBillTypeId("selfBill");
        assertEquals(List.of("b1"), sortedNames(billService.queryList(param)));
    }
}
