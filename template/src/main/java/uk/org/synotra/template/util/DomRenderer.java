package uk.org.synotra.template.util;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Comment;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

import uk.org.synotra.template.model.Section;
import uk.org.synotra.util.xml.DOMUtils;

/**
 * Handler for rendering to DOM Level 3 {@link Document}'s
 */
public class DomRenderer extends AbstractRenderer {

    public static final String ROOT_ELEMENT_NAME = "root.element.name";
    /**
     * Set to false to render only the children of the Document.getFirstChild
     */
    public static final String RENDER_ROOT_ELEMENT = "render.root.element";
    public static final String XML_DECLARATION = "xml-declaration";
    /**
     * The DOM's implementation used for rendering
     */
    private static DOMImplementationLS domImplLs;
    /**
     * The document being rendered
     */
    private Document domDocument;
    /**
     * The current DOM node
     */
    private Node node;

    @Override
    public void visitDocument(Section.Document section) {
        // An empty document adds nothing to the DOM, not even the root element.
        if (!section.isLeaf()) {
            // The root element's name comes from a hint and defaults to "document".
            String rootElementName = getRenderingHint(ROOT_ELEMENT_NAME, "document");
            addElement(rootElementName);
            visitChildren(section);
            moveUp();
        }
    }

    public final Document getDocument() {
        return domDocument;
    }

    public final Node getCurrentNode() {
        return node;
    }

    public final Element getCurrentElement() {
        // Throws ClassCastException when the current node is not an Element, such as the Document
        // itself before the root element is added.
        return Element.class.cast(node);
    }

    public final Element visitChildren(uk.org.synotra.template.model.Node node, String elementName, Object... params) {
        Element element = addElement(elementName, params);
        visitChildren(node);
        moveUp();
        return element;
    }

    public final void setCurrentNode(Node node) {
        this.node = node;
    }

    /**
     * Called after each addElement that made a child current, so that siblings are added to the
     * right parent.
     */
    public final Node moveUp() {
        node = node.getParentNode();
        return node;
    }

    public final void setAttribute(String name, String value, Object... params) {
        // Only formats when params are given, so a literal '%' in value is safe without params.
        String v = params.length == 0 ? value : String.format(value, params);
        getCurrentElement().setAttribute(name, v);
    }

    public final Element createElement(String name, Object... params) {
        String n = params.length == 0 ? name : String.format(name, params);
        return domDocument.createElement(n);
    }

    /**
     * The new element becomes the current node. Pair each call with moveUp.
     */
    public final Element addElement(String name, Object... params) {
        Element e = addElement(node, name, params);
        node = e;
        return e;
    }

    public final Element addElement(Node parent, String name, Object... params) {
        Element e = createElement(name, params);
        parent.appendChild(e);
        return e;
    }

    public final Text createTextNode(String content, Object... params) {
        String c = params.length == 0 ? content : String.format(content, params);
        return domDocument.createTextNode(c);
    }

    public final void addTextNode(String content, Object... params) {
        addTextNode(node, content, params);
    }

    public final void addTextNode(Node parent, String content, Object... params) {
        parent.appendChild(createTextNode(content, params));
    }

    public final Comment addComment(String content, Object... params) {
        return addComment(node, content, params);
    }

    public final Comment addComment(Node parent, String content, Object... params) {
        String c = params.length == 0 ? content : String.format(content, params);
        Comment comment = domDocument.createComment(c);
        parent.appendChild(comment);
        return comment;
    }

    /**
     * Lazily builds a shared DOM LS implementation. The unsynchronised null check may let
     * concurrent callers build it more than once. Lookup failures are rethrown unchecked.
     */
    private static void init() {
        try {
            // The domImplLS handles all the rendering
            if (domImplLs != null) {
                return;
            }
            DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
            DOMImplementation domImpl = registry.getDOMImplementation("XML 3.0");
            domImplLs = DOMImplementationLS.class.cast(domImpl.getFeature("LS", "3.0"));
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * This method returns a string containing the node and its children
     * as XML. It has the same effect as calling Transform but avoids the
     * need for a Transform instance.
     *
     * @param node DOM Node to render
     * @return XML as a String
     */
    public static final String parseNodeLS(Node node) {
        init();

        StringWriter sw = new StringWriter();
        LSOutput d = domImplLs.createLSOutput();
        d.setCharacterStream(sw);

        LSSerializer serializer = domImplLs.createLSSerializer();
        // Leaves the declaration out so a fragment can be embedded in other output.
        serializer.getDomConfig().setParameter("xml-declaration", false);
        serializer.write(node, d);

        return sw.toString();
    }

    /**
     * This method appends the child nodes as XML to the provided Writer
     *
     * @param parent DOM Node to render
     * @param w      Writer to append to
     */
    public static final void parseNodeLSChildren(Node parent, Writer w) {
        init();

        LSOutput d = domImplLs.createLSOutput();
        d.setCharacterStream(w);

        LSSerializer serializer = domImplLs.createLSSerializer();
        serializer.getDomConfig().setParameter("xml-declaration", false);

        NodeList nl = parent.getChildNodes();
        // Children are serialised one at a time, so the parent's own tag is never written.
        for (int i = 0, l = nl.getLength(); i < l; i++) {
            serializer.write(nl.item(i), d);
        }

    }

    @Override
    public void render(Section section, PrintWriter pw) {
        render(section, (Writer) pw);
    }

    @Override
    public void render(Section section, Writer w) {
        Document dom;
        try {
            dom = DOMUtils.newDocument();
            // Set current node to the dom's document, render() will get the
            // first child thus allowing the hint to be active
            node = dom;
        }
        catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }

        // Any first child of the new document becomes the render target; otherwise the Document
        // itself is used.
        render(section, dom);

        // Get DOMImplementation for the version we require
        init();

        LSOutput d = domImplLs.createLSOutput();
        d.setCharacterStream(w);

        LSSerializer serializer = domImplLs.createLSSerializer();
        // The declaration is left out unless the XML_DECLARATION hint is true.
        serializer.getDomConfig().setParameter("xml-declaration", getRenderingHint(XML_DECLARATION, false));

        // When false, only the children of the single top element are written, giving the
        // document's content without its wrapper.
        if (getRenderingHint(RENDER_ROOT_ELEMENT, true)) {
            // Write the Document. This outputs the entire document
            serializer.write(dom, d);
        }
        else {
            // Get the DocumentElement as generally there is a single uber element
            Node n = dom.getFirstChild();
            if (n != null) {
                // We do not render the root node unless we are told to
                NodeList nl = n.getChildNodes();
                for (int i = 0, l = nl.getLength(); i < l; i++) {
                    serializer.write(nl.item(i), d);
                }
            }
        }
    }

    @Override
    public void render(Section section, OutputStream os) {
        // Uses the platform's default charset.
        render(section, new OutputStreamWriter(os));
    }

    @Override
    public String render(Section section) {
        StringWriter sw = new StringWriter();
        render(section, sw);
        return sw.toString();
    }

    @Override
    public final void render(Section section, Document domDocument) {
        // Rendering goes under the existing document element if there is one, otherwise under the
        // document itself.
        Node domNode = domDocument.getFirstChild();
        render(section,
               domDocument,
               domNode == null ? domDocument : domNode);
    }

    @Override
    public void render(Section section, Document domDocument, Node domNode) {
        this.domDocument = domDocument;
        this.node = domNode;
        section.visit(this);
    }
}
