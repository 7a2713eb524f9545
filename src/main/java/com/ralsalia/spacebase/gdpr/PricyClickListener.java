package com.ralsalia.spacebase.gdpr;

public interface PricyClickListener {

    /**
     * Called after the consent flag and analytics state have already been updated.
     */
    void onConsentChanged(boolean agree);

}
