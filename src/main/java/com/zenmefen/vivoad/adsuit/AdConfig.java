package com.zenmefen.vivoad.adsuit;

/**
 * Constant holder whose only value, VALUE, is null.
 */
public interface AdConfig {
    String VALUE = null;
}
