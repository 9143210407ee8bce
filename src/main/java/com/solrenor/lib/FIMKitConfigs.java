package com.solrenor.lib;

/**
 * The kit's settings: the general one is the server clock.
 */
public class FIMKitConfigs {
    private static final FIMKitConfigs configs = new FIMKitConfigs();
    private final GeneralConfig generalConfig = new GeneralConfig();

    public static FIMKitConfigs getConfigs() {
        return configs;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public static class GeneralConfig {
        /** The server's time now, in seconds. */
        public long getServer_time() {
            return FIMApp.getCurTime();
        }
    }
}
