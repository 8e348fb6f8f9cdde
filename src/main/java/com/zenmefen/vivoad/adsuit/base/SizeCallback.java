package com.zenmefen.vivoad.adsuit.base;

/**
 * Receives widths and heights as two separate int arrays.
 */
public interface SizeCallback {

    void onSizes(int[] widths, int[] heights);
}
