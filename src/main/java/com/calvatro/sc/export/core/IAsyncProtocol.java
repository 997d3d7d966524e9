/*
 * Describes one asynchronous Excel export request. It holds the event id, the requesting user and
 * company, the stored file and download paths, and column headers and sheet names for single-sheet
 * or multi-sheet output. It also holds arguments for the data-fetching call and an ExcelTemplate
 * that names the data source. Beyond the accessors, it declares persisting the request as an
 * event, validating it, and three ways to obtain the cell data.
 */
package com.calvatro.sc.export.core;

import com.calvatro.sc.export.model.ExcelTemplate;

import java.util.Date;
import java.util.Map;

public interface IAsyncProtocol {

    public Long getEventId();
    /**
     * The setter takes a primitive long while the getter returns a boxed Long.
     */
    public void setEventId(long eventId);

    public String getTaskType();
    public void setTaskType(String taskType);

    public Long getUserId();
    public void setUserId(Long userId);

    public Long getCompanyId();
    public void setCompanyId(Long companyId);

    public String getFileName();
    public void setFileName(String fileName);

    public String getFilePath();
    public void setFilePath(String path);

    public String getDownPath();
    public void setDownPath(String downPath);

    public String[] getColumns();
    public void setColumns(String[] columns);

    public Map<String, String[]> getMultiColumns();
    public void setMultiColumns(Map<String, String[]> multiColumns);

    public String getSheetName();
    /**
     * The setter is spelled setSheetname, unlike getSheetName; implementations must match that
     * spelling.
     */
    public void setSheetname(String sheetName);

    public Map<String, String> getMultiSheetName();
    public void setMultiSheetName(Map<String, String> multiSheetName);

    public int getRecords();
    public void setRecords(int records);

    public Date getCreateTime();
    public void setCreateTime(Date createTime);

    public boolean getIsMultiSheet();
    public void setIsMultiSheet(boolean isMulti);

    public Map<String, String> getCustomerInfo();
    public void setCustomerInfo(Map<String, String> customerInfo);

    public Object[] getArgs();
    public void setArgs(Object[] args);

    /**
     * In StandardTemplate this returns sheet key to row grid, using the same keys as
     * getMultiColumns and getMultiSheetName.
     */
    public Map<String, String[][]> getExcelSheetSource();
    public String[][] getExeclTempSource();
    public String[][] getExcelDataSoure();

    public boolean eventPersistence();
    public String vaildateProtocol();
    public void setExcelTemplate(ExcelTemplate excelTemplate);
    public ExcelTemplate getExcelTemplate();
}
