/*
 * Defines a parent bill with a list of child items, plus the mappers and named services the tests
 * inject. Bill is tied to its items by @SubEntity, which names the child service bean and the
 * child property that holds the parent id. The three broken subclasses each add a lines list whose
 * annotation lacks or misnames one of these, and they inherit Bill's items.
 */
package com.lorlalio.busness.jlmiddledb;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.lorlalio.busness.jlmiddledb.service.impl.MyBaseServiceImpl;
import com.lorlalio.framework.skeleton.template.BaseCrudMapper;
import com.lorlalio.framework.skeleton.template.BaseEntity;
import com.lorlalio.framework.skeleton.template.annotation.SubEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Service;

/**
 * A small parent/child pair extending BaseEntity, with their mappers and services, for the tests
 * that need an id, a creator or children (test-schema.sql holds their tables).
 */
public class TestBills {

    @TableName("test_bill")
    public static class Bill extends BaseEntity {
        private String name;
        /**
         * exist = false keeps the list out of test_bill's columns. serviceName must equal a bean
         * name (billItemService below), and pidName must be a property of BillItem.
         */
        @TableField(exist = false)
        @SubEntity(serviceName = "billItemService", pidName = "billId")
        private List<BillItem> items;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<BillItem> getItems() {
            return items;
        }

        public void setItems(List<BillItem> items) {
            this.items = items;
        }
    }

    @TableName("test_bill_item")
    public static class BillItem extends BaseEntity {
        /**
         * Holds the parent bill's id, set by the parent's save.
         */
        private Long billId;
        private String name;

        public Long getBillId() {
            return billId;
        }

        public void setBillId(Long billId) {
            this.billId = billId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** Children whose annotation names no parent-id property. */
    public static class NoPidBill extends Bill {
        /**
         * Starts as an empty list so tests add to it directly; there is no setter.
         */
        @TableField(exist = false)
        @SubEntity(serviceName = "billItemService")
        private final List<BillItem> lines = new ArrayList<>();

        public List<BillItem> getLines() {
            return lines;
        }
    }

    /** Children whose annotation names no service. */
    public static class NoServiceBill extends Bill {
        @TableField(exist = false)
        @SubEntity(pidName = "billId")
        private final List<BillItem> lines = new ArrayList<>();

        public List<BillItem> getLines() {
            return lines;
        }
    }

    /** Children whose annotation names a service that the application does not have. */
    public static class UnknownServiceBill extends Bill {
        /**
         * noSuchService names no bean of the context.
         */
        @TableField(exist = false)
        @SubEntity(serviceName = "noSuchService", pidName = "billId")
        private final List<BillItem> lines = new ArrayList<>();

        public List<BillItem> getLines() {
            return lines;
        }
    }

    @Mapper
    public interface BillMapper extends BaseCrudMapper<Bill> {
    }

    @Mapper
    public interface BillItemMapper extends BaseCrudMapper<BillItem> {
    }

    /**
     * Registered as billService; ServiceTestBase injects it by type.
     */
    @Service("billService")
    public static class BillService extends MyBaseServiceImpl<BillMapper, Bill> {
    }

    /**
     * The name billItemService is what Bill's annotation looks up.
     */
    @Service("billItemService")
    public static class BillItemService extends MyBaseServiceImpl<BillItemMapper, BillItem> {
    }
}
