/*
 * Reads export template settings from an .xls file, and builds workbooks from string tables that
 * it uploads through OdfsUploadClient. One eagerly created shared instance is reached through
 * getInstance and holds no state of its own. The two single-sheet builders and the multi-sheet
 * builder all write a header in row 0 followed by data rows. They then hand the workbook to
 * generalExcelFile or generalExcelFileXlsx, which serialize it in memory and upload it. An upload
 * exception yields a null result rather than being thrown.
 */
package com.calvatro.sc.export.core;

import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;
import com.calvatro.architecture.odfs.upload.client.UploadException;
import com.calvatro.architecture.odfs.upload.client.domain.UploadResult;
import com.calvatro.sc.export.model.ExcelTemplate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.LoggerFactory;

public class GeneralExcel {
    /**
     * Created at class load, so getInstance never returns null and every caller shares this one
     * object.
     */
    private static GeneralExcel excelObj = new GeneralExcel();
    
    public static GeneralExcel getInstance(){
        return excelObj;
    }
    
    /**
     * Expects a fixed layout in the first sheet. Row 0 holds column headers and row 1 the matching
     * field names. Column B of rows 2 to 7 holds, in order, the bean name, function name, page
     * size, company id, task type and sheet name. A missing row or cell in that block throws
     * NullPointerException.
     */
    public ExcelTemplate getExcelTemplate(String path) throws IOException{
        ExcelTemplate template = new ExcelTemplate();
        HSSFRow hssfRow;
        HSSFCell cell;
        int index = 0;
        HSSFWorkbook hssfWorkbook;
        try (InputStream is = new FileInputStream(path)) {
            // HSSFWorkbook reads the whole stream while it is being built, so the file can be
            // closed right after.
            hssfWorkbook = new HSSFWorkbook(is);
        }
        HSSFSheet hssfSheet = hssfWorkbook.getSheetAt(0);
        hssfRow = hssfSheet.getRow(0);
        List<String> header = new ArrayList<String>();
        
        index = 0;
        cell = hssfRow.getCell(index);
        // Reading stops at the first absent cell, so a gap in the row cuts the list short: cells
        // in A, B and D yield only two headers.
        while(null != cell){
            header.add(cell.getStringCellValue());
            index++;
            cell = hssfRow.getCell(index);
        }

        hssfRow = hssfSheet.getRow(1);
        List<String> fields = new ArrayList<String>();
        index = 0;
        cell = hssfRow.getCell(index);
        while(null != cell){
            fields.add(cell.getStringCellValue());
            index++;
            cell = hssfRow.getCell(index);
        }
        template.setHeader(header.toArray(new String[0]));
        template.setFields(fields.toArray(new String[0]));

        hssfRow = hssfSheet.getRow(2);
        template.setBeanName(hssfRow.getCell(1).getStringCellValue());
        LoggerFactory.getLogger(this.getClass()).debug(hssfRow.getCell(1).getStringCellValue());

        hssfRow = hssfSheet.getRow(3);
        template.setFunctionName(hssfRow.getCell(1).getStringCellValue());
        
        hssfRow = hssfSheet.getRow(4);
        // The cast truncates the numeric value, so 20.0 gives page size 20. A text cell here makes
        // getNumericCellValue throw.
        template.setPageSize((int)hssfRow.getCell(1).getNumericCellValue());

        hssfRow = hssfSheet.getRow(5);
        template.setCompanyId((long)hssfRow.getCell(1).getNumericCellValue());

        hssfRow = hssfSheet.getRow(6);
        template.setTaskType(hssfRow.getCell(1).getStringCellValue());

        hssfRow = hssfSheet.getRow(7);
        template.setSheetName(hssfRow.getCell(1).getStringCellValue());
        
        return  template;
    }

    /**
     * Builds an .xls sheet with the header in row 0 and source row i in sheet row i+1. The column
     * count comes from source[0], so longer rows are cut to that width and shorter ones throw
     * ArrayIndexOutOfBoundsException. With an empty source, only the header is written.
     */
    public UploadResult generalFile(String[] columns,String[][] source,String fileName,String sheetname) throws IOException{
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet(sheetname);
        HSSFRow row = sheet.createRow(0);
        // One style, created without settings, is shared by every header cell.
        HSSFCellStyle style = wb.createCellStyle();
        int size = columns.length;
        for (int i = 0; i < size; i++) {
            HSSFCell cell = row.createCell(i);
            cell.setCellValue(columns[i]);
            cell.setCellStyle(style);
        }
        
        size = source.length;
        int cols = 0;
        if(0 < size){
            cols = source[0].length;
        }
        for(int i = 0;i<size;i++){
            row = sheet.createRow(i + 1);
            for (int j = 0;j< cols;j++){
                row.createCell(j).setCellValue(source[i][j]);
            }
        }
        return generalExcelFile(wb,fileName);
    }
    
