/*
 * Renders the break macro as a single empty br element; it takes no arguments and, through
 * EmptyMacro, has no body.
 */
package uk.org.synotra.template.macro.common;

import uk.org.synotra.annotations.Copyright;
import uk.org.synotra.annotations.License;
import uk.org.synotra.template.annotations.Macro;
import uk.org.synotra.template.macro.EmptyMacro;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.services.html.XHtmlRenderer;

@Macro( name = "break",
		description = "Insert a break in a document",
		author = "Jane Doe"
)
@Copyright( author = "Jane Doe" )
@License( name = "GPL", version = "3 + Class Path Excemption" )
public class BreakMacro
        extends EmptyMacro
{

	@Override
	protected void visit( XHtmlRenderer renderer, MacroNode node )
	{
		renderer.addElement( "br" );
		// Stepping back up right after adding the element keeps the following content out of the
		// br.
		renderer.moveUp();
	}

}
