/*
 * Persists and queries asynchronous export tasks and resolves export templates, turning InputDTO
 * payloads into AsyncTaskPO or ExportTemplate query objects for AsyncTaskDao and TemplateDao and
 * wrapping the results in output DTOs. A task starts in eventPersistenceWithTx, which stores it
 * with status 0 and returns its id. saveSuccessWithTx or saveFailureWithTx later update that task
 * by id with the status the caller supplies. The listing methods filter by creator, company, task
 * type and, in one case, status. The two template methods fold a multi-row template into one DTO.
 */
package com.calvatro.sc.export.core;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.sc.export.dao.AsyncTaskDao;
import com.calvatro.sc.export.dao.TemplateDao;
import com.calvatro.sc.export.model.AsyncEventInDTO;
import com.calvatro.sc.export.model.AsyncEventOutDTO;
import com.calvatro.sc.export.model.AsyncTaskPO;
import com.calvatro.sc.export.model.ExportTemInDTO;
import com.calvatro.sc.export.model.ExportTemOutDTO;
import com.calvatro.sc.export.model.ExportTemplate;
import com.calvatro.soa.InputDTO;

import java.util.List;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("asyncTaskManage")
public class AsyncTaskServiceImpl implements AsyncTaskService{
    @Autowired
    private AsyncTaskDao asyncTaskDao;
    @Autowired
    private TemplateDao templateDao;
    /**
     * Builds a new task from the request's task type, serialized text, creator and company, always
     * starting at status 0 so that the later updates by id can move it on.
     */
    public AsyncEventOutDTO eventPersistenceWithTx(InputDTO<AsyncEventInDTO> inputDTO){
        AsyncTaskPO asyncTask = new AsyncTaskPO();
        asyncTask.setTaskType(inputDTO.getData().getTaskType());
        asyncTask.setAsyncStatus(0);
        asyncTask.setSerializableText(inputDTO.getData().getSerializableText());
        asyncTask.setCreateUserid(inputDTO.getData().getCreateUserid());
        asyncTask.setCompanyId(inputDTO.getData().getCompanyId());
        // The returned event id is read back from asyncTask after this call, so it carries a value
        // only if the DAO fills the generated key into the object. A positive row count picks the
        // success branch; zero or a negative count gives event id -1.
        long affectRows = asyncTaskDao.eventPersistence(asyncTask);
        AsyncEventOutDTO asyncEventOutDTO = new AsyncEventOutDTO();
        if (0 < affectRows) {
            asyncEventOutDTO.setMsg("success");
            asyncEventOutDTO.setEventId(asyncTask.getId());
        } else {
            asyncEventOutDTO.setMsg("falire");
            asyncEventOutDTO.setEventId(-1L);
        }
        LoggerFactory.getLogger(this.getClass()).debug("the eventPersistence is "+JSONObject.toJSONString(asyncEventOutDTO));
        return asyncEventOutDTO;
    }
    
    /**
     * 保存生成文件信息
     * @param inputDTO
     * @return
     */
    public AsyncEventOutDTO saveSuccessWithTx(InputDTO<AsyncEventInDTO> inputDTO) {
        LoggerFactory.getLogger(this.getClass()).debug("the inputDto is "+JSONObject.toJSONString(inputDTO));
        // Only the event id and the file outcome fields (download path, status, record count, file
        // time) are set on the object handed to the DAO.
        AsyncTaskPO asyncTask = new AsyncTaskPO();
        asyncTask.setId(inputDTO.getData().getEventId());
        asyncTask.setDownPath(inputDTO.getData().getDownPath());
        asyncTask.setAsyncStatus(inputDTO.getData().getAsyncStatus());
        asyncTask.setRecords(inputDTO.getData().getRecords());
        asyncTask.setCreateFileTime(inputDTO.getData().getCreateFileTime());
        asyncTaskDao.genericFileSuccess(asyncTask);

        // The message is "success" whatever genericFileSuccess returns, so a caller checking it
        // learns only that no exception was thrown.
        AsyncEventOutDTO asyncEventOutDTO = new AsyncEventOutDTO();
        asyncEventOutDTO.setMsg("success");
        LoggerFactory.getLogger(this.getClass()).debug("the outputDto is "+JSONObject.toJSONString(asyncEventOutDTO));
        return asyncEventOutDTO;
    }
    
