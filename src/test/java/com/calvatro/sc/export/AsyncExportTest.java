/*
 * Runs whole exports against the example host. Three templates are stored once; each test submits
 * under its own user id, waits for that user's single task row, then opens the written workbook
 * from the row's file URI. The tests cover JSON and object arguments, a protocol built without a
 * template, empty fields, refused submissions and a failing upload.
 */
package com.calvatro.sc.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;
import com.calvatro.sc.example.ExampleApplication;
import com.calvatro.sc.example.OrderQuery;
import com.calvatro.sc.export.core.AsyncExcel;
import com.calvatro.sc.export.core.StandardTemplate;
import com.calvatro.sc.export.model.AsyncTaskPO;
import com.calvatro.sc.export.model.ExcelTemplate;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Exports end to end through AsyncExportManager, as the example calls it: the worker thread
 * pages through OrderService and the task row gets the outcome.
 */
@SpringBootTest(classes = ExampleApplication.class)
class AsyncExportTest {

    /**
     * Runs once before all tests. export-all-fields keeps a single empty field, and
     * export-unserializable swaps its parameter class for one that is not Serializable.
     */
    @BeforeAll
    static void storeTemplates(@Autowired JdbcTemplate jdbc) {
        ExampleApplication.storeTemplate(jdbc, "export-test", new String[]{"orderNo", "status", "amount"},
                new String[]{"编号", "状态", "金额"});
        ExampleApplication.storeTemplate(jdbc, "export-all-fields", new String[]{""}, new String[]{""});
        long id = ExampleApplication.storeTemplate(jdbc, "export-unserializable", new String[]{"orderNo"}, new String[]{"编号"});
        jdbc.update("UPDATE export_template SET param_name = ? WHERE id = ?", UnserializableQuery.class.getName(), id);
    }

    /**
     * Lacks Serializable, so a template that names it cannot be stored as a task.
     */
    public static class UnserializableQuery {
    }

    /**
     * fileName becomes the stored file's name; for example, user 4001 gives a down path ending in
     * export-4001.xlsx.
     */
    private static Map<String, String> customerInfo(String templateCode, long userId) {
        Map<String, String> info = new HashMap<>();
        info.put("template_code", templateCode);
        info.put("userId", String.valueOf(userId));
        info.put("fileName", "export-" + userId);
        return info;
    }

    /**
     * Each test uses a fresh user id because this check expects exactly one task for it. After 30
     * seconds the last list is checked anyway.
     */
    private static AsyncTaskPO finished(long userId) throws Exception {
        List<AsyncTaskPO> tasks = ExampleApplication.waitForTasks(AsyncExportManager.getInstance(), userId, 30000);
        assertEquals(1, tasks.size());
        return tasks.get(0);
    }

    private static List<List<String>> rows(AsyncTaskPO task) throws Exception {
        // The sheet is named after the template's sheet_name, "orders". Every cell is read as
        // text, so amounts appear as strings such as "10".
        Sheet sheet = WorkbookFactory.create(Paths.get(URI.create(task.getDownPath())).toFile()).getSheet("orders");
        List<List<String>> rows = new ArrayList<>();
        for (Row row : sheet) {
            List<String> cells = new ArrayList<>();
            row.forEach(cell -> cells.add(cell.getStringCellValue()));
            rows.add(cells);
        }
        return rows;
    }

    @Test
    void exportsWithJsonParameters() throws Exception {
        // true once the export is accepted and its task stored.
        assertTrue(AsyncExportManager.getInstance().asyncExportExcel(customerInfo("export-test", 4001), "{\"status\":\"PAID\"}"));
        AsyncTaskPO task = finished(4001);
        assertEquals(1, task.getAsyncStatus());
        // Eight of the 25 orders are unpaid, which leaves 17 data rows.
        assertEquals(17, task.getRecords());
        assertTrue(task.getDownPath().endsWith("export-4001.xlsx"));
        // the template's page size is 10: the paid orders span two pages
        List<List<String>> expected = new ArrayList<>();
        expected.add(List.of("编号", "状态", "金额"));
        for (int n = 1; n <= 25; n++) {
            if (n % 3 != 0) {
                expected.add(List.of("NO" + n, "PAID", String.valueOf(10 * n)));
            }
        }
        assertEquals(expected, rows(task));
    }

