/*
 * Exercises the task and template store through the library's static facade, its DAO and the
 * singleton AsyncExcel, inside the example host. Each test uses its own user id so that rows
 * stored by other tests stay out of its lists. store and outcome build the events that create a
 * task and record its result.
 */
package com.calvatro.sc.export.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvatro.sc.example.ExampleApplication;
import com.calvatro.sc.export.AsyncExportManager;
import com.calvatro.sc.export.dao.AsyncTaskDao;
import com.calvatro.sc.export.model.AsyncEventInDTO;
import com.calvatro.sc.export.model.AsyncTaskDTO;
import com.calvatro.sc.export.model.AsyncTaskPO;
import com.calvatro.sc.export.model.ExportTemInDTO;
import com.calvatro.sc.export.model.ExportTemOutDTO;
import com.calvatro.soa.InputDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Tasks and templates in the private MariaDB, through the library as a host service joins it.
 */
@SpringBootTest(classes = ExampleApplication.class)
class AsyncTaskStoreTest {

    @Autowired
    private ApplicationContext context;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private AsyncTaskDao asyncTaskDao;

    /**
     * Wraps a value in the InputDTO envelope that every facade call takes.
     */
    private static <T> InputDTO<T> input(T data) {
        InputDTO<T> input = new InputDTO<>();
        input.setData(data);
        return input;
    }

    /**
     * Persists a new task through the facade and returns the generated event id. The tests rely on
     * ids rising in the order the tasks are stored.
     */
    private static Long store(long userId, long companyId, String taskType, String text) {
        AsyncEventInDTO event = new AsyncEventInDTO();
        event.setCreateUserid(userId);
        event.setCompanyId(companyId);
        event.setTaskType(taskType);
        event.setSerializableText(text);
        return AsyncTaskFacade.eventPersistenceWithTx(input(event)).getEventId();
    }

    /**
     * Builds the event that the success and failure calls use to give a task id a status, 1 or 2.
     */
    private static AsyncEventInDTO outcome(Long id, int asyncStatus) {
        AsyncEventInDTO event = new AsyncEventInDTO();
        event.setEventId(id);
        event.setAsyncStatus(asyncStatus);
        return event;
    }

    private static List<Long> ids(List<AsyncTaskPO> tasks) {
        return tasks.stream().map(AsyncTaskPO::getId).collect(Collectors.toList());
    }

    @Test
    void startsWithOneAsyncExcelHoldingTheContext() {
        // getInstance returns the same object with or without a context, and that object holds the
        // test's application context.
        AsyncExcel excel = AsyncExportManager.getInstance();
        assertSame(excel, AsyncExportManager.getInstance(context));
        assertSame(context, excel.getContext());
    }

    @Test
    void storesMarksAndListsTasks() {
        // Two tasks for company 7 and one for company 8, all for user 2001, so that filters can
        // split them by company, type and status.
        Long done = store(2001, 7, "a", "x");
        Long failed = store(2001, 7, "b", "x");
        Long open = store(2001, 8, "a", "x");
        assertTrue(done > 0 && failed > done && open > failed);

        AsyncEventInDTO success = outcome(done, 1);
        success.setDownPath("file:///done.xlsx");
        success.setRecords(3);
        // Here only the success event carries a down path and record count; the failure event sets
        // status 2 alone.
        AsyncTaskFacade.saveSuccessWithTx(input(success));
        AsyncTaskFacade.saveFailureWithTx(input(outcome(failed, 2)));

        AsyncExcel excel = AsyncExportManager.getInstance();
        // Looking up by user alone returns all three tasks, across both companies and including
        // the open one.
        List<AsyncTaskPO> all = excel.getAsyncInfo(2001L);
        assertEquals(Set.of(done, failed, open), new HashSet<>(ids(all)));
        AsyncTaskPO stored = all.stream().filter(t -> t.getId().equals(done)).findFirst().get();
        assertEquals(1, stored.getAsyncStatus());
        assertEquals("file:///done.xlsx", stored.getDownPath());
        assertEquals(3, stored.getRecords());

        // Fields left null add no condition, so user plus company select the done and failed
        // tasks. Adding status 2 leaves only the failed one.
        AsyncTaskPO filter = new AsyncTaskPO();
        filter.setCreateUserid(2001L);
        filter.setCompanyId(7L);
        assertEquals(Set.of(done, failed), new HashSet<>(ids(excel.getAsyncInfo(filter))));
        filter.setAsyncStatus(2);
        assertEquals(List.of(failed), ids(excel.getAsyncInfo(filter)));
        // The facade's list and count agree with AsyncExcel for the same filter.
        assertEquals(List.of(failed), ids(AsyncTaskFacade.getAsyncEventList(filter)));
        assertEquals(1, AsyncTaskFacade.getAsyncEventCount(filter));
        filter.setAsyncStatus(null);
        filter.setTaskType("a");
        assertEquals(List.of(done), ids(excel.getAsyncInfo(filter)));
        // An id narrows the result to that task once the company condition, which would exclude
        // company 8, is dropped.
        filter.setId(open);
        filter.setCompanyId(null);
        assertEquals(List.of(open), ids(AsyncTaskFacade.getAsyncEventList(filter)));
    }

