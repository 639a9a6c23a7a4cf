/*
 * Marks a MacroVisitor as a wiki macro. MacroProcessor registers each marked class as a service when
 * it compiles, and MacroManager and ListMacrosMacro read these values at run time.
 */
package uk.org.synotra.template.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface Macro
{

	/**
	 * The name the macro is called by, as in {name}
	 */
	String name();

	String description() default "";

	String author() default "";

	Argument[] arguments() default {};

	/**
	 * REQUIRED when the macro reads a body up to its closing {name}
	 */
	MacroBody body() default MacroBody.NONE;

}
