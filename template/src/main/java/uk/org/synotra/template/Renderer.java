/*
 * Declares how a tree rooted at a Section is written out: as text through a PrintWriter, Writer or
 * OutputStream, returned as a String, or built into a DOM Document. Named rendering hints and a
 * TemplateContext can be given to the renderer beforehand.
 */
package uk.org.synotra.template;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import uk.org.synotra.template.model.Section;

/**
 * A Renderer writes a tree of nodes out in its format.
 */
public interface Renderer
{

    <T> T getRenderingHint( String name );

    <T> T getRenderingHint( String name, T defaultValue );

    void setRenderingHint( String name, Object value );

    Map<String, Object> getRenderingHints();

    void setRenderingHints( Map<String, Object> hints );

    void setContext( TemplateContext context );

    void render( Section section, PrintWriter pw );

    void render( Section section, Writer w );

    void render( Section section, OutputStream os );

    String render( Section section );

    void render( Section section, Document domDocument );

    /**
     * Node here is the DOM org.w3c.dom.Node imported above, not the template model's Node, so
     * domNode is a node of domDocument and not of the section tree.
     */
    void render( Section section, Document domDocument, Node domNode );

}
