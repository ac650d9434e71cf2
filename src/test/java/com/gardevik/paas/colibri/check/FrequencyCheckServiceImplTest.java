/*
 * Tests FrequencyCheckService's per-key, per-scene send limits by wiring FrequencyCheckServiceImpl
 * to an in-memory KvServiceMemImpl. Each test builds a fresh Spring context and closes it
 * afterwards, so counts from one test never reach another.
 */
package com.gardevik.paas.colibri.check;

import static org.junit.Assert.assertThrows;

import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneDayException;
import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneHourException;
import com.gardevik.paas.colibri.exception.ExceedMaxSendTimesOneMinuteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class FrequencyCheckServiceImplTest {

    private AnnotationConfigApplicationContext context;

    private FrequencyCheckService checks;

    @Before
    public void setUp() {
        context = new AnnotationConfigApplicationContext();
        context.registerBean("kvStore", KvServiceMemImpl.class);
        context.registerBean(FrequencyCheckServiceImpl.class);
        context.refresh();
        checks = context.getBean(FrequencyCheckService.class);
    }

    @After
    public void tearDown() {
        context.close();
    }

    @Test
    public void theCallThatFindsTheCountAtMaxCountsThrows() {
        // With limit 2, two rounds let every check pass twice, so the third call of each check,
        // below, finds the count at 2 and throws.
        for (int i = 0; i < 2; i++) {
            checks.minuteCheck("A", "login", 2);
            checks.hourCheck("A", "login", 2);
            checks.dayCheck("A", "login", 2);
        }
        assertThrows(ExceedMaxSendTimesOneMinuteException.class, () -> checks.minuteCheck("A", "login", 2));
        assertThrows(ExceedMaxSendTimesOneHourException.class, () -> checks.hourCheck("A", "login", 2));
        assertThrows(ExceedMaxSendTimesOneDayException.class, () -> checks.dayCheck("A", "login", 2));
    }

    @Test
    public void eachKeyAndSceneCountsApart() {
        // With limit 1, the B/login and A/register calls pass after A/login has sent once. Counts
        // are therefore kept apart by both key and scene, and only the repeated A/login throws.
        checks.minuteCheck("A", "login", 1);
        checks.minuteCheck("B", "login", 1);
        checks.minuteCheck("A", "register", 1);
        assertThrows(ExceedMaxSendTimesOneMinuteException.class, () -> checks.minuteCheck("A", "login", 1));
    }
}
