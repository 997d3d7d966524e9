/*
 * Drains queued export events into uploaded xlsx files and records each outcome; it also rebuilds
 * pending events from their stored text. saveExcel pulls IAsyncProtocol events from the AsyncExcel
 * instance until it hands back null. It renders each event through GeneralExcel.generalFileXlsx
 * and then reports the result through AsyncTaskFacade: saveSuccess sends the download path and
 * record count, and saveFailure sends a status change. noFinish asks the facade for pending tasks
 * and turns each stored text back into an event with serializeToObject, the inverse of serialize.
 */
package com.calvatro.sc.export.core;

import com.calvatro.architecture.odfs.upload.client.domain.ItemResult;
import com.calvatro.architecture.odfs.upload.client.domain.UploadResult;
import com.calvatro.sc.export.model.AsyncEventInDTO;
import com.calvatro.sc.export.model.AsyncEventOutDTO;
import com.calvatro.sc.export.model.AsyncTaskPO;
import com.calvatro.soa.InputDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.LoggerFactory;

public class ExcelAsyncHandler implements IAsyncExcelHandler<IAsyncProtocol>{
    public boolean eventPersistence(IAsyncProtocol taskProtocol){
        
        return taskProtocol.eventPersistence();
    }
    
    public boolean saveExcel() throws Exception{
      LoggerFactory.getLogger(this.getClass()).debug("the asyncThread running.........");
        // result starts true and is cleared by any failed upload. The loop still goes on, so one
        // failure does not stop the later events.
        boolean result = true;
        IAsyncProtocol taskProtocol = (IAsyncProtocol)AsyncExcel.getInstance(new AsyncExcel()).getAynscEvent();

        while(null != taskProtocol){

            String[][] source = taskProtocol.getExcelDataSoure();
            UploadResult uploadResult = GeneralExcel.getInstance().generalFileXlsx(taskProtocol.getExcelTemplate().getHeader(),source ,taskProtocol.getFileName(),taskProtocol.getSheetName());
            // records counts data rows only, not the header row that generalFileXlsx adds: 250
            // source rows give records 250 and a 251-row sheet.
            taskProtocol.setRecords(source.length);
            String msg = "error";
            if(null != uploadResult){
                // A null UploadResult is the failure signal from GeneralExcel. On success, only
                // the first result detail's inner URL is kept as the download path.
                taskProtocol.setDownPath(((ItemResult) uploadResult.getResultDetail().get(0)).getInner_url());
                LoggerFactory.getLogger(this.getClass()).debug("the asyncEvent file:"+((ItemResult) uploadResult.getResultDetail().get(0)).getInner_url());
                msg = "success";
            }
            if(!"success".equals(msg)){
                saveFailure(taskProtocol);
                result = false;
            }else{
                taskProtocol.setCreateTime(new Date());
                saveSuccess(taskProtocol);
            }
            
            // Fetching the next event at the end of the body is what ends the loop, once the queue
            // yields null.
            taskProtocol = (IAsyncProtocol)AsyncExcel.getInstance(new AsyncExcel()).getAynscEvent();
        }

        return result;
    }
    
    public List<IAsyncProtocol> noFinish() throws Exception{
        List<IAsyncProtocol> asyncEvents = new ArrayList<IAsyncProtocol>();
        AsyncEventInDTO asyncEventDto = new AsyncEventInDTO();
        // The query uses a fixed company id, task type and user id, not values taken from any
        // event.
        asyncEventDto.setCompanyId(156l);
        asyncEventDto.setTaskType("storeProdcuts");
        asyncEventDto.setCreateUserid(1232323l);

        InputDTO inputDTO = new InputDTO();
        inputDTO.setData(asyncEventDto);
        AsyncEventOutDTO out = AsyncTaskFacade.noFinishWithTx(inputDTO);
        if("success".equals(out.getMsg())){
            for(AsyncTaskPO taskPO : out.getBlocking()){
                // Each stored text becomes an event again, and its event id and user id are
                // restored from the task row.
                IAsyncProtocol asyncEvt = serializeToObject(taskPO.getSerializableText());
                asyncEvt.setEventId(taskPO.getId());
                asyncEvt.setUserId(taskPO.getCreateUserid());
                asyncEvents.add(asyncEvt);
            }
        }
        return asyncEvents;
    }
    
    public boolean saveFailure(IAsyncProtocol taskProtocol)throws Exception{
        boolean result = false;
        AsyncEventInDTO asyncEventDto = new AsyncEventInDTO();
        asyncEventDto.setEventId(taskProtocol.getEventId());
        asyncEventDto.setCompanyId(taskProtocol.getCompanyId());
        // The failure status written here is 2. saveSuccess writes 1, and eventPersistenceWithTx
        // creates tasks with 0.
        asyncEventDto.setAsyncStatus(2);
        LoggerFactory.getLogger(this.getClass()).debug("the eventId is "+asyncEventDto.getEventId()+", the companyId is "+asyncEventDto.getCompanyId());
        InputDTO inputDTO = new InputDTO();
        inputDTO.setData(asyncEventDto);
        AsyncEventOutDTO out = AsyncTaskFacade.saveFailureWithTx(inputDTO);
        if("success".equals(out.getMsg())){
            result = true;
        }
        return result;
    }

    public boolean saveSuccess(IAsyncProtocol taskProtocol)throws Exception{
        boolean result = false;
        AsyncEventInDTO asyncEventDto = new AsyncEventInDTO();
        asyncEventDto.setAsyncStatus(1);
        asyncEventDto.setDownPath(taskProtocol.getDownPath());
        asyncEventDto.setRecords(taskProtocol.getRecords());
        // The file time is taken here, at save time, not from the createTime that saveExcel set on
        // the event.
        asyncEventDto.setCreateFileTime(new Timestamp(System.currentTimeMillis()));
        asyncEventDto.setEventId(taskProtocol.getEventId());
        asyncEventDto.setCompanyId(taskProtocol.getCompanyId());
        LoggerFactory.getLogger(this.getClass()).debug("the records is "+taskProtocol.getRecords()+", the downpath is "+taskProtocol.getDownPath()
                +", the creattime is ");
        InputDTO inputDTO = new InputDTO();
        inputDTO.setData(asyncEventDto);
        AsyncEventOutDTO out = AsyncTaskFacade.saveSuccessWithTx(inputDTO);
        if("success".equals(out.getMsg())){
            result = true;
        }
        return result;
    }

    
    public  String serialize(Object obj) throws IOException {  
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();  
        ObjectOutputStream objectOutputStream=new ObjectOutputStream(byteArrayOutputStream);  
        objectOutputStream.writeObject(obj);              
        // ISO-8859-1 maps each byte value 0 to 255 to exactly one char and back, so
        // serializeToObject can recover the exact bytes from this string.
        String msg = byteArrayOutputStream.toString("ISO-8859-1");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return msg;  
    }  
      
    public  IAsyncProtocol serializeToObject(String str) throws IOException, ClassNotFoundException{  
        // Must use the same charset as serialize. The cast throws ClassCastException if the stored
        // object is not an IAsyncProtocol.
        ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(str.getBytes("ISO-8859-1")); 
        ObjectInputStream objectInputStream=new ObjectInputStream(byteArrayInputStream);  
        IAsyncProtocol object=(IAsyncProtocol)objectInputStream.readObject();  
        objectInputStream.close();
        byteArrayInputStream.close();
        return object;  
    }  
    

}
