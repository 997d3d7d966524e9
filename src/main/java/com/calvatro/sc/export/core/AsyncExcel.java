/*
 * Singleton that accepts export requests, persists each one through the handler, and queues it for
 * a background worker. setHandler must run first: it stores the handler and starts an AsyncTask
 * thread that keeps calling the handler's saveExcel. getAynscEvent hands out queued requests.
 * Template metadata and task status come from AsyncTaskFacade, so its service must already be set.
 */
package com.calvatro.sc.export.core;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.sc.export.model.AsyncEventInDTO;
import com.calvatro.sc.export.model.AsyncEventOutDTO;
import com.calvatro.sc.export.model.AsyncTaskPO;
import com.calvatro.sc.export.model.ExcelTemplate;
import com.calvatro.sc.export.model.ExportTemInDTO;
import com.calvatro.sc.export.model.ExportTemOutDTO;
import com.calvatro.soa.InputDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 导出数据公共异步业务类
 *
 */
public class AsyncExcel<T> {

    /**
     * Shared singleton, set by the first getInstance call.
     */
    private static AsyncExcel asyncExcelObj = null;
    /**
     * Set once by setHandler and never replaced; asyncExportExcel fails with a
     * NullPointerException while it is null.
     */
    private IAsyncExcelHandler handler = null;
    /**
     * push adds to the head and poll takes from the head, so the order is last in, first out:
     * after pushing A then B, the first poll returns B.
     */
    private ConcurrentLinkedDeque<T> queue = new ConcurrentLinkedDeque();
    private Thread threadObj = null;
    /**
     * AsyncExportManager treats a null value here as "not yet initialized".
     */
    ApplicationContext context = null;

    public ApplicationContext getContext() {
        return context;
    }

    public void setContext(ApplicationContext context) {
        this.context = context;
    }

    /**
     * 获取单例对象，首次调用时以传入对象作为单例
     *
     * @return 单例对象
     */
    public static synchronized <T> AsyncExcel<T> getInstance(AsyncExcel<T> initialObj) {
        // Only the first argument ever becomes the singleton; passing null while none is set
        // leaves it unset.
        if (null == asyncExcelObj) {
            asyncExcelObj = initialObj;
        }
        return asyncExcelObj;
    }

    /**
     * 设置具体业务处理类
     *
     * @param handler
     */
    public synchronized void setHandler(IAsyncExcelHandler handler) throws Exception {

        // The guard ensures one handler and one worker thread per singleton; repeated calls do
        // nothing.
        if (null == this.handler) {
            this.handler = handler;
            AsyncTask task = new AsyncTask(handler);

            List<T> list = new ArrayList();

            for (T item : list) {
                this.queue.push(item);
            }

            // The thread runs AsyncTask's endless loop and is not stopped anywhere in this class.
            threadObj = new Thread(task);
            threadObj.start();
        }
    }

    /**
     * 获得队列中的对象
     *
     * @return 队列中的对象
     */
    public T getAynscEvent() {
        // Returns null when the queue is empty.
        return queue.poll();
    }


    /**
     * 导出异步方法
     *
     * @param taskProtocol
     * @return
     */
    public Boolean asyncExportExcel(T taskProtocol) {
        Boolean result = false;

        // A request is queued only after the handler reports it persisted; otherwise the method
        // returns false and nothing is queued.
        if (true == handler.eventPersistence(taskProtocol)) {

            queue.push(taskProtocol);
            result = true;
        }

        return result;
    }

