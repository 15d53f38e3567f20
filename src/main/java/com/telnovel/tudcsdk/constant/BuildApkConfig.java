package com.telnovel.tudcsdk.constant;

/**
 * Build settings: debug mode, signature, the server environment (Tudcsdk.RUN_ENVIRONMENT_*) and
 * whether the server is the new one, reached over the platform's TLS.
 */
public final class BuildApkConfig {
    private static boolean debugMode = false;
    private static boolean releaseSignature = true;
    private static int serverType = 2;
    private static boolean newServer = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setIsReleaseSignature(boolean state) {
        releaseSignature = state;
    }

    public static boolean isReleaseSignature() {
        return releaseSignature;
    }

    public static void setRuntimeEnvironment(int env) {
        serverType = env;
    }

    public static int getServerType() {
        return serverType;
    }

    public static boolean isNewServer() {
        return newServer;
    }

    public static void setNewServer(boolean state) {
        newServer = state;
    }

    /**
     * Release (2) is the account server; test (0), pre-release (3) and multi-data (4) use the test one.
     */
    public static String getBaseUrl() {
        return serverType == 2 ? "https://account.app.example/" : "https://test-account.app.example/";
    }
}
