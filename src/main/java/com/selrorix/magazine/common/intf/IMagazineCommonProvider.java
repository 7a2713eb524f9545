/*
 * Declares no members of its own; its whole contract is inherited from IMagazineCommonModule.
 */
package com.selrorix.magazine.common.intf;

import com.selrorix.common.lib.intf.provider.IMagazineCommonModule;

public interface IMagazineCommonProvider extends IMagazineCommonModule {

}
