/*
 * Static facade that forwards every call to one AsyncTaskService held in a static field, which
 * AutoConfig fills at startup. AsyncExcel uses it for template lookups and task status queries
 * without needing Spring injection. Any call made before the service is set throws a
 * NullPointerException.
 */
package com.calvatro.sc.export.core;

import com.calvatro.sc.export.model.AsyncEventInDTO;
import com.calvatro.sc.export.model.AsyncEventOutDTO;
import com.calvatro.sc.export.model.AsyncTaskPO;
import com.calvatro.sc.export.model.ExportTemInDTO;
import com.calvatro.sc.export.model.ExportTemOutDTO;
import com.calvatro.soa.InputDTO;

import java.util.List;

/**
 * 异步任务持久化服务门面模式
 *
 */
public class AsyncTaskFacade {

    /**
     * Shared by all callers; it holds the first non-null service passed to setAsyncTaskService.
     */
    private static AsyncTaskService asyncTaskService = null;

    public static void setAsyncTaskService(AsyncTaskService asyncTaskService) {
        // Later calls cannot replace a service that is already set, so the bean registered first
        // stays in use for the life of the class.
        if(AsyncTaskFacade.asyncTaskService==null){
            AsyncTaskFacade.asyncTaskService = asyncTaskService;
        }
    }

    /**
     * The private constructor prevents instances; all access is through the static methods.
     */
    private AsyncTaskFacade(){}

    public static AsyncEventOutDTO eventPersistenceWithTx(InputDTO<AsyncEventInDTO> inputDTO) {
        return asyncTaskService.eventPersistenceWithTx(inputDTO);
    }

    public static AsyncEventOutDTO saveSuccessWithTx(InputDTO<AsyncEventInDTO> inputDTO) {
        return asyncTaskService.saveSuccessWithTx(inputDTO);
    }

    public static AsyncEventOutDTO saveFailureWithTx(InputDTO<AsyncEventInDTO> inputDTO) {
        return asyncTaskService.saveFailureWithTx(inputDTO);
    }

    public static AsyncEventOutDTO noFinishWithTx(InputDTO<AsyncEventInDTO> inputDTO) {
        return asyncTaskService.noFinishWithTx(inputDTO);
    }

    /**
     * AsyncExcel's template lookup by templateId goes through this method.
     */
    public static ExportTemOutDTO getExportTemplateWithTx(InputDTO<ExportTemInDTO> inputDTO){
        return asyncTaskService.getExportTemplateWithTx(inputDTO);
    }

    /**
     * AsyncExcel's template lookup by template_code goes through this method.
     */
    public static ExportTemOutDTO getExportTemplateDetaills(InputDTO<ExportTemInDTO> inputDTO){
        return asyncTaskService.getExportTemplateDetaills(inputDTO);
    }

    public static AsyncEventOutDTO getAsyncEventStatusWithTx(InputDTO<AsyncEventInDTO> inputDTO){
        return asyncTaskService.getAsyncEventStatusWithTx(inputDTO);
    }

    /**
     * Unlike the methods above, this one and getAsyncEventCount take the task record directly
     * rather than wrapped in an InputDTO.
     */
    public static List<AsyncTaskPO> getAsyncEventList(AsyncTaskPO asyncTask) {
        return asyncTaskService.getAsyncEventList(asyncTask);
    }

    public static int getAsyncEventCount(AsyncTaskPO asyncTask) {
        return asyncTaskService.getAsyncEventCount(asyncTask);
    }
}
