/*
 * Checks rules kept by the model classes, each by setting fields and reading back what the class
 * derives. The first test covers the monitor models: the time window they widen as times arrive,
 * the shortened content, and the alarm text with its required links. The second covers smaller
 * helpers: copying a detail entity into its view object, the unique key of a config, equality of
 * flume and robot records, and the host request builder.
 */
package com.teldatro.log.collect.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldatro.log.collect.model.dto.RobotConfig;
import com.teldatro.log.collect.model.entity.LogConfigDetail;
import com.teldatro.log.collect.model.entity.LogFlume;
import com.teldatro.log.collect.model.monitor.BaseMonitorModel;
import com.teldatro.log.collect.model.monitor.JavaMonitorModel;
import com.teldatro.log.collect.model.request.CommonHostRequest;
import com.teldatro.log.collect.model.vo.LogConfigDetailVO;
import com.teldatro.log.collect.model.vo.LogConfigVO;

import java.util.Collections;

import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.Test;

class ModelRulesTest {

    @Test
    void monitorModelsKeepTimeGapAndWriteAlarms() {
        BaseMonitorModel model = new BaseMonitorModel();
        // Times arrive out of order (20, 10, 30, 25). After each updateTimeGap the window only
        // widens, so it ends as 10 to 30 and the late 25 changes nothing.
        for (long time : new long[]{20L, 10L, 30L, 25L}) {
            model.setDtTime(time);
            model.updateTimeGap();
        }
        assertEquals(10L, model.getDtTimeFrom());
        assertEquals(30L, model.getDtTimeTo());

        StringBuilder content = new StringBuilder();
        // Builds 200 digits so the content is longer than the 128 characters that getBriefContent
        // keeps.
        for (int i = 0; i < 200; i++) {
            content.append(i % 10);
        }
        model.setContent(content.toString());
        assertEquals(content.substring(0, 128), model.getBriefContent());
        model.setAppName("order");
        // The app name appears in the alarm text wrapped in an info-coloured font tag.
        assertTrue(model.toAlarmString("phone-url", "pc-url").contains("<font color=\"info\">order</font>"));
        // A null phone link makes toAlarmString throw LoginException, just as a null pc link does
        // for the Java model below.
        assertThrows(LoginException.class, () -> model.toAlarmString(null, "pc-url"));

        JavaMonitorModel java = new JavaMonitorModel();
        java.setAppName("order");
        java.setPort("8080");
        java.setContent("boom");
        // The Java model adds the port and the raw error text, and its alarm ends with the pc
        // link.
        String alarm = java.toAlarmString("phone-url", "pc-url");
        assertTrue(alarm.contains("**端口号**: <font color=\"info\">8080</font>"));
        assertTrue(alarm.contains("**报错信息**: boom"));
        assertTrue(alarm.endsWith("[点击查看](pc-url)"));
        assertThrows(LoginException.class, () -> java.toAlarmString("phone-url", null));
    }

    @Test
    void modelHelpers() {
        LogConfigDetail detail = new LogConfigDetail();
        detail.setId(1);
        detail.setConfigId(2);
        detail.setLogLocation("/var/log/app.log");
        detail.setLogLevel(3);
        // of copies id, config id, log location and level from the entity one to one.
        LogConfigDetailVO vo = LogConfigDetailVO.of(detail);
        assertEquals(1, vo.getId());
        assertEquals(2, vo.getConfigId());
        assertEquals("/var/log/app.log", vo.getLogLocation());
        assertEquals(3, vo.getLogLevel());

        LogConfigVO config = new LogConfigVO();
        config.setAppName("order");
        config.setPort(8080);
        // setUniqueKey takes no argument and builds the key from app name and port joined by " :
        // ".
        config.setUniqueKey();
        assertEquals("order : 8080", config.getUniqueKey());

        LogFlume flume = new LogFlume();
        flume.setServerId(1);
        LogFlume sameServer = new LogFlume();
        sameServer.setId(9);
        sameServer.setServerId(1);
        // canEquals matches on server id only. The differing id (9 against unset) does not matter,
        // while changing the server id breaks the match.
        assertTrue(flume.canEquals(sameServer));
        sameServer.setServerId(2);
        assertFalse(flume.canEquals(sameServer));

        RobotConfig robot = new RobotConfig();
        robot.setAppName("order");
        robot.setSource("Java");
        robot.setStatus(1);
        RobotConfig other = new RobotConfig();
        other.setAppName("order");
        other.setSource("Java");
        // Equality and hash code depend on app name and source only, so status 1 against unset
        // still counts as equal.
        assertEquals(robot, other);
        assertEquals(robot.hashCode(), other.hashCode());
        other.setSource("MySQL");
        assertNotEquals(robot, other);

        // The builder sets id, instance name and address list, and each is read back unchanged.
        CommonHostRequest request = CommonHostRequest.Builder.builder()
                .id(1).instanceName("host-1").ipAddressList(Collections.singletonList("10.0.0.1")).build();
        assertEquals(1, request.getId());
        assertEquals("host-1", request.getInstanceName());
        assertEquals(Collections.singletonList("10.0.0.1"), request.getIpAddressList());
    }
}
