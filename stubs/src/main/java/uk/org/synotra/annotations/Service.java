/*
 * Stand-in for the maker's util library (uk.org.synotra.annotations), which is not to be had:
 * a plain marker naming the service interface a class provides. The registration itself is the
 * META-INF/services file that ships with the project.
 */
package uk.org.synotra.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention( RetentionPolicy.RUNTIME )
public @interface Service
{

    Class<?> value();

}
