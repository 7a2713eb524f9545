package com.ralsadex.joylockscreen;

public final class BuildConfig {
}
