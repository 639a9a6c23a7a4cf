/*
 * Whether a @Macro reads a body after it.
 */
package uk.org.synotra.template.annotations;

public enum MacroBody
{

	NONE,
	REQUIRED

}
