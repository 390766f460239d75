package com.teldatro.log.collect.service;

import com.teldatro.log.collect.model.dto.StopWordsDTO;

import java.util.List;
import java.util.Map;

/**
 * 日志停用词模块相关服务接口
 *
 */
public interface StopWordsService {


    /**
     *  保存停用词
     * @param stopWordsDTO 参数
     *
     */
    void saveStopWords(StopWordsDTO stopWordsDTO);



    /**
     *  删除停用词
     * @param stopWordsDTO 参数
     *
     */
    void deleteStopWords(StopWordsDTO stopWordsDTO);


    /**
     * 获取停用词列表
     *
     * @param search 领域关键词条件
     * @return 停用词列表
     */
    List<Map<String, String>> getStopWords(String search);
}
