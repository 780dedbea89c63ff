package com.brirador.order.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The template's field names become the keys of the create and visit requests. */
public class WOCreateOrderActivityRequestKeyTest {

    @Test
    public void aSnakeCaseFieldNameBecomesItsCamelCaseKey() {
        assertEquals("serviceTypeid", WOCreateOrderActivity.getRequestKey("service_typeid"));
        assertEquals("aB", WOCreateOrderActivity.getRequestKey("a_b"));
        assertEquals("title", WOCreateOrderActivity.getRequestKey("title"));
    }
}
