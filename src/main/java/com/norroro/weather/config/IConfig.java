/*
 * Empty marker interface; SettingConfig implements it and it declares no methods.
 */
package com.norroro.weather.config;

public interface IConfig {
}
