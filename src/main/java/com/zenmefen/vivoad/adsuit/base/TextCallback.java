/*
 * One-method callback that delivers a single string of text.
 */
package com.zenmefen.vivoad.adsuit.base;

public interface TextCallback {
    void onText(String text);
}
