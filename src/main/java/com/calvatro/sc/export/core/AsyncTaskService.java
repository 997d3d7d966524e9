/*
 * Contract for the persistence service that AutoConfig fetches from Spring and hands to
 * AsyncTaskFacade. Event calls take an AsyncEventInDTO wrapped in an InputDTO and return an
 * AsyncEventOutDTO; template lookups take an ExportTemInDTO. The list and count queries take an
 * AsyncTaskPO as their filter. Exactly one bean of this type must exist for startup to succeed.
 */
package com.calvatro.sc.export.core;

import com.calvatro.sc.export.model.AsyncEventInDTO;
import com.calvatro.sc.export.model.AsyncEventOutDTO;
import com.calvatro.sc.export.model.AsyncTaskPO;
import com.calvatro.sc.export.model.ExportTemInDTO;
import com.calvatro.sc.export.model.ExportTemOutDTO;
import com.calvatro.soa.InputDTO;

import java.util.List;

public interface AsyncTaskService {
    AsyncEventOutDTO eventPersistenceWithTx(InputDTO<AsyncEventInDTO> inputDTO);
    AsyncEventOutDTO saveSuccessWithTx(InputDTO<AsyncEventInDTO> inputDTO);
    AsyncEventOutDTO saveFailureWithTx(InputDTO<AsyncEventInDTO> inputDTO);
    AsyncEventOutDTO noFinishWithTx(InputDTO<AsyncEventInDTO> inputDTO);
    ExportTemOutDTO getExportTemplateWithTx(InputDTO<ExportTemInDTO> inputDTO);
    /**
     * Called with a template_code; AsyncExcel treats a result with no bean name as "not found".
     */
    ExportTemOutDTO getExportTemplateDetaills(InputDTO<ExportTemInDTO> inputDTO);
    AsyncEventOutDTO getAsyncEventStatusWithTx(InputDTO<AsyncEventInDTO> inputDTO);
    /**
     * The count method takes the same filter type, which lets callers count and list tasks with
     * one filter.
     */
    List<AsyncTaskPO> getAsyncEventList(AsyncTaskPO asyncTask);
    int getAsyncEventCount(AsyncTaskPO asyncTask);
}
