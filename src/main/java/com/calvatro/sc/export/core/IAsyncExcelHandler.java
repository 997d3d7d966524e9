/*
 * Declares operations for handling asynchronous Excel tasks of type T: persist an event, save the
 * workbook, list unfinished tasks and record each task's success or failure.
 */
package com.calvatro.sc.export.core;

import java.util.List;

public interface IAsyncExcelHandler<T> {
    public boolean eventPersistence(T para);
    public boolean saveExcel() throws Exception;
    public List<T> noFinish() throws Exception;
    public boolean saveFailure(T para) throws Exception;
    public boolean saveSuccess(T para) throws Exception;
}
