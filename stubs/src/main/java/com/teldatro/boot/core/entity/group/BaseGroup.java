package com.teldatro.boot.core.entity.group;

/**
 * Stand-in for the maker's validation groups (teldatro-boot), which no registry serves:
 * only the marker interfaces that dc-log's models name in their constraints.
 */
public interface BaseGroup {

    interface Insert {}

    interface Select {}

    interface Delete {}

    interface SaveOrUpdate {}

    interface Page {}
}
