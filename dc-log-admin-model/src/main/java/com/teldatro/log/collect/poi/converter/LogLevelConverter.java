/*
 * Turns a log-level string into an EasyExcel cell that holds the same text. A cell whose level
 * equals the WARN description gets a light orange solid fill, and one matching ERROR gets coral.
 * Any other level is written with no style.
 */
package com.teldatro.log.collect.poi.converter;

import com.alibaba.excel.converters.Converter;
import com.alibaba.excel.metadata.GlobalConfiguration;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.metadata.property.ExcelContentProperty;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.teldatro.log.collect.consts.LogLevel;

import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;

/**
 * Excel 日志级别转换器
 *
 */
public class LogLevelConverter implements Converter<String> {
    @Override
    public WriteCellData<?> convertToExcelData(String logLevel, ExcelContentProperty contentProperty, GlobalConfiguration globalConfiguration) {
        WriteCellData<?> writeCellData = new WriteCellData<>(logLevel);
        // This is exact String equality with the enum's description, so a level that differs only
        // in case or spacing gets no fill.
        if (LogLevel.WARN.getDesc().equals(logLevel)) {
            // Each styled cell gets its own new style object, so WARN and ERROR cells never share
            // one.
            WriteCellStyle contentWriteCellStyle = new WriteCellStyle();
            // 设置填充类型实心 FillPatternType.SOLID_FOREGROUND
            // 设置前景色的颜色
            contentWriteCellStyle.setFillPatternType(FillPatternType.SOLID_FOREGROUND);
            // The fill color only shows because the pattern was set to solid on the line above.
            contentWriteCellStyle.setFillForegroundColor(IndexedColors.LIGHT_ORANGE.getIndex());
            writeCellData.setWriteCellStyle(contentWriteCellStyle);
        } else if (LogLevel.ERROR.getDesc().equals(logLevel)) {
            WriteCellStyle contentWriteCellStyle = new WriteCellStyle();
            // 设置填充类型实心 FillPatternType.SOLID_FOREGROUND
            // 设置前景色的颜色
            contentWriteCellStyle.setFillPatternType(FillPatternType.SOLID_FOREGROUND);
            contentWriteCellStyle.setFillForegroundColor(IndexedColors.CORAL.getIndex());
            writeCellData.setWriteCellStyle(contentWriteCellStyle);
        }
        return writeCellData;
    }
}
