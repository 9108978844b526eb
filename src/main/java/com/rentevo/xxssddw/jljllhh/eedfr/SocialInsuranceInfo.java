/*
 * A serializable record of one set of social insurance and housing provident fund figures, plus a
 * title and an ordering id. Each of six categories (pension, medical, unemployment, injury,
 * maternity, provident fund) has a personal value and an employer ("unit") value, all held as
 * Strings exactly as supplied. The fields are public and also reachable through plain getters and
 * setters, and nothing here validates, parses or converts them.
 */
package com.rentevo.xxssddw.jljllhh.eedfr;

import java.io.Serializable;

/**
 * 社保公积金
 */
public class SocialInsuranceInfo implements Serializable {
    /**
     * Nothing in this class sorts by id or checks that ids are unique.
     */
    public int id; //顺序
    public String title;
    /**
     * The figures are kept as text, so any arithmetic needs the caller to parse them, and null or
     * non-numeric values pass through untouched.
     */
    public String personalPension; //个人养老保险
    public String unitPension; //单位养老
    public String personalTreatment; //个人医疗
    public String unitTreatment; //单位医疗
    public String personalUnemployment; //个人失业
    public String unitUnemployment; //单位失业
    public String personalInjury; //个人工伤
    public String unitInjury; //单位工伤
    public String personalFertility; //个人生育
    public String unitFertility;  //单位生育
    public String personalProvidentFund;  //个人公积金
    public String unitProvidentFund;  //单位公积金

    /**
     * Twelve of the arguments are Strings, so swapping two compiles silently. The order is
     * personal before unit within each category, with categories in the order pension, medical,
     * unemployment, injury, maternity, provident fund.
     */
    public SocialInsuranceInfo(int id, String title, String personalPension, String unitPension, String personalTreatment, String unitTreatment, String personalUnemployment, String unitUnemployment, String personalInjury, String unitInjury, String personalFertility, String unitFertility, String personalProvidentFund, String unitProvidentFund) {
        this.id = id;
        this.title = title;
        this.personalPension = personalPension;
        this.unitPension = unitPension;
        this.personalTreatment = personalTreatment;
        this.unitTreatment = unitTreatment;
        this.personalUnemployment = personalUnemployment;
        this.unitUnemployment = unitUnemployment;
        this.personalInjury = personalInjury;
        this.unitInjury = unitInjury;
        this.personalFertility = personalFertility;
        this.unitFertility = unitFertility;
        this.personalProvidentFund = personalProvidentFund;
        this.unitProvidentFund = unitProvidentFund;
    }

    /**
     * Getters return the stored values as they are, null included.
     */
    public int getId() {
        return id;
    }

    /**
     * Setters overwrite without checks, exactly as direct field writes would.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPersonalPension() {
        return personalPension;
    }

    public void setPersonalPension(String personalPension) {
        this.personalPension = personalPension;
    }

    public String getUnitPension() {
        return unitPension;
    }

    public void setUnitPension(String unitPension) {
        this.unitPension = unitPension;
    }

    /**
     * In field and method names, "Treatment" refers to the medical insurance pair.
     */
    public String getPersonalTreatment() {
        return personalTreatment;
    }

    public void setPersonalTreatment(String personalTreatment) {
        this.personalTreatment = personalTreatment;
    }

    public String getUnitTreatment() {
        return unitTreatment;
    }

    public void setUnitTreatment(String unitTreatment) {
        this.unitTreatment = unitTreatment;
    }

    public String getPersonalUnemployment() {
        return personalUnemployment;
    }

    public void setPersonalUnemployment(String personalUnemployment) {
        this.personalUnemployment = personalUnemployment;
    }

    public String getUnitUnemployment() {
        return unitUnemployment;
    }

    public void setUnitUnemployment(String unitUnemployment) {
        this.unitUnemployment = unitUnemployment;
    }

    public String getPersonalInjury() {
        return personalInjury;
    }

    public void setPersonalInjury(String personalInjury) {
        this.personalInjury = personalInjury;
    }

    public String getUnitInjury() {
        return unitInjury;
    }

    public void setUnitInjury(String unitInjury) {
        this.unitInjury = unitInjury;
    }

    /**
     * In field and method names, "Fertility" refers to the maternity insurance pair.
     */
    public String getPersonalFertility() {
        return personalFertility;
    }

    public void setPersonalFertility(String personalFertility) {
        this.personalFertility = personalFertility;
    }

    public String getUnitFertility() {
        return unitFertility;
    }

    public void setUnitFertility(String unitFertility) {
        this.unitFertility = unitFertility;
    }

    /**
     * The provident fund pair is the last two constructor arguments and follows the same
     * personal-then-unit order.
     */
    public String getPersonalProvidentFund() {
        return personalProvidentFund;
    }

    public void setPersonalProvidentFund(String personalProvidentFund) {
        this.personalProvidentFund = personalProvidentFund;
    }

    public String getUnitProvidentFund() {
        return unitProvidentFund;
    }

    public void setUnitProvidentFund(String unitProvidentFund) {
        this.unitProvidentFund = unitProvidentFund;
    }
}
