/*
 * Checks the workbook writer and the template reader directly. Files are written in both formats,
 * uploaded, then reopened through the first upload detail's inner URL, taken as a file URI. A
 * template sheet is written here with the POI API and read back into an ExcelTemplate.
 */
package com.calvatro.sc.export.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calvatro.architecture.odfs.upload.client.domain.UploadResult;
import com.calvatro.sc.export.model.ExcelTemplate;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneralExcelTest {

    private static Workbook stored(UploadResult result) throws Exception {
        String url = result.getResultDetail().get(0).getInner_url();
        return WorkbookFactory.create(Paths.get(URI.create(url)).toFile());
    }

    /**
     * Reads a cell as text; a missing row or cell throws NullPointerException.
     */
    private static String cell(Sheet sheet, int row, int col) {
        return sheet.getRow(row).getCell(col).getStringCellValue();
    }

    @Test
    void writesAndUploadsXlsXlsxAndSeveralSheets() throws Exception {
        String[] columns = {"编号", "名称"};
        String[][] source = {{"1", "a"}, {"2", "b"}};
        GeneralExcel excel = GeneralExcel.getInstance();

        // The same columns and rows go through the xls writer and the xlsx writer, and both must
        // give the same sheet.
        for (UploadResult result : new UploadResult[]{excel.generalFile(columns, source, "one.xls", "s1"),
                excel.generalFileXlsx(columns, source, "one.xlsx", "s1")}) {
            Sheet sheet = stored(result).getSheet("s1");
            // Row 0 holds the column names and data starts at row 1, so two source rows end at
            // last-row index 2.
            assertEquals("名称", cell(sheet, 0, 1));
            assertEquals("2", cell(sheet, 2, 0));
            assertEquals("b", cell(sheet, 2, 1));
            assertEquals(2, sheet.getLastRowNum());
        }

        // A default StandardTemplate supplies a two-sheet sample, keyed by sheet name, with each
        // sheet's own columns.
        StandardTemplate protocol = new StandardTemplate();
        Map<String, String[][]> sources = protocol.getExcelSheetSource();
        Workbook multi = stored(excel.generalFile(protocol.getMultiColumns(), sources, "multi.xls",
                protocol.getMultiSheetName()));
        assertEquals(2, multi.getNumberOfSheets());
        Sheet details = multi.getSheet("orderDetails");
        assertEquals("购买数量", cell(details, 0, 1));
        // Row 20 follows the header and 19 earlier data rows of the orderDetails sheet.
        assertEquals("sku_19", cell(details, 20, 0));
        assertEquals("ODY20180813113612340", cell(multi.getSheet("orderInfo"), 1, 0));
    }

    @Test
    void readsTemplateFromXls(@TempDir Path dir) throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        // The template sheet puts header text in row 0 and field names in row 1, then one
        // label-and-value row per setting, with the value in column 1.
        String[][] text = {{"编号", "名称"}, {"orderNo", "name"}, {"bean", "orderService"},
                {"function", "query"}, {"pageSize"}, {"companyId"}, {"taskType", "orderExport"}, {"sheet", "orders"}};
        for (int r = 0; r < text.length; r++) {
            HSSFRow row = sheet.createRow(r);
            for (int c = 0; c < text[r].length; c++) {
                row.createCell(c).setCellValue(text[r][c]);
            }
        }
        // pageSize and companyId are numeric cells, written apart from the text rows; the reader
        // returns them as 50 and 156L.
        sheet.getRow(4).createCell(1).setCellValue(50);
        sheet.getRow(5).createCell(1).setCellValue(156);
        Path file = dir.resolve("template.xls");
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            wb.write(out);
        }

        ExcelTemplate template = GeneralExcel.getInstance().getExcelTemplate(file.toString());
        assertArrayEquals(new String[]{"编号", "名称"}, template.getHeader());
        assertArrayEquals(new String[]{"orderNo", "name"}, template.getFields());
        assertEquals("orderService", template.getBeanName());
        assertEquals("query", template.getFunctionName());
        assertEquals(50, template.getPageSize());
        assertEquals(156L, template.getCompanyId());
        assertEquals("orderExport", template.getTaskType());
        assertEquals("orders", template.getSheetName());
    }
}
