package com.milavia.components.analytics;

public class RequestTiming {

    public static void reportRequestTime(String serviceName, long costTime, int code){
        // Key and value pairs after the event id, as the split event reads them.
        Analytics.logHttpCategory("http_request_time",
                "time", bucketDuration(costTime), "code", String.valueOf(code), "service", serviceName);
    }
    private static String bucketDuration(long duration) {
        long seconds = duration / 1000; // convert to seconds
        if (seconds < 3) {
            return "0-3s";
        } else if (seconds < 6) {
            return "3s-6s";
        } else if (seconds < 10) {
            return "6s-10s";
        } else if (seconds < 20) {
            return "10s-20s";
        } else {
            return ">20s";
        }
    }
}
