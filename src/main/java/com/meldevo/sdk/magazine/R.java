package com.meldevo.sdk.magazine;

public final class R {
}
