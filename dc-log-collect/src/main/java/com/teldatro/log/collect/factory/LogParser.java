/*
 * Splits a topic string into app name, log level and source, with underscores treated like
 * hyphens, and returns the parts in a TopicInfo.
 */
package com.teldatro.log.collect.factory;

import com.teldatro.log.collect.model.TopicInfo;

import org.springframework.util.StringUtils;

public class LogParser {
    private static final char JOINT = '-';
    public static TopicInfo parseTopicInfo(String topic) {
        // 判空处理
        if(!StringUtils.hasLength(topic)) return new TopicInfo();
        topic = StringUtils.replace(topic,"_",String.valueOf(JOINT) ) ; // 替换下划线
        int jointIndex = topic.length() ;
        int partIndex = 2 ;

        String[] array = new String[3] ;
        char ch ;
        // 从尾部分析，分离出appName、logLevel、source
        for(int i = topic.length() -1 ; i >= 0 ; i --) {
            ch = topic.charAt(i) ;
            // Each of the last two hyphens cuts off one field, source first and then level, and
            // everything before the second becomes the app name. So "my-app_ERROR_file" gives
            // my-app, ERROR, file. With fewer than two hyphens, the leading fields stay null.
            if(partIndex <= 0){
                array[0] = topic.substring(0,jointIndex) ;
                break ;
            }
            if(ch == JOINT){
                array[partIndex --] = topic.substring(i +1,jointIndex ) ;
                jointIndex = i ;
            }
        }
        // 返回结果对象
        return new TopicInfo(array) ;
    }
}
