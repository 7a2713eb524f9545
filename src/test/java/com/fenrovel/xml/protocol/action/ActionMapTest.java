package com.fenrovel.xml.protocol.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Numbers the engine hands over as double or long actions read as the asked type. */
@RunWith(RobolectricTestRunner.class)
public class ActionMapTest {

    @Test
    public void typedNumbersReadAsIntAndLong() {
        ActionMap map = new ActionMap();
        map.put("d", new DoubleAction(2.9));
        map.put("l", new LongAction(4294967297L));
        map.put("s", new StringAction("7"));
        assertEquals(2, map.getInt("d", 0));
        assertEquals(2L, map.getLong("d", 0));
        assertEquals(1, map.getInt("l", 0));
        assertEquals(7, map.getInt("s", 0));
    }
}
