package uk.org.synotra.template;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.model.Visitor;

/**
 * A {@link TemplateContext} holding its properties in a map. Links with the javascript: scheme are
 * not rendered, so content cannot inject script through them.
 */
public class SimpleTemplateContext
        implements TemplateContext
{

    private final Map<String, Object> properties = new HashMap<>();

    @Override
    public Object getProperty( String name )
    {
        return properties.get( name );
    }

    @Override
    public void setProperty( String name, Object value )
    {
        properties.put( name, value );
    }

    @Override
    public void validateLink( LinkDefinition link )
    {
        if( link.getUri().trim().toLowerCase( Locale.ROOT ).startsWith( "javascript:" ) )
        {
            link.setRender( false );
        }
    }

    /**
     * @return the property as text, the empty string when it is not set
     */
    @Override
    public String expand( String name )
    {
        Object value = getProperty( name );
        return value == null ? "" : value.toString();
    }

    /**
     * The first child's text is the URI and the second child, if there is one, the label.
     */
    @Override
    public void visitComplexLink( Visitor visitor, Collection<Node> children )
    {
        Iterator<Node> it = children.iterator();
        Node uri = it.next();
        // As with simple links, only a TextNode URI renders.
        if( uri instanceof TextNode )
        {
            LinkDefinition link = new LinkDefinition( ((TextNode) uri).getContent(), it.hasNext() ? it.next() : null );
            validateLink( link );
            visitor.renderLink( link );
        }
    }

}
