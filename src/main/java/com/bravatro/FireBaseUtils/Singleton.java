package com.bravatro.FireBaseUtils;

/**
 * This type is empty and has no members. WFAStats uses com.ralsadex.base.Singleton, not this class.
 */
abstract public class Singleton<T> {

}
