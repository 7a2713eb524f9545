package com.bravatro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {}
