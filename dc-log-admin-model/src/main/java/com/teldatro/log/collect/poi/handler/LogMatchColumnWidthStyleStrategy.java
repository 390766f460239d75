/*
 * Sets column widths when EasyExcel writes a sheet. The column whose head field name is "content"
 * gets a fixed width. Every other column falls back to the inherited longest-match sizing.
 * INSTANCE is one shared handler ready to register.
 */
package com.teldatro.log.collect.poi.handler;

import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;

/**
 * 日志行宽样式处理器
 */
public class LogMatchColumnWidthStyleStrategy extends LongestMatchColumnWidthStyleStrategy {

    private static final String CONTENT = "content";

    public static final LogMatchColumnWidthStyleStrategy INSTANCE = new LogMatchColumnWidthStyleStrategy();

    @Override
    protected void setColumnWidth(WriteSheetHolder writeSheetHolder, List<WriteCellData<?>> cellDataList, Cell cell, Head head, Integer relativeRowIndex, Boolean isHead) {
        // 对内容列特殊处理，使用固定列宽
        if (CONTENT.equals(head.getFieldName())) {
            // POI measures width in 1/256ths of a character, so 20000 is about 78 characters
            // (20000 / 256 ≈ 78). This keeps long log text from widening the column without limit.
            writeSheetHolder.getSheet().setColumnWidth(cell.getColumnIndex(), 20000);
        } else {
            super.setColumnWidth(writeSheetHolder, cellDataList, cell, head, relativeRowIndex, isHead);
        }
    }
}
