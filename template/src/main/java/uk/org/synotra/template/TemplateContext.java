package uk.org.synotra.template;

import java.util.Collection;

import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Visitor;

/**
 * The context a template is rendered in: its properties, the expansion of ${name}, and the handling
 * of links.
 */
public interface TemplateContext
{

    Object getProperty( String name );

    void setProperty( String name, Object value );

    /**
     * Check a link before it is rendered, setting it not to render when it must not.
     */
    void validateLink( LinkDefinition link );

    /**
     * @return the text that ${name} expands to
     */
    String expand( String name );

    /**
     * Render a [[uri|label]] link from its children through the visitor.
     */
    void visitComplexLink( Visitor visitor, Collection<Node> children );

}
