/*
 * Writes three rows to a real xlsx file through EasyExcel, using the level converter and the
 * column style strategy, then opens the file with Apache POI to check the result. Level cells get
 * a solid fill chosen by level, and the content column gets a fixed width.
 */
package com.teldatro.log.collect.poi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.annotation.ExcelProperty;
import com.teldatro.log.collect.poi.converter.LogLevelConverter;
import com.teldatro.log.collect.poi.handler.LogMatchColumnWidthStyleStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelExportTest {

    /**
     * Row type for the sheet: the level goes in column 0 through LogLevelConverter, and the
     * content goes in column 1.
     */
    public static class Row {
        @ExcelProperty(value = "level", converter = LogLevelConverter.class)
        private String logLevel;
        @ExcelProperty("content")
        private String content;

        Row(String logLevel, String content) {
            this.logLevel = logLevel;
            this.content = content;
        }

        public String getLogLevel() {
            return logLevel;
        }

        public String getContent() {
            return content;
        }
    }

    @Test
    void levelCellsAreColouredAndContentColumnIsFixed(@TempDir Path dir) throws Exception {
        File file = dir.resolve("logs.xlsx").toFile();
        // INFO is included to show that a level other than WARN and ERROR gets no fill.
        EasyExcel.write(file, Row.class)
                .registerWriteHandler(LogMatchColumnWidthStyleStrategy.INSTANCE)
                .sheet("logs")
                .doWrite(Arrays.asList(new Row("WARN", "w"), new Row("ERROR", "e"), new Row("INFO", "i")));

        try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(file))) {
            // Row 0 holds the headers, so data rows start at index 1.
            Sheet sheet = workbook.getSheetAt(0);
            CellStyle warn = sheet.getRow(1).getCell(0).getCellStyle();
            assertEquals(FillPatternType.SOLID_FOREGROUND, warn.getFillPattern());
            // WARN is filled light orange and ERROR coral.
            assertEquals(IndexedColors.LIGHT_ORANGE.getIndex(), warn.getFillForegroundColor());
            assertEquals(IndexedColors.CORAL.getIndex(), sheet.getRow(2).getCell(0).getCellStyle().getFillForegroundColor());
            assertEquals(FillPatternType.NO_FILL, sheet.getRow(3).getCell(0).getCellStyle().getFillPattern());
            // POI measures column width in 1/256 of a character, so 20000 is about 78 characters.
            assertEquals(20000, sheet.getColumnWidth(1));
        }
    }
}