    /**
     * Same layout and width rule as generalFile, but it produces an .xlsx workbook and uploads it
     * through generalExcelFileXlsx.
     */
    public UploadResult generalFileXlsx(String[] columns,String[][] source,String fileName,String sheetname) throws IOException{
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet(sheetname);
        XSSFRow row = sheet.createRow(0);
        XSSFCellStyle style = wb.createCellStyle();
        int size = columns.length;
        for (int i = 0; i < size; i++) {
            XSSFCell cell = row.createCell(i);
            cell.setCellValue(columns[i]);
            cell.setCellStyle(style);
        }
        
        size = source.length;
        int cols = 0;
        if(0 < size){
            cols = source[0].length;
        }
        for(int i = 0;i<size;i++){
            row = sheet.createRow(i + 1);
            for (int j = 0;j< cols;j++){
                row.createCell(j).setCellValue(source[i][j]);
            }
        }
        return generalExcelFileXlsx(wb,fileName);
    }
    
    /**
     * Builds one sheet per key of columns, in that map's iteration order. The same key must be
     * present in source and sheetname, because their values are used without checks. Each sheet
     * follows the single-sheet layout and width rule.
     */
    public UploadResult generalFile(Map<String,String[]> columns,Map<String,String[][]> source,String fileName,Map<String,String> sheetname) throws IOException{
        HSSFCell cell;
        HSSFWorkbook wb = new HSSFWorkbook();
        Iterator<String> iter = columns.keySet().iterator();
        HSSFSheet sheet = null;
        HSSFRow row;
        HSSFCellStyle style;
        int size;
        
        String sheetKey;
        
        while(iter.hasNext()){
            sheetKey = iter.next();
            sheet = wb.createSheet(sheetname.get(sheetKey));
            row = sheet.createRow(0);
            style = wb.createCellStyle();
            size = columns.get(sheetKey).length;
            for (int i = 0; i < size; i++) {
                cell = row.createCell(i);
                cell.setCellValue(columns.get(sheetKey)[i]);
                cell.setCellStyle(style);
            }
            
            size = source.get(sheetKey).length;
            int cols = 0;
            if(0 < size){
                cols = source.get(sheetKey)[0].length;
            }
            for(int i = 0;i<size;i++){
                row = sheet.createRow(i + 1);
                for (int j = 0;j< cols;j++){
                    row.createCell(j).setCellValue(source.get(sheetKey)[i][j]);
                }
            }
        }
        
        return generalExcelFile(wb,fileName);
    }
    
    /**
     * generate the excel file and upload it
     * @param wb
     * @param fileName
     * @throws IOException
     */
    private UploadResult generalExcelFile(HSSFWorkbook wb,String fileName) throws IOException{
        // Writes the workbook to memory and uploads those bytes under fileName with the fixed
        // "osc" argument. An UploadException is printed and null is returned, while an IOException
        // from writing or closing propagates.
        UploadResult result = null;
        ByteArrayOutputStream fout = null;
        InputStream inputStreamObj  = null;
        try {
            fout = new ByteArrayOutputStream();  
            wb.write(fout); 
            byte[] bytes = fout.toByteArray();
            //创建输入流
            inputStreamObj = new ByteArrayInputStream(bytes);
            OdfsUploadClient uploadClient = OdfsUploadClient.getInstanceFromConfig();
            result = uploadClient.upload(fileName, "osc", inputStreamObj);
        } catch (UploadException e) {  
            e.printStackTrace();  
        } finally {  
            if (fout != null) {  
                fout.close();  
            }  
            if (inputStreamObj != null) {  
                inputStreamObj.close();  
            }  
        }
        return result;
    }
    
    /**
     * Xlsx counterpart of generalExcelFile. It catches every Exception, so a failing write as well
     * as a failing upload returns null, which ExcelAsyncHandler.saveExcel treats as a failed
     * export.
     */
    private UploadResult generalExcelFileXlsx(XSSFWorkbook wb,String fileName) throws IOException{
        UploadResult result = null;
        ByteArrayOutputStream fout = null;
        InputStream inputStreamObj  = null;
        try {
            fout = new ByteArrayOutputStream();  
            wb.write(fout); 
            byte[] bytes = fout.toByteArray();
            //创建输入流
            inputStreamObj = new ByteArrayInputStream(bytes);
            OdfsUploadClient uploadClient = OdfsUploadClient.getInstanceFromConfig();
            result = uploadClient.upload(fileName, "osc", inputStreamObj);
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            if (fout != null) {  
                fout.close();  
            }  
            if (inputStreamObj != null) {  
                inputStreamObj.close();  
            }  
        }
        return result;
    }
}
