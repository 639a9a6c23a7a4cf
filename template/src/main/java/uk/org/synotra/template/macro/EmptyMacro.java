/*
 * Macro base whose parse step is a final no-op, so it never consumes anything from the reader, and
 * subclasses only supply rendering through visit.
 */
package uk.org.synotra.template.macro;

import java.io.IOException;

import uk.org.synotra.template.Parser;
import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.util.io.BufferedCharReader;

/**
 * Handy class for macros to extend when they don't need to do any special processing of their body, i.e. they don't
 * have a body.
 *
 * Just like {@link AbstractMacro} but without the need to override {@link #parseMacro(uk.org.synotra.template.Parser,
 * uk.org.synotra.template.model.MacroNode, uk.org.synotra.util.io.BufferedCharReader, java.lang.String) parseMacro}.
 */
public abstract class EmptyMacro
        extends AbstractMacro
{

	/**
	 * Because this is final, subclasses cannot take over parsing, and any text after the macro
	 * stays on the reader for the caller to handle.
	 */
	@Override
	public final void parseMacro( Parser parser, MacroNode node, BufferedCharReader reader, String terminator )
	        throws IOException, TemplateException
	{
	}

}
