package com.ralsadex.mibc.library.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an API of the push SDK that may still change.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Beta {
}
