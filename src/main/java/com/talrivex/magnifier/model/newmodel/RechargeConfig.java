/*
 * Holds the recharge settings list, where each entry carries only a tagUrl string.
 */
package com.talrivex.magnifier.model.newmodel;

import java.util.List;

public class RechargeConfig {
    /**
     * Null if the reply lacks the list, and the getter returns it unchecked.
     */
    private List<Config> configList;

    public List<Config> getConfigList() {
        return configList;
    }

    public static class Config {
        private String tagUrl;

        public String getTagUrl() {
            return tagUrl;
        }
    }
}
