/*
 * Holds the generator's settings as a mutable bean with preset values, each read and written
 * through its own getter and setter. A MaskingValue made with settings keeps one instance and
 * passes it to TestDataWizard.value whenever it generates a value. No setter checks its input, so
 * a start after an end, a null boxed value or a percentage above 100 is stored as given.
 */
package com.alvino.datamasking;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * The settings of the data generator: ranges and sequences per kind of value, the share of nulls,
 * the pattern of character data (A a letter in upper case, a in lower case, 9 a digit, other
 * characters kept; empty: letters), the number of rows and whether the old rows are deleted first.
 */
public class MaskingGeneratorDefaults {
    /**
     * The integer range defaults to 1 through 1000.
     */
    private Integer startInteger = 1;
    private Integer endInteger = 1000;
    /**
     * The integer sequence starts at 1 and steps by 1 by default.
     */
    private Integer startIntegerSequence = 1;
    private Integer incrementIntegerSequence = 1;
    /**
     * Date and timestamp bounds are parsed once per instance; Date.valueOf expects yyyy-mm-dd and
     * Timestamp.valueOf expects yyyy-mm-dd hh:mm:ss.
     */
    private Date startDate = Date.valueOf("2000-01-01");
    private Date endDate = Date.valueOf("2025-12-31");
    private Timestamp startTimestamp = Timestamp.valueOf("2000-01-01 00:00:00");
    private Timestamp endTimestamp = Timestamp.valueOf("2025-12-31 23:59:59");
    private Date startDateSequence = Date.valueOf("2000-01-01");
    private Timestamp startTimestampSequence = Timestamp.valueOf("2000-01-01 00:00:00");
    /**
     * The decimal range defaults to 0.0 through 1000.0, and its sequence starts at 1.0 with step
     * 1.0.
     */
    private Double startDecimal = 0.0;
    private Double endDecimal = 1000.0;
    private Double startDecimalSequence = 1.0;
    private Double incrementDecimalSequence = 1.0;
    /**
     * Ten percent by default, a plain Integer with no range check.
     */
    private Integer nullValuePercentage = 10;
    private String randomCharDataPattern = "";
    /**
     * Kept as a long, although its setter takes an Integer.
     */
    private long totalNumberOfRowsToGenerate = 10;
    /**
     * Both flags start false.
     */
    private boolean deleteOldData;
    private boolean insertNullValues;

    public Integer getStartInteger() {
        return startInteger;
    }

    public void setStartInteger(Integer startInteger) {
        this.startInteger = startInteger;
    }

    public Integer getEndInteger() {
        return endInteger;
    }

    public void setEndInteger(Integer endInteger) {
        this.endInteger = endInteger;
    }

    public Integer getStartIntegerSequence() {
        return startIntegerSequence;
    }

    public void setStartIntegerSequence(Integer startIntegerSequence) {
        this.startIntegerSequence = startIntegerSequence;
    }

    public Integer getIncrementIntegerSequence() {
        return incrementIntegerSequence;
    }

    public void setIncrementIntegerSequence(Integer incrementIntegerSequence) {
        this.incrementIntegerSequence = incrementIntegerSequence;
    }

    /**
     * The stored Date is handed out itself, and java.sql.Date is mutable, so changing the returned
     * object changes the setting.
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * The stored Timestamp is handed out itself, and Timestamp is mutable, so changing the
     * returned object changes the setting.
     */
    public Timestamp getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Timestamp startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public Timestamp getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(Timestamp endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public Date getStartDateSequence() {
        return startDateSequence;
    }

    public void setStartDateSequence(Date startDateSequence) {
        this.startDateSequence = startDateSequence;
    }

    public Timestamp getStartTimestampSequence() {
        return startTimestampSequence;
    }

    public void setStartTimestampSequence(Timestamp startTimestampSequence) {
        this.startTimestampSequence = startTimestampSequence;
    }

    public Double getStartDecimal() {
        return startDecimal;
    }

    public void setStartDecimal(Double startDecimal) {
        this.startDecimal = startDecimal;
    }

    public Double getEndDecimal() {
        return endDecimal;
    }

    public void setEndDecimal(Double endDecimal) {
        this.endDecimal = endDecimal;
    }

    public Double getStartDecimalSequence() {
        return startDecimalSequence;
    }

    public void setStartDecimalSequence(Double startDecimalSequence) {
        this.startDecimalSequence = startDecimalSequence;
    }

    public Double getIncrementDecimalSequence() {
        return incrementDecimalSequence;
    }

    public void setIncrementDecimalSequence(Double incrementDecimalSequence) {
        this.incrementDecimalSequence = incrementDecimalSequence;
    }

    public Integer getNullValuePercentage() {
        return nullValuePercentage;
    }

    public void setNullValuePercentage(Integer nullValuePercentage) {
        this.nullValuePercentage = nullValuePercentage;
    }

    public String getRandomCharDataPattern() {
        return randomCharDataPattern;
    }

    public void setRandomCharDataPattern(String randomCharDataPattern) {
        this.randomCharDataPattern = randomCharDataPattern;
    }

    public long getTotalNumberOfRowsToGenerate() {
        return totalNumberOfRowsToGenerate;
    }

    public void setTotalNumberOgRowsToGenerate(Integer rows) {
        // A null becomes -1; any other value widens, e.g. Integer 500 gives 500L.
        totalNumberOfRowsToGenerate = rows == null ? -1 : rows.intValue();
    }

    public boolean isDeleteOldData() {
        return deleteOldData;
    }

    public void setDeleteOldData(boolean deleteOldData) {
        this.deleteOldData = deleteOldData;
    }

    public boolean isInsertNullValues() {
        return insertNullValues;
    }

    public void setInsertNullValues(boolean insertNullValues) {
        this.insertNullValues = insertNullValues;
    }
}
