/*
 * Carries one batch's transaction, its start time in nanoseconds and its loop counter from
 * readyToCommit to doCommit.
 */
package com.teldatro.log.flume.sink;

import org.apache.flume.Transaction;

class CommitBean {

    Transaction transaction;
    long batchStartTime;
    long processedEvents;

    @Override
    public String toString() {
        return "CommitBean{" +
                "transaction=" + transaction +
                ", batchStartTime=" + batchStartTime +
                ", processedEvents=" + processedEvents +
                '}';
    }

}
