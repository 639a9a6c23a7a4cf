/*
 * Renders the float macro as a div whose inline style floats its content to the side named by the
 * side argument, with an optional clear rule. The node's children are rendered inside the div.
 */
package uk.org.synotra.template.macro.common;

import org.w3c.dom.Element;

import uk.org.synotra.annotations.Copyright;
import uk.org.synotra.annotations.License;
import uk.org.synotra.template.annotations.Argument;
import uk.org.synotra.template.annotations.Macro;
import uk.org.synotra.template.macro.EmptyMacro;
import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.services.html.XHtmlRenderer;
import uk.org.synotra.util.string.StringUtils;

/**
 * Float text to left or right
 */
@Macro( name = "float",
		description = "Float text to the left or right",
		author = "Jane Doe",
		arguments =
		{
			@Argument( name = "side", description = "left or right" ),
			@Argument( name = "clear", description = "both, left, right or absent", optional = true )
		}
)
@Copyright( author = "Jane Doe" )
@License( name = "GPL", version = "3 + Class Path Excemption" )
public class FloatMacro
        extends EmptyMacro
{

	@Override
	protected void visit( XHtmlRenderer renderer, MacroNode node )
	{
		StringBuilder style = new StringBuilder();
		// The values are appended as given, so side=left with clear=both gives
		// float:left;clear:both;.
		style.
		        append( "float:" ).
		        append( node.get( "side" ) ).
		        append( ';' );

		String clear = node.get( "clear" );
		// An empty or absent clear adds nothing, leaving only the float rule.
		if( StringUtils.isStringNotEmpty( clear ) ) {
			style.
			        append( "clear:" ).
			        append( clear ).
			        append( ';' );
		}

		Element div = renderer.addElement( "div" );
		div.setAttribute( "style", style.toString() );

		// Children are visited after the div is added so they land inside it, and moveUp then
		// closes it.
		renderer.visitChildren( node );
		
		renderer.moveUp();
	}

}
