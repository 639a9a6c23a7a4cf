/*
 * Renders the anchor macro as an a element whose name attribute is the first argument, then closes
 * the element again so later output stays outside it.
 */
package uk.org.synotra.template.macro.common;

import java.util.List;

import org.w3c.dom.Element;

import uk.org.synotra.annotations.Copyright;
import uk.org.synotra.annotations.License;
import uk.org.synotra.template.annotations.Argument;
import uk.org.synotra.template.annotations.Macro;
import uk.org.synotra.template.macro.EmptyMacro;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.services.html.XHtmlRenderer;

/**
 * Create an anchor in the document
 */
@Macro( name = "anchor",
		description = "Insert an anchor in a document",
		author = "Jane Doe",
		arguments =
		{
			@Argument( name = "name", description = "anchor name" )
		}
)
@Copyright( author = "Jane Doe" )
@License( name = "GPL", version = "3 + Class Path Excemption" )
public class AnchorMacro
        extends EmptyMacro
{

	@Override
	protected void visit( XHtmlRenderer renderer, MacroNode node )
	{
		List<String> arguments = node.getArguments();
		// Without arguments a name is made from the clock, so a reading of 12345 gives
		// anchor12345.
		String name = arguments.isEmpty() ? "anchor" + System.currentTimeMillis() : arguments.get( 0 );

		Element anchor = renderer.addElement( "a" );
		anchor.setAttribute( "name", name );
		
		// Add a comment so the anchor element is never empty
		renderer.addComment(anchor, "placeholder" );
		
		// Paired with addElement, this returns the renderer's position to the enclosing element.
		renderer.moveUp();
	}

}
