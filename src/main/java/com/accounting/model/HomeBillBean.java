/*
 * A month of bills held as three nested Java beans: the month with its totals and neighbour
 * months, its days, and each day's entries. Every level implements Serializable and the nested
 * classes are static, so a whole month can pass through Java serialization without an enclosing
 * instance. Amounts are kept as decimal text.
 */
package com.accounting.model;

import java.io.Serializable;
import java.util.List;

/**
 * A month of bills: totals, the neighbouring months ("" at the ends) and the days. A Java bean:
 * the local-ledger code reads it through getX()/setX() as well as through properties.
 */
public class HomeBillBean implements Serializable {
    /**
     * Totals start as "0", so a month built without them shows zero rather than null.
     */
    private String totalIncomeAmount = "0";
    private String totalExpenditureAmount = "0";
    /**
     * Neighbour months are null until set.
     */
    private String lastMonth;
    private String nextMonth;
    /**
     * Null until set. The getter hands back this same list, so changes made through it change the
     * bean.
     */
    private List<DailyBillDetail> dailyBillDetailList;

    public String getTotalIncomeAmount() { return totalIncomeAmount; }
    public void setTotalIncomeAmount(String totalIncomeAmount) { this.totalIncomeAmount = totalIncomeAmount; }
    public String getTotalExpenditureAmount() { return totalExpenditureAmount; }
    public void setTotalExpenditureAmount(String totalExpenditureAmount) { this.totalExpenditureAmount = totalExpenditureAmount; }
    public String getLastMonth() { return lastMonth; }
    public void setLastMonth(String lastMonth) { this.lastMonth = lastMonth; }
    public String getNextMonth() { return nextMonth; }
    public void setNextMonth(String nextMonth) { this.nextMonth = nextMonth; }
    public List<DailyBillDetail> getDailyBillDetailList() { return dailyBillDetailList; }
    public void setDailyBillDetailList(List<DailyBillDetail> dailyBillDetailList) { this.dailyBillDetailList = dailyBillDetailList; }

    /** A day: its id, date "yyyy-MM-dd", totals and entries. */
    public static class DailyBillDetail implements Serializable {
        /**
         * A primitive long, so an unset id reads 0.
         */
        private long id;
        /**
         * The date defaults to an empty string and the day totals to "0".
         */
        private String date = "";
        private String incomeAmount = "0";
        private String expenditureAmount = "0";
        /**
         * Null until set, like the month's day list.
         */
        private List<UserAccountBook> userAccountBooks;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public String getDate() { return date; }
        public void setDate(String date) { this.date = date; }
        public String getIncomeAmount() { return incomeAmount; }
        public void setIncomeAmount(String incomeAmount) { this.incomeAmount = incomeAmount; }
        public String getExpenditureAmount() { return expenditureAmount; }
        public void setExpenditureAmount(String expenditureAmount) { this.expenditureAmount = expenditureAmount; }
        public List<UserAccountBook> getUserAccountBooks() { return userAccountBooks; }
        public void setUserAccountBooks(List<UserAccountBook> userAccountBooks) { this.userAccountBooks = userAccountBooks; }

        /** One entry of a day; billType 1 is income ("收入"), 2 expense ("支出"). */
        public static class UserAccountBook implements Serializable {
            private long id;
            private long dailyBillId;
            private String billAmount = "0";
            /**
             * A primitive int, so an unset type is 0, which is neither income nor expense.
             */
            private int billType;
            /**
             * Text fields default to empty strings, and only remarks is null when unset.
             */
            private String billTypeName = "";
            private String billName = "";
            private String billDate = "";
            private String remarks;

            public long getId() { return id; }
            public void setId(long id) { this.id = id; }
            public long getDailyBillId() { return dailyBillId; }
            public void setDailyBillId(long dailyBillId) { this.dailyBillId = dailyBillId; }
            public String getBillAmount() { return billAmount; }
            public void setBillAmount(String billAmount) { this.billAmount = billAmount; }
            public int getBillType() { return billType; }
            public void setBillType(int billType) { this.billType = billType; }
            public String getBillTypeName() { return billTypeName; }
            public void setBillTypeName(String billTypeName) { this.billTypeName = billTypeName; }
            public String getBillName() { return billName; }
            public void setBillName(String billName) { this.billName = billName; }
            public String getBillDate() { return billDate; }
            public void setBillDate(String billDate) { this.billDate = billDate; }
            public String getRemarks() { return remarks; }
            public void setRemarks(String remarks) { this.remarks = remarks; }
        }
    }
}
