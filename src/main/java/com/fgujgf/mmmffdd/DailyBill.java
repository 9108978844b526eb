/*
 * Java bean for one month of the ledger, with getters and setters around its two public fields; it
 * implements Serializable so whole months can be stored as objects.
 */
package com.fgujgf.mmmffdd;

import com.accounting.model.HomeBillBean;

import java.io.Serializable;

/**
 * A month of the local ledger (kept in BillCache under "billInfoList"): its month "yyyy-MM" and
 * its bills.
 */
public class DailyBill implements Serializable {
    public String date = "";
    /**
     * Null until the month's bills are set.
     */
    public HomeBillBean jZHomeBillBean;

    public HomeBillBean getJZHomeBillBean() {
        return jZHomeBillBean;
    }

    public void setJZHomeBillBean(HomeBillBean jZHomeBillBean) {
        this.jZHomeBillBean = jZHomeBillBean;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
