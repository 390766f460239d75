/*
 * Header key for MarkedInterceptor's alternating "0"/"1" record marker.
 */
package com.teldatro.log.flume.consts;

public interface FlumeConst {

    String MARKED_INDEX = "markedIndex";

}
