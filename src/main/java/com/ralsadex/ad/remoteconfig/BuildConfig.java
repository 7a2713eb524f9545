package com.ralsadex.ad.remoteconfig;

public final class BuildConfig {
}
