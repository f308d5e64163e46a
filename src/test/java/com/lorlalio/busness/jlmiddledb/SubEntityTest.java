/*
 * Exercises the child-table handling that MyBaseServiceImpl applies to fields marked @SubEntity,
 * through Bill and its items. The tests cover saving children with their parent, loading them in
 * order, and deleting one by rowState. They also cover removing children and extension data with
 * the parent, and refusing annotations that lack a setting. Every save passes false, so nothing is
 * sent to the search index.
 */
package com.lorlalio.busness.jlmiddledb;

import com.lorlalio.busness.jlmiddledb.TestBills.Bill;
import com.lorlalio.busness.jlmiddledb.TestBills.BillItem;
import com.lorlalio.busness.jlmiddledb.TestBills.NoPidBill;
import com.lorlalio.busness.jlmiddledb.TestBills.NoServiceBill;
import com.lorlalio.busness.jlmiddledb.TestBills.UnknownServiceBill;
import com.lorlalio.foundation.metadata.vo.CustomBusinessDataVO;
import com.lorlalio.framework.core.exception.BusinessException;
import com.lorlalio.framework.skeleton.extdata.service.ICustomBusinessDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SubEntityTest extends ServiceTestBase {
    @Autowired
    private ICustomBusinessDataService customBusinessDataService;

    private static BillItem item(String name, String createUserCode) {
        BillItem item = new BillItem();
        item.setName(name);
        item.setCreateUserCode(createUserCode);
        return item;
    }

    private static List<String> names(Bill bill) {
        return bill.getItems().stream().map(BillItem::getName).collect(Collectors.toList());
    }

    /**
     * The first item has no creator and the second has bob, to show which creator codes the save
     * replaces.
     */
    private Bill savedWithTwoItems() {
        Bill bill = bill("parent", "alice");
        bill.setItems(new ArrayList<>(List.of(item("first", null), item("second", "bob"))));
        billService.saveOrUpdate(bill, false);
        return bill;
    }

    @Test
    void childrenAreSavedLoadedAndRemovedWithTheirParent() {
        Bill bill = savedWithTwoItems();
        Bill loaded = billService.selectById(bill.getId());
        assertEquals(List.of("first", "second"), names(loaded));
        BillItem first = loaded.getItems().get(0);
        // Each child is expected to get its parent's id in billId. A child with no creator gets
        // subtable_operate_user as both creator and updater, while bob's code is kept.
        assertEquals(List.of(bill.getId(), "subtable_operate_user", "subtable_operate_user"),
                List.of(first.getBillId(), first.getCreateUserCode(), first.getUpdateUserCode()));
        assertEquals("bob", loaded.getItems().get(1).getCreateUserCode());

        LinkedHashMap<String, String> byNameDesc = new LinkedHashMap<>();
        byNameDesc.put("name", "desc");
        // The map goes from the child field name to its order, here name descending.
        assertEquals(List.of("second", "first"), names(billService.selectById(bill.getId(), Map.of("items", byNameDesc))));

        // rowState del marks a child to be deleted on the next save of the parent; the child left
        // behind comes back with no rowState.
        first.setRowState("del");
        billService.saveOrUpdate(loaded, false);
        loaded = billService.selectById(bill.getId());
        assertEquals(List.of("second"), names(loaded));
        assertNull(loaded.getItems().get(0).getRowState());

        billService.removeById(bill.getId(), false);
        // Removing the parent must delete its children too: both tables end empty.
        assertEquals(0, jdbcTemplate.queryForObject("SELECT (SELECT COUNT(*) FROM test_bill) + (SELECT COUNT(*) FROM test_bill_item)", Integer.class));
    }

    @Test
    void extensionFieldsFollowTheirBills() {
        Bill bill = bill("parent", "alice");
        BillItem item = item("child", null);
        // The child's extension field travels in the entity, while the parent's is written through
        // the extension service under the bill's id.
        item.setCustomField(Map.of("colour", "red"));
        bill.setItems(new ArrayList<>(List.of(item)));
        billService.saveOrUpdate(bill, false);
        CustomBusinessDataVO parentData = new CustomBusinessDataVO();
        parentData.setBusinessId(bill.getId());
        parentData.setBusinessData("{\"grade\":\"A\"}");
        customBusinessDataService.saveOrUpdateData(List.of(parentData));

        Bill loaded = billService.selectById(bill.getId());
        assertEquals("A", loaded.getCustomField().get("grade"));
        assertEquals("red", loaded.getItems().get(0).getCustomField().get("colour"));
        // queryPage fills extension fields as selectById does, and setCustomField fills them from
        // the id alone.
        assertEquals("A", billService.queryPage(param("id", "eq", bill.getId())).getRecords().get(0).getCustomField().get("grade"));
        Bill bare = new Bill();
        bare.setId(bill.getId());
        billService.setCustomField(bare);
        assertEquals("A", bare.getCustomField().get("grade"));

        billService.removeById(bill.getId(), false);
        // After removal no extension data is left for either the parent's or the child's id.
        assertEquals(Collections.emptyMap(),
                customBusinessDataService.queryCustomBusinessData(List.of(bill.getId(), item.getId())).getData());
    }

    @Test
    void badSubEntityAnnotationsAreRefused() {
        NoPidBill noPid = new NoPidBill();
        noPid.getLines().add(item("line", null));
        // Each misconfigured class holds one child, so the check runs; each fault has its own
        // message.
        assertEquals("字段【lines】注解SubEntity未设置pidName！",
                assertThrows(BusinessException.class, () -> billService.saveOrUpdate(noPid, false)).getMessage());
        NoServiceBill noService = new NoServiceBill();
        noService.getLines().add(item("line", null));
        assertEquals("子表字段【lines】注解SubEntity未设置子表实现类服务名！",
                assertThrows(BusinessException.class, () -> billService.saveOrUpdate(noService, false)).getMessage());
        UnknownServiceBill unknownService = new UnknownServiceBill();
        unknownService.getLines().add(item("line", null));
        assertEquals("字段【lines】子表没有实现类！",
                assertThrows(BusinessException.class, () -> billService.saveOrUpdate(unknownService, false)).getMessage());
        // The three refused saves leave no bill row behind.
        assertEquals(0, billService.count(null));
    }
}
