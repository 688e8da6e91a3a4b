/*
 * Stand-in for the Google consent SDK (com.google.ads.consent), which is not served here: the
 * choice the user made about ads.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
