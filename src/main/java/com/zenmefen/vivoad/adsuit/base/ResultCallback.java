/*
 * Outcome callback with no payload: either success or failed.
 */
package com.zenmefen.vivoad.adsuit.base;

public interface ResultCallback {
    void success();

    void failed();
}
