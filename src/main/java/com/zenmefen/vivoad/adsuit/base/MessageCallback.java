/*
 * One-method callback carrying a string; ToutiaoAdProvider's splash passes null.
 */
package com.zenmefen.vivoad.adsuit.base;

public interface MessageCallback {
    void onMessage(String message);
}
