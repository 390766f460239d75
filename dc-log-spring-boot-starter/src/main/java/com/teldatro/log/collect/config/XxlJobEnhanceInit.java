/*
 * Runs XxlJobEnhance.enhance() once, when Spring finishes initializing this bean during context
 * startup.
 */
package com.teldatro.log.collect.config;

import com.teldatro.log.collect.xxl.job.enhance.XxlJobEnhance;

import org.springframework.beans.factory.InitializingBean;

/**
 * xxl-job enhance init
 *
 */

public class XxlJobEnhanceInit implements InitializingBean {


    @Override
    public void afterPropertiesSet() {
        XxlJobEnhance.enhance();
    }

}
