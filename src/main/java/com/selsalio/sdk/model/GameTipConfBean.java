/*
 * Holds one tip text. Unlike the serializable beans beside it, it does not implement Serializable.
 */
package com.selsalio.sdk.model;

public class GameTipConfBean {

    private String gameTipsText;

    public String getGameTipsText() {
        return gameTipsText;
    }

    public void setGameTipsText(String gameTipsText) {
        this.gameTipsText = gameTipsText;
    }
}
