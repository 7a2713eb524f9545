/*
 * Callback that LanguageChangeManager notifies after the system locale changes.
 */
package com.ralsadex.joylockscreen;

public interface ILanguageListener {
    void onLanguageChanged();
}
