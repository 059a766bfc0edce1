package com.zenravel.connector.model.action;

import com.zenravel.connector.model.settings.IActionSetting;

/**
 * Collect action: sends a mobyt and reads one value from the response, at the "out" path of its
 * mapping string.
 */
public interface ICollectActionSetting extends IActionSetting {

    MappingString getMappingString();

    /**
     * Path of the value a collect response is reduced to.
     */
    class MappingString {

        private final String out;

        public MappingString(String out) {
            this.out = out;
        }

        public String getOut() {
            return out;
        }
    }
}
