package com.selrorix.plugin.module;

import android.content.Context;

/**
 * The host application of the SDK: names its product and features and switches its modules on.
 */
public interface IApplication {

    String getProduct();

    /** FeatureStatus names that are switched on. */
    String[] enable();

    /** FeatureStatus names that are switched off. */
    String[] disable();

    void buildApplication(Context context, IApplication delegate);

    void initModule();
}
