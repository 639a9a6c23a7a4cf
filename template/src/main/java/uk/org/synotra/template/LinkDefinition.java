package uk.org.synotra.template;

import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.TextNode;

/**
 * A link about to be rendered: its URI and label, and whether the context lets it render.
 */
public class LinkDefinition
{

    private final String uri;
    private final Node labelNode;
    private boolean render = true;

    public LinkDefinition( String uri, Node labelNode )
    {
        this.uri = uri;
        this.labelNode = labelNode;
    }

    public String getUri()
    {
        return uri;
    }

    public Node getLabelNode()
    {
        return labelNode;
    }

    /**
     * @return true when the label is a node to visit rather than plain text
     */
    public boolean isLabelVisitable()
    {
        return labelNode != null && !(labelNode instanceof TextNode);
    }

    /**
     * @return the text of a TextNode label, else null
     */
    public String getLabel()
    {
        return labelNode instanceof TextNode ? ((TextNode) labelNode).getContent() : null;
    }

    public boolean containsLabel()
    {
        return getLabel() != null;
    }

    public boolean isRender()
    {
        return render;
    }

    public void setRender( boolean render )
    {
        this.render = render;
    }

}