    /**
     * 保存失败信息
     * @param inputDTO
     * @return
     */
    public AsyncEventOutDTO saveFailureWithTx(InputDTO<AsyncEventInDTO> inputDTO) {

        // Carries just the event id and the caller's status; ExcelAsyncHandler passes 2 here.
        AsyncTaskPO asyncTask = new AsyncTaskPO();
        asyncTask.setId(inputDTO.getData().getEventId());
        asyncTask.setAsyncStatus(inputDTO.getData().getAsyncStatus());
        asyncTaskDao.genericFileFailure(asyncTask);
        // As in saveSuccessWithTx, the message is set without looking at the DAO result.
        AsyncEventOutDTO asyncEventOutDTO = new AsyncEventOutDTO();
        asyncEventOutDTO.setMsg("success");
        return asyncEventOutDTO;
    }

    /**
     * 获取未完成的异步事件
     * @param inputDTO
     * @return
     */
    public AsyncEventOutDTO noFinishWithTx(InputDTO<AsyncEventInDTO> inputDTO) {

        // Filters on creator, company and task type, and places the DAO's list unchanged in
        // blocking.
        AsyncTaskPO asyncTask = new AsyncTaskPO();
        asyncTask.setCreateUserid(inputDTO.getData().getCreateUserid());
        asyncTask.setCompanyId(inputDTO.getData().getCompanyId());
        asyncTask.setTaskType(inputDTO.getData().getTaskType());
        List<AsyncTaskPO> noFinishs = asyncTaskDao.noFinishEvent(asyncTask);
        AsyncEventOutDTO asyncEventOutDTO = new AsyncEventOutDTO();
        asyncEventOutDTO.setMsg("success");
        asyncEventOutDTO.setBlocking(noFinishs);

        return asyncEventOutDTO;
    }
    
    /**
     * Looks a template up by id. Each row the DAO returns describes one exported column: the
     * shared settings are taken from the first row, while field and display name are gathered from
     * every row in order. For example, three rows give three-element field and displayName arrays,
     * with index i of each describing the same column. With no rows, the DTO comes back with none
     * of its fields set.
     */
    public ExportTemOutDTO getExportTemplateWithTx(InputDTO<ExportTemInDTO> inputDTO) {
        ExportTemplate exportTemplateVo = new ExportTemplate();

        exportTemplateVo.setId(inputDTO.getData().getTemplateId());

        List<ExportTemplate> templateObjs = templateDao.getTemplateDetails(exportTemplateVo);

        ExportTemOutDTO outDTO = new ExportTemOutDTO();
        int size = templateObjs.size();
        if (0 < size) {
            outDTO.setBeanName(templateObjs.get(0).getBeanName());
            outDTO.setFunctionName(templateObjs.get(0).getFunctionName());
            outDTO.setParamName(templateObjs.get(0).getParamName());
            outDTO.setCompanyId(templateObjs.get(0).getCompanyId());
            outDTO.setSheetName(templateObjs.get(0).getSheetName());
            outDTO.setTaskType(templateObjs.get(0).getTaskType());
            outDTO.setPageSize(templateObjs.get(0).getPageSize());

            // Both arrays are sized by the row count, so the i-th field always lines up with the
            // i-th display name.
            String[] fields = new String[size];
            String[] displayName = new String[size];
            for (int i = 0; i < size; i++) {
                fields[i] = templateObjs.get(i).getField();
                displayName[i] = templateObjs.get(i).getDisplayName();
            }

            outDTO.setField(fields);
            outDTO.setDisplayName(displayName);
        }

        return outDTO;
    }
    
