package com.zenmefen.vivoad.adsuit;

/**
 * Constant holder whose only value, DEFAULT_OAID, is null.
 */
public interface AdConfig {
    String DEFAULT_OAID = null;
}
