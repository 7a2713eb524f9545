/*
 * Vendor variant of MagazineCommonProvider that reports the module key "magazine" and hands out
 * lock objects that are ready to use.
 */
package com.selrorix.magazine.vendor;

import com.selrorix.common.lib.intf.ISelrorixMagazineLockForVendor;
import com.selrorix.magazine.common.MagazineCommonProvider;

import app.protocol.Logger;
import app.protocol.LoggerFactory;

public class MagazineVendorProvider extends MagazineCommonProvider {
    private Logger log = LoggerFactory.getLoggerByClass(MagazineVendorProvider.class);

    public String module() {
        return "magazine";
    }

    @Override
    public ISelrorixMagazineLockForVendor createMagazineLock() {
        // Each call builds a new lock and runs init before returning it, so the caller gets a lock
        // already bound to the server client.
        SelrorixMagazineLockForVendor magazine = new SelrorixMagazineLockForVendor();
        magazine.init();
        return magazine;
    }
}