    /**
     * Same folding as getExportTemplateWithTx, but keyed by template code instead of id, with
     * debug logging of the code, the row count and some first-row values.
     */
    public ExportTemOutDTO getExportTemplateDetaills(InputDTO<ExportTemInDTO> inputDTO) {
        LoggerFactory.getLogger(this.getClass()).debug("the templateCode is "+inputDTO.getData().getTemplateCode());
        ExportTemplate exportTemplateVo = new ExportTemplate();

        exportTemplateVo.setTemplateCode(inputDTO.getData().getTemplateCode());
        LoggerFactory.getLogger(this.getClass()).debug("the step is 1");
        List<ExportTemplate> templateObjs = templateDao.getTemplateDetailsByCode(exportTemplateVo);

        ExportTemOutDTO outDTO = new ExportTemOutDTO();
        int size = templateObjs.size();
        LoggerFactory.getLogger(this.getClass()).debug("the size is "+size);
        if (0 < size) {
            outDTO.setBeanName(templateObjs.get(0).getBeanName());
            LoggerFactory.getLogger(this.getClass()).debug("getBeanName() = "+templateObjs.get(0).getBeanName());
            outDTO.setFunctionName(templateObjs.get(0).getFunctionName());
            outDTO.setParamName(templateObjs.get(0).getParamName());
            LoggerFactory.getLogger(this.getClass()).debug("getParamName ="+templateObjs.get(0).getParamName());
            outDTO.setCompanyId(templateObjs.get(0).getCompanyId());
            outDTO.setSheetName(templateObjs.get(0).getSheetName());
            outDTO.setTaskType(templateObjs.get(0).getTaskType());
            outDTO.setPageSize(templateObjs.get(0).getPageSize());

            String[] fields = new String[size];
            String[] displayName = new String[size];
            for (int i = 0; i < size; i++) {
                fields[i] = templateObjs.get(i).getField();
                displayName[i] = templateObjs.get(i).getDisplayName();
            }

            outDTO.setField(fields);
            outDTO.setDisplayName(displayName);
        }
        LoggerFactory.getLogger(this.getClass()).debug("over");
        return outDTO;
    }

    /**
     * 按状态获取异步事件列表
     * @param inputDTO
     * @return
     */
    public AsyncEventOutDTO getAsyncEventStatusWithTx(InputDTO<AsyncEventInDTO> inputDTO) {

        // Adds the status to the creator, company and task-type filter that noFinishWithTx uses.
        AsyncTaskPO asyncTask = new AsyncTaskPO();
        asyncTask.setCreateUserid(inputDTO.getData().getCreateUserid());
        asyncTask.setCompanyId(inputDTO.getData().getCompanyId());
        asyncTask.setTaskType(inputDTO.getData().getTaskType());
        asyncTask.setAsyncStatus(inputDTO.getData().getAsyncStatus());
        List<AsyncTaskPO> lists = asyncTaskDao.getAsyncTaskList(asyncTask);
        AsyncEventOutDTO asyncEventOutDTO = new AsyncEventOutDTO();
        asyncEventOutDTO.setMsg("success");
        asyncEventOutDTO.setBlocking(lists);

        return asyncEventOutDTO;
    }
    
    /**
     * Passes the query object straight to the DAO, so the list reflects whichever fields the
     * caller set.
     */
    @Override
    public List<AsyncTaskPO> getAsyncEventList(AsyncTaskPO asyncTask){
        return asyncTaskDao.getAsyncEventStatus(asyncTask);
    }
    
    /**
     * Count counterpart of getAsyncEventList, also delegated unchanged.
     */
    public int getAsyncEventCount(AsyncTaskPO asyncTask){
        return asyncTaskDao.getAsyncEventCount(asyncTask);
    }
}
