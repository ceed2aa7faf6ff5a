/*
 * Carries a single reload flag, fixed at construction and read back through getIsReload.
 */
package com.norrivia.medassn.pages.message.adapter;

public class MessageReloadObject {
    private boolean isReload;
    public boolean getIsReload() {
        return isReload;
    }

    public MessageReloadObject(boolean isRe){
        this.isReload = isRe;
    }
}
