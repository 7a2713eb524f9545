/*
 * Keeps text views and listeners in step with the system locale. Views are held in the inherited
 * items collection as pairs of a string resource and a weakly referenced TextView. register()
 * subscribes a receiver to locale-change broadcasts on the application context. Each broadcast
 * re-applies every stored resource id, so the text is resolved in the new language, and then calls
 * each ILanguageListener that is still reachable. Because of the weak references, views and
 * listeners can be garbage-collected without unregistering, and entries for collected views are
 * pruned during the notification.
 */
package com.ralsadex.joylockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.ralsadex.joylockscreen.view.ACollectionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LanguageChangeManager extends ACollectionManager<LanguageChangeManager.LanguageChangeMete> {


    /**
     * 单例
     */
    private static class LanguageChangeManagerProduce {
        /**
         * Holder-class idiom: the instance is built on the first getInstance call, and class
         * initialization makes that creation thread-safe.
         */
        private static final LanguageChangeManager instance = new LanguageChangeManager();
    }

    public static LanguageChangeManager getInstance() {
        return LanguageChangeManagerProduce.instance;
    }

    private LanguageChangeManager() {

    }

    public static class LanguageChangeMete {
        @StringRes
        private int textResId;
        /**
         * Held weakly so that a registered view is not kept alive by this singleton.
         */
        private WeakReference<TextView> textViewRef;

        public static LanguageChangeMete create(int textResId, TextView tv) {
            return new LanguageChangeMete(textResId, tv);
        }

        private LanguageChangeMete(int textResId, TextView tv) {
            this.textResId = textResId;
            this.textViewRef = new WeakReference<TextView>(tv);
        }

        public int getTextResId() {
            return textResId;
        }

        public WeakReference<TextView> getTextViewRef() {
            return textViewRef;
        }

    }

    private List<WeakReference<ILanguageListener>> languageListeners = new ArrayList<>(2);

    /**
     * Locale changes are seen only after this has been called; LockApplication calls it from its
     * main-process startup thread.
     */
    public void register() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        LockApplication.getContext().registerReceiver(localeReceiver, intentFilter);
    }

    BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                // A receiver registered without a handler runs on the main thread, which meets the
                // UI requirement of notifyLanguageChanged.
                notifyLanguageChanged();
            }
        }
    };

    /**
     * need run in UI
     */
    private void notifyLanguageChanged() {
        // An explicit iterator lets entries whose TextView was collected be removed during the
        // loop without a ConcurrentModificationException.
        Iterator<LanguageChangeManager.LanguageChangeMete> iterator = items.iterator();
        while (iterator.hasNext()) {
            LanguageChangeMete meta = iterator.next();
            TextView textView = meta.getTextViewRef().get();
            if (textView == null) {
                iterator.remove();
            } else {
                // setText with a resource id resolves the string against the current
                // configuration, so the new locale takes effect.
                textView.setText(meta.getTextResId());
            }
        }

        // Listeners whose referent is gone are skipped but remain in the list.
        for (WeakReference<ILanguageListener> listenerRef : languageListeners) {
            ILanguageListener listener = listenerRef.get();
            if (listener != null) {
                listener.onLanguageChanged();
            }
        }
    }
}
