/*
 * Contract for views that can be shown and hidden on request.
 */
package com.ralsadex.joylockscreen.view;

public interface IPartnerView {

    void show();

    void hide();

}
