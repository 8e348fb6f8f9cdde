package com.zenmefen.vivoad.adsuit.base;

/**
 * Receives the granted and the denied permission codes as two separate int arrays.
 */
public interface SizeCallback {

    void onResult(int[] granted, int[] denied);
}
