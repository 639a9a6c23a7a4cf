/*
 * Describes one argument of a @Macro.
 */
package uk.org.synotra.template.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention( RetentionPolicy.RUNTIME )
public @interface Argument
{

	/**
	 * The only member without a default, so each use must give a name.
	 */
	String name();

	String description() default "";

	boolean optional() default false;

	String defaultValue() default "";

}
