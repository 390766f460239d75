/*
 * Resolves a location to a URL through this class's class loader, stripping an optional classpath:
 * prefix. A location without the prefix is looked up on the class path too. A miss throws
 * FileNotFoundException instead of returning null.
 */
package com.teldatro.log.collect.util;

import java.io.FileNotFoundException;
import java.net.URL;

public class ResourceUtil {

    private static final String CLASSPATH_PREFIX = "classpath:";

    /**
     * classpath:开头的位置从类路径加载
     */
    public static URL getResourceUrl(String location) throws FileNotFoundException {
        String path = location.startsWith(CLASSPATH_PREFIX) ? location.substring(CLASSPATH_PREFIX.length()) : location;
        URL url = ResourceUtil.class.getClassLoader().getResource(path);
        if (url == null) {
            throw new FileNotFoundException(location + " cannot be found on the class path");
        }
        return url;
    }
}
