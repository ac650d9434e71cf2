/*
 * Checks that KvServiceMemImpl drops a value once its time-to-live in seconds has passed, while a
 * longer-lived one stays.
 */
package com.gardevik.paas.colibri.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class KvServiceMemImplTest {

    @Test
    public void aValueIsGoneAfterItsExpiry() throws InterruptedException {
        KvService store = new KvServiceMemImpl();
        store.put("second", "1", 1);
        store.put("month", "1", 30 * 24 * 60 * 60);
        assertEquals(Long.valueOf(2), store.incr("second"));
        // 1100 ms passes the 1-second expiry of "second" with 100 ms to spare.
        Thread.sleep(1100);
        assertNull(store.get("second"));
        assertEquals("1", store.get("month"));
    }
}
