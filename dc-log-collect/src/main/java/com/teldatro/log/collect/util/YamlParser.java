/*
 * Parses YAML text with SnakeYAML into a nested map and flattens it into a map of leaf key to
 * string value. A parser is built with of, optionally narrowed with startWith and endWith, then
 * read with getConfigMap. startWith descends a fixed key path from the root. endWith looks for a
 * key path starting at any depth. Later leaves overwrite earlier ones that share a key.
 */
package com.teldatro.log.collect.util;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class YamlParser {
    private Map<String,?> yamlMap;
    private String[] startArray;
    private boolean hasStart = false;
    private String[] endArray;
    private boolean hasEnd = false;

    private YamlParser(){

    }

    public static YamlParser of(String text){
        YamlParser yamlParser = new YamlParser();
        yamlParser.yamlMap = new Yaml().loadAs(text,Map.class);
        return yamlParser;
    }

    public YamlParser startWith(String[] startArray){
        this.startArray = startArray;
        this.hasStart = true;
        return this;
    }

    public YamlParser endWith(String[] endArray){
        this.endArray = endArray;
        this.hasEnd = true;
        return this;
    }


    public Map<String,String> getConfigMap(){
        Map<String,?> configMap = new HashMap<>(yamlMap);
        Map<String, String> finalMap = new HashMap<>();

        // The start path is resolved first, so any end path is searched only inside that subtree.
        if(hasStart) configMap = withStart(configMap);

        if(hasEnd){
            recursionOnEnd(configMap,0,finalMap);
            return finalMap;
        }

        recursion(configMap,finalMap);
        return finalMap;
    }

    private Map<String,?> withStart(Map<String, ?> root){
        for(int i = 0;i< startArray.length;i++){
            String startKey = startArray[i];
            Object v = root.get(startKey);
            // Only LinkedHashMap counts as a nested mapping, which is the type SnakeYAML builds by
            // default.
            if(v instanceof LinkedHashMap){
                root = (LinkedHashMap<String,?>)v;
                continue;
            }
            // A scalar at the last start key gives a one-entry map, e.g. path {a,b} on {a:{b:5}}
            // gives {b=5}. A miss or scalar earlier on the path gives an empty map.
            if(i == startArray.length - 1){
                return ImmutableMap.of(startKey,String.valueOf(v));
            }
            return Collections.emptyMap();
        }
        return root;
    }


    private void recursion(Map<String,?> root,Map<String,String> configMap){
        Set<? extends Map.Entry<String,?>> entries = root.entrySet();
        for (Map.Entry<String,?> entry : entries) {
            String k = entry.getKey();
            Object v = entry.getValue();
            if(v instanceof LinkedHashMap){
                recursion((LinkedHashMap<String,?>)v,configMap);
                continue;
            }
            // Keys are flattened without their parents, so equal leaf names at different depths
            // overwrite each other.
            configMap.put(k,String.valueOf(v));
        }
    }


    private void recursionOnEnd(Map<String,?> root,int endIndex,Map<String,String> result){

        // The whole end path has matched, so only this map's scalar entries are copied, and nested
        // maps are skipped.
        if(endIndex == endArray.length){
            root.forEach((k,value)->{
                if(value instanceof Map) return ;
                result.put(k,String.valueOf(value));
            });
            return ;
        }
        Object val = root.get(this.endArray[endIndex]);

        if(val != null){
            if(val instanceof LinkedHashMap){
                recursionOnEnd((LinkedHashMap<String,?>)val,endIndex + 1,result);
            }else {
                // Path {db,url} on {x:{db:{url:u}}} first misses db at the root, goes into x
                // through the loop below, then matches db and puts url=u here.
                if(endIndex == endArray.length - 1){
                    result.put(this.endArray[endIndex],String.valueOf(val));
                    return ;
                }
            }
        }

        // Every nested map is searched again at the same path index, so matches at any depth are
        // collected.
        for (Object v : root.values()) {
            if(v instanceof LinkedHashMap){
                recursionOnEnd((LinkedHashMap<String,?>)v,endIndex ,result);
            }
        }

    }

    @Override
    public String toString() {
        return yamlMap.toString();
    }
}