    @Test
    void exportsWithObjectArgsAndCallerBuiltProtocol() throws Exception {
        // An empty OrderQuery has no status, so all 25 orders plus the header make 26 rows.
        assertTrue(AsyncExportManager.getInstance().asyncExportExcel(customerInfo("export-test", 4002), new Object[]{new OrderQuery()}));
        AsyncTaskPO task = finished(4002);
        assertEquals(1, task.getAsyncStatus());
        assertEquals(26, rows(task).size());

        // A protocol built by hand skips the template lookup. At page size 4 the 25 orders span
        // seven pages, and the last row, index 25, holds order 25's amount, 250.
        ExcelTemplate template = new ExcelTemplate();
        template.setBeanName("orderService");
        template.setFunctionName("query");
        template.setFields(new String[]{"amount"});
        template.setHeader(new String[]{"金额"});
        template.setPageSize(4);
        StandardTemplate protocol = new StandardTemplate();
        protocol.setExcelTemplate(template);
        protocol.setArgs(new Object[]{new OrderQuery()});
        protocol.setUserId(4003L);
        protocol.setCompanyId(ExampleApplication.COMPANY_ID);
        protocol.setSheetname("orders");
        protocol.setFileName("caller-built.xlsx");
        AsyncExportManager.getInstance().asyncExportExcel(protocol);
        task = finished(4003);
        assertEquals(1, task.getAsyncStatus());
        assertEquals(25, task.getRecords());
        assertEquals(List.of("250"), rows(task).get(25));
    }

    @Test
    void emptyFieldExportsAllFieldsOfTheRows() throws Exception {
        AsyncExportManager.getInstance().asyncExportExcel(customerInfo("export-all-fields", 4004), "{}");
        List<List<String>> rows = rows(finished(4004));
        // With an empty field, the header row holds the row objects' field names.
        assertEquals(List.of("orderNo", "status", "amount"), rows.get(0));
        assertEquals(List.of("NO1", "PAID", "10"), rows.get(1));
    }

    @Test
    void refusesAnExportThatCannotBeStoredOrParsed() throws Exception {
        AsyncExcel excel = AsyncExportManager.getInstance();
        // the arguments, or the template's parameter class, cannot be serialized for the task row
        assertFalse(excel.asyncExportExcel(customerInfo("export-test", 4006), new Object[]{new Object()}));
        assertFalse(excel.asyncExportExcel(customerInfo("export-unserializable", 4006), "{}"));
        // the text is no JSON object of OrderQuery
        assertFalse(excel.asyncExportExcel(customerInfo("export-test", 4006), "status=PAID"));
        // None of the three refused submissions leaves a task row behind.
        assertEquals(List.of(), excel.getAsyncInfo(4006L));
    }

    @Test
    void failedUploadMarksTheTaskFailed(@TempDir Path dir) throws Exception {
        // A directory under a regular file cannot be created, so the upload fails and the task
        // ends with status 2. The property is cleared afterwards so later tests store their files
        // normally.
        Path regularFile = Files.createFile(dir.resolve("not-a-folder"));
        System.setProperty(OdfsUploadClient.DIR_PROPERTY, regularFile.resolve("store").toString());
        try {
            AsyncExportManager.getInstance().asyncExportExcel(customerInfo("export-test", 4005), "{}");
            assertEquals(2, finished(4005).getAsyncStatus());
        } finally {
            System.clearProperty(OdfsUploadClient.DIR_PROPERTY);
        }
    }
}
