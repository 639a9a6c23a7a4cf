/*
 * Prints expansion nodes to the output stream, but only when the expansion rendering hint is on.
 * The text is resolved through the template context if there is one. All other nodes are rendered
 * by the inherited stream renderer.
 */
package uk.org.synotra.template.services.tex;

import uk.org.synotra.template.TemplateContext;
import uk.org.synotra.template.model.Formatting;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.util.StreamRenderer;
import uk.org.synotra.util.string.StringUtils;

/**
 * Renders a template into LaTex.
 *
 */
public class TexRenderer
        extends StreamRenderer
{
    public static final String EXPANSION_ENABLED = "expansion.enabled";

    @Override
    public void visitExpansion( Formatting.Expansion expansion )
    {
        // Leaf expansions have no text child to read. The hint defaults to false, so expansions
        // print nothing unless it is enabled.
        if( !expansion.isLeaf() && getRenderingHint( EXPANSION_ENABLED, false ) )
        {
            String s = ((TextNode) expansion.getChildAt( 0 )).getContent();
            if( StringUtils.isStringNotEmpty( s ) )
            {
                TemplateContext context = getContext();
                // Without a context, the raw expression text is printed unchanged.
                getOut().print( context == null ? s : context.expand( s ) );
            }
        }

    }
}
