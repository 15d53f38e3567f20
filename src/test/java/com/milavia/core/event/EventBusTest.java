/*
 * Checks that a BusEvent posted through EventBus.getInstance() reaches a subscriber registered
 * through EventBus.getDefault(), carrying the args set on it as its data.
 */
package com.milavia.core.event;

import static org.junit.Assert.assertArrayEquals;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    private Object[] received;

    @Subscribe
    public void handleEvent(BusEvent event) {
        // An event of any other type resets received to null, so the assertion passes only if the
        // type 105 event arrived last.
        received = event.getType() == 105 ? event.getData() : null;
    }

    @Test
    public void argsPostedOnOneNameReachSubscriberOfTheOther() {
        EventBus.getDefault().register(this);
        BusEvent event = new BusEvent(105);
        event.setArgs(new Object[]{1, 7L});
        EventBus.getInstance().post(event);
        EventBus.getInstance().unregister(this);

        assertArrayEquals(new Object[]{1, 7L}, received);
    }
}