    @Test
    void readsUnfinishedTasksBackAsProtocols() throws Exception {
        // every byte value, so that serializable_text holds every character from U+0000 to U+00FF
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        StandardTemplate protocol = new StandardTemplate();
        protocol.setFileName("unfinished.xlsx");
        protocol.setArgs(new Object[]{bytes});
        // The serialized protocol is stored as the task text. A second copy under another type,
        // and a finished task of the right type, must both be left out.
        Long open = store(1232323, 156, "storeProdcuts", protocol.serialize(protocol));
        store(1232323, 156, "otherType", protocol.serialize(protocol));
        Long finished = store(1232323, 156, "storeProdcuts", "x");
        AsyncTaskFacade.saveFailureWithTx(input(outcome(finished, 2)));

        AsyncEventInDTO query = new AsyncEventInDTO();
        query.setCreateUserid(1232323L);
        query.setCompanyId(156L);
        query.setTaskType("storeProdcuts");
        // The facade's unfinished query filters by user, company and type, and returns the open
        // task in its blocking list.
        assertEquals(List.of(open), ids(AsyncTaskFacade.noFinishWithTx(input(query)).getBlocking()));

        // noFinish rebuilds protocols from the stored text; the event id, user id, file name and
        // all 256 argument bytes must come back unchanged.
        List<IAsyncProtocol> unfinished = new ExcelAsyncHandler().noFinish();
        assertEquals(1, unfinished.size());
        assertEquals(open, unfinished.get(0).getEventId());
        assertEquals(1232323L, unfinished.get(0).getUserId());
        assertEquals("unfinished.xlsx", unfinished.get(0).getFileName());
        assertArrayEquals(bytes, (byte[]) unfinished.get(0).getArgs()[0]);
    }

    @Test
    void readsTemplateByIdAndCode() {
        // The same stored template, looked up by id and by code, must give identical values, with
        // the fields in stored order.
        long id = ExampleApplication.storeTemplate(jdbc, "store-test",
                new String[]{"orderNo", "status", "amount"}, new String[]{"编号", "状态", "金额"});
        ExportTemInDTO byId = new ExportTemInDTO();
        byId.setTemplateId(id);
        ExportTemInDTO byCode = new ExportTemInDTO();
        byCode.setTemplateCode("store-test");
        for (ExportTemOutDTO out : new ExportTemOutDTO[]{AsyncTaskFacade.getExportTemplateWithTx(input(byId)),
                AsyncTaskFacade.getExportTemplateDetaills(input(byCode))}) {
            assertEquals("orderService", out.getBeanName());
            assertEquals("query", out.getFunctionName());
            assertEquals(ExampleApplication.COMPANY_ID, out.getCompanyId());
            assertEquals(10, out.getPageSize());
            assertArrayEquals(new String[]{"orderNo", "status", "amount"}, out.getField());
            assertArrayEquals(new String[]{"编号", "状态", "金额"}, out.getDisplayName());
        }
        byCode.setTemplateCode("no-such-template");
        assertNull(AsyncTaskFacade.getExportTemplateDetaills(input(byCode)).getBeanName());
    }

    @Test
    void pagesAgreeWithTheCount() {
        Set<Long> stored = new HashSet<>();
        // Five tasks of type "page" plus one of another type, all for user 3001, so the count must
        // be 5.
        for (int i = 0; i < 5; i++) {
            stored.add(store(3001, 9, "page", "x"));
        }
        store(3001, 9, "other", "x");
        AsyncTaskDTO conditions = new AsyncTaskDTO();
        conditions.setCreateUserid(3001L);
        conditions.setTaskType("page");
        conditions.setItemsPerPage(2);
        assertEquals(5, asyncTaskDao.asyncTaskCount(conditions));

        List<Long> paged = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            conditions.setCurrentPage(page);
            List<Long> ids = ids(asyncTaskDao.asyncTaskPageList(conditions));
            // At two per page the pages hold 2, 2 and 1 tasks. The set check and the size check
            // together show that no task repeats or goes missing across pages.
            assertEquals(page < 3 ? 2 : 1, ids.size());
            paged.addAll(ids);
        }
        assertEquals(stored, new HashSet<>(paged));
        assertEquals(5, paged.size());
    }
}
