/*
 * Base for macros that render only through an XHtmlRenderer: visitMacro filters the visitor by
 * type and forwards to the visit hook, which does nothing unless a subclass overrides it.
 */
package uk.org.synotra.template.macro;

import uk.org.synotra.template.model.MacroNode;
import uk.org.synotra.template.model.Visitor;
import uk.org.synotra.template.services.html.XHtmlRenderer;

/**
 * Base class for all macros that can be visited
 */
public abstract class AbstractMacro
        implements MacroVisitor
{

	@Override
	public void visitMacro( Visitor visitor, MacroNode node )
	{
		// Only render when the visitor is an XHtmlRenderer
		if( visitor instanceof XHtmlRenderer ) {
			visit( XHtmlRenderer.class.cast( visitor ), node );
		}
	}

	/**
	 * Render this macro
	 *
	 * @param visitor visitor
	 * @param node    Macro node
	 */
	protected void visit( XHtmlRenderer visitor, MacroNode node )
	{
	}

}
