/*
 * Checks the query request types: which app names and log source each derives, how paging is set
 * and cleared, and which validation messages each validation group reports. Validation runs one
 * group at a time, so each assertion shows only the constraints of that group.
 */
package com.teldatro.log.collect.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.teldatro.boot.core.entity.group.BaseGroup;
import com.teldatro.log.collect.consts.LogSource;
import com.teldatro.log.collect.group.LogGroup;
import com.teldatro.log.collect.model.request.query.DataScreenQueryRequest;
import com.teldatro.log.collect.model.request.query.InvokeTimeQueryRequest;
import com.teldatro.log.collect.model.request.query.JavaQueryRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

class QueryRequestTest {

    /**
     * One validator built from the default factory is shared by all tests.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * Validates the bean against a single group and keeps only the messages, as a set, so their
     * order and repeats do not matter.
     */
    private static Set<String> messages(Object bean, Class<?> group) {
        return VALIDATOR.validate(bean, group).stream().map(ConstraintViolation::getMessage).collect(Collectors.toSet());
    }

    @Test
    void requestsGiveTheirAppNamesAndSources() {
        JavaQueryRequest java = new JavaQueryRequest();
        // Unique keys have the form "app : port". appNameList keeps each app name once, in
        // first-seen order, so two keys for order give one entry.
        java.setUniqueKey(Arrays.asList("order : 8080", "order : 8081", "user : 9090"));
        assertEquals(Arrays.asList("order", "user"), java.appNameList());
        assertEquals(LogSource.JAVA, java.logSource());

        InvokeTimeQueryRequest invoke = new InvokeTimeQueryRequest();
        invoke.withAppNameList(Arrays.asList("order", "user"));
        // Given two names, the invoke-time request reports only the first.
        assertEquals(Collections.singletonList("order"), invoke.appNameList());

        DataScreenQueryRequest screen = new DataScreenQueryRequest();
        // Before withAppNameList is called, the screen request returns an empty list, not null.
        assertEquals(Collections.emptyList(), screen.appNameList());
        screen.withAppNameList(Arrays.asList("order", "user"));
        assertEquals(Arrays.asList("order", "user"), screen.appNameList());

        // fullTextPage sets limit 10000 and page 1, and clearPage sets both back to null.
        java.fullTextPage();
        assertEquals(10000, java.getLimit());
        assertEquals(1, java.getPage());
        java.clearPage();
        assertNull(java.getLimit());
        assertNull(java.getPage());
    }

    @Test
    void eachGroupReportsItsOwnMessages() {
        JavaQueryRequest java = new JavaQueryRequest();
        java.setPage(1);
        // With page set but limit missing, the paging group reports only the limit message.
        assertEquals(Collections.singleton("缺少分页参数limit"), messages(java, BaseGroup.Page.class));
        // The Poi group asks for both time bounds.
        assertEquals(new java.util.HashSet<>(Arrays.asList("缺少参数dtTimeFrom", "缺少参数dtTimeTo")), messages(java, LogGroup.Poi.class));

        InvokeTimeQueryRequest invoke = new InvokeTimeQueryRequest();
        // On a bare invoke-time request, the select group reports app name and both time bounds.
        assertEquals(new java.util.HashSet<>(Arrays.asList("缺少appName", "缺少dtTimeFrom", "缺少dtTimeTo")), messages(invoke, BaseGroup.Select.class));

        DataScreenQueryRequest screen = new DataScreenQueryRequest();
        // An empty array with both times set leaves only the at-least-one message for the big
        // screen group.
        screen.setAppNameList(new String[0]);
        screen.setDtTimeFrom(1L);
        screen.setDtTimeTo(2L);
        assertEquals(Collections.singleton("appNameList至少为1"), messages(screen, LogGroup.BigScreen.class));
    }
}
