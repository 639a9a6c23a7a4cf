/*
 * Prints expansion nodes as plain text when the expansion rendering hint is on, resolving them
 * through the template context if there is one. All other nodes are rendered by the inherited
 * stream renderer.
 */
package uk.org.synotra.template.services.text;

import uk.org.synotra.template.TemplateContext;
import uk.org.synotra.template.model.Formatting;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.util.StreamRenderer;
import uk.org.synotra.util.string.StringUtils;

public class TextRenderer
        extends StreamRenderer
{

    public static final String EXPANSION_ENABLED = "expansion.enabled";

    @Override
    public void visitExpansion( Formatting.Expansion expansion )
    {
        // Leaf expansions have no text child, and because the hint defaults to false, expansions
        // stay silent unless it is enabled.
        if( !expansion.isLeaf() && getRenderingHint( EXPANSION_ENABLED, false ) )
        {
            String s = ((TextNode) expansion.getChildAt( 0 )).getContent();
            if( StringUtils.isStringNotEmpty( s ) )
            {
                TemplateContext context = getContext();
                getOut().print( context == null ? s : context.expand( s ) );
            }
        }

    }
}
