package com.milavia.joga.notification;

import com.milavia.components.action.ActionController;
import com.milavia.components.api.ApiRequests;
import com.milavia.components.net.ApiResponse;
import com.milavia.core.event.BusEvent;
import com.milavia.core.event.EventBus;
import com.milavia.joga.application.TRApplication;

/**
 * Asks the server for the unread notification counts; a good reply posts event 110 so the pages
 * showing them redraw.
 */
public class NotificationHelper {
    public static void fetchCounts() {
        ApiRequests.fetchUnreadCount(TRApplication.getInstance(), new ActionController() {
            @Override
            public void notifyAndReport(ApiResponse response) {
                super.notifyAndReport(response);
                if (response != null && response.getCode() == 1000) {
                    EventBus.getInstance().post(new BusEvent(110));
                }
            }
        });
    }
}
