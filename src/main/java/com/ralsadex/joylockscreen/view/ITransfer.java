package com.ralsadex.joylockscreen.view;

/**
 * 标识接口
 */

public interface ITransfer {

}
