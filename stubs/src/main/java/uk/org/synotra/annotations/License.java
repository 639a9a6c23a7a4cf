/*
 * Stand-in for the maker's util library (uk.org.synotra.annotations), which is not to be had:
 * a plain marker naming the licence of a class.
 */
package uk.org.synotra.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention( RetentionPolicy.RUNTIME )
public @interface License
{

    String name();

    String version();

}