    /**
     * 导出异步方法 参数为json字符串，需要通过taskProtocol 获取参数类
     *
     * @param taskProtocol
     * @param jsonTxt
     * @return
     */
    public Boolean asyncExportExcel(Map<String, String> taskProtocol, String jsonTxt) {
        // Flow: build a StandardTemplate from the map, look up the template by template_code, then
        // parse jsonTxt into the class named by the template's paramName. The parsed object
        // becomes the single argument, and the protocol is persisted and then queued.
        boolean result = false;
        IAsyncProtocol asyncProtocol = new StandardTemplate();
        asyncProtocol.setCustomerInfo(taskProtocol);

        getTemplateMetadataByCode(asyncProtocol);

        Object obj = null;
        try {
            LoggerFactory.getLogger(this.getClass()).debug(jsonTxt);
            LoggerFactory.getLogger(this.getClass()).debug(asyncProtocol.getExcelTemplate().getParamName());
            // If the class lookup or parsing fails, the error is printed and nothing is persisted
            // or queued.
            obj = JSONObject.parseObject(jsonTxt, Class.forName(asyncProtocol.getExcelTemplate().getParamName()));

            // JSON text such as "null" parses to null; this is only logged, and the task goes on
            // with a null argument.
            if (null == obj) {
                LoggerFactory.getLogger(this.getClass()).debug("the Function Params is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        asyncProtocol.setArgs(new Object[]{obj});
        // This runs outside the try, so a missing or non-numeric userId throws
        // NumberFormatException to the caller. For example, "42" becomes 42L.
        asyncProtocol.setUserId(Long.valueOf(taskProtocol.get("userId")));

        if (true == handler.eventPersistence((T) asyncProtocol)) {
            queue.push((T) asyncProtocol);
            result = true;
        }

        return result;
    }

    /**
     * 导出异步方法 参数为对象
     *
     * @param taskProtocol
     * @param args
     * @return
     */
    public Boolean asyncExportExcel(Map<String, String> taskProtocol, Object[] args) {
        boolean result = false;
        IAsyncProtocol asyncProtocol = new StandardTemplate();
        asyncProtocol.setCustomerInfo(taskProtocol);
        asyncProtocol.setArgs(args);
        // Here userId is parsed before the template lookup, so a bad userId throws before any
        // service call is made.
        asyncProtocol.setUserId(Long.valueOf(taskProtocol.get("userId")));

        getTemplateMetadataByCode(asyncProtocol);

        if (true == handler.eventPersistence((T) asyncProtocol)) {
            queue.push((T) asyncProtocol);
            result = true;
        }

        return result;
    }

    /**
     * 获得异步任务情况
     *
     * @param userId 用户ID
     * @return 异步抽象事件
     */
    public List<AsyncTaskPO> getAsyncInfo(Long userId) {
        // Filters by creator only and returns the list the service puts in the output's blocking
        // field.
        AsyncEventInDTO asyncEventInDTO = new AsyncEventInDTO();
        asyncEventInDTO.setCreateUserid(userId);
        InputDTO inputDTO = new InputDTO();
        inputDTO.setData(asyncEventInDTO);
        AsyncEventOutDTO out = AsyncTaskFacade.getAsyncEventStatusWithTx(inputDTO);
        return out.getBlocking();
    }

    /**
     * 获得异步任务情况
     *
     * @param asyncTaskPO
     * @return 异步抽象事件
     */
    public List<AsyncTaskPO> getAsyncInfo(AsyncTaskPO asyncTaskPO){

        // Copies the four filter fields from the given task record into the query.
        AsyncEventInDTO asyncEventInDTO = new AsyncEventInDTO();
        asyncEventInDTO.setCreateUserid(asyncTaskPO.getCreateUserid());
        asyncEventInDTO.setCompanyId(asyncTaskPO.getCompanyId());
        asyncEventInDTO.setTaskType(asyncTaskPO.getTaskType());
        asyncEventInDTO.setAsyncStatus(asyncTaskPO.getAsyncStatus());
        InputDTO inputDTO = new InputDTO();
        inputDTO.setData(asyncEventInDTO);
        AsyncEventOutDTO out = AsyncTaskFacade.getAsyncEventStatusWithTx(inputDTO);
        return out.getBlocking();
    }

    /**
     * 获取Excel模版数据
     *
     * @param protocol
     */
    private void getTemplateMetadata(IAsyncProtocol protocol) {
        ExcelTemplate template = new ExcelTemplate();
        ExportTemInDTO exportTemInDTO = new ExportTemInDTO();
        exportTemInDTO.setTemplateId(Long.valueOf(protocol.getCustomerInfo().get("templateId")));
        InputDTO inputDTO = new InputDTO();
        inputDTO.setData(exportTemInDTO);
        ExportTemOutDTO out = AsyncTaskFacade.getExportTemplateWithTx(inputDTO);

        // A non-null bean name counts as "template found"; otherwise the protocol gets no
        // template, company, task type or file name.
        if (null != out.getBeanName()) {
            protocol.setCompanyId(out.getCompanyId());
            protocol.setTaskType(out.getTaskType());
            protocol.setSheetname(out.getSheetName());
            template.setTaskType(out.getTaskType());
            template.setSheetName(out.getSheetName());
            template.setCompanyId(out.getCompanyId());
            template.setFields(out.getField());
            template.setHeader(out.getDisplayName());
            template.setPageSize(out.getPageSize());
            template.setBeanName(out.getBeanName());
            template.setFunctionName(out.getFunctionName());
            template.setParamName(out.getParamName());
            protocol.setExcelTemplate(template);
            protocol.setFileName("xxx.xls");
        }
    }

    /**
     * 根据编码获得模板信息
     *
     * @param protocol
     */
    private void getTemplateMetadataByCode(IAsyncProtocol protocol) {

        ExcelTemplate template = new ExcelTemplate();
        ExportTemInDTO exportTemInDTO = new ExportTemInDTO();
        exportTemInDTO.setTemplateCode(protocol.getCustomerInfo().get("template_code"));
        InputDTO inputDTO = new InputDTO();
        inputDTO.setData(exportTemInDTO);

        ExportTemOutDTO out = AsyncTaskFacade.getExportTemplateDetaills(inputDTO);

        if (null != out.getBeanName()) {
            // longValue() throws a NullPointerException if the template has a bean name but no
            // company id.
            protocol.setCompanyId(out.getCompanyId().longValue());
            protocol.setTaskType(out.getTaskType());
            protocol.setSheetname(out.getSheetName());
            template.setTaskType(out.getTaskType());
            template.setSheetName(out.getSheetName());
            template.setCompanyId(out.getCompanyId().longValue());
            template.setFields(out.getField());
            template.setHeader(out.getDisplayName());
            template.setPageSize(out.getPageSize());
            template.setBeanName(out.getBeanName());
            template.setFunctionName(out.getFunctionName());
            template.setParamName(out.getParamName());
            protocol.setExcelTemplate(template);

            String fileName = protocol.getCustomerInfo().get("fileName");
            // A fileName of "orders" gives "orders.xlsx"; a missing, empty or whitespace-only name
            // gives "xxx.xlsx".
            protocol.setFileName(StringUtils.isNotBlank(fileName)?fileName.concat(".xlsx"):"xxx.xlsx");
        }
    }

}
