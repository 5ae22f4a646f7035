/*
 * Lets a caller be handed one string message through onMessage.
 */
package com.dorvinex.common.pgn;

public interface MessageListener {
    public void onMessage(String msg);
}
