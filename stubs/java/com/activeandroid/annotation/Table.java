// Stand-in for ActiveAndroid, written for this project: the small subset of the ActiveAndroid ORM
// that the app calls, implemented on android.database.sqlite.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link com.activeandroid.Model} subclass and names its SQLite table.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String name();
}
