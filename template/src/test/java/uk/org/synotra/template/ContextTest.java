package uk.org.synotra.template;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import uk.org.synotra.template.model.Formatting;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.services.html.XHtmlRenderer;
import uk.org.synotra.template.services.tex.TexRenderer;
import uk.org.synotra.template.services.text.TextParser;
import uk.org.synotra.template.services.text.TextRenderer;
import uk.org.synotra.template.services.wiki.WikiParser;
import uk.org.synotra.template.util.DomRenderer;
import uk.org.synotra.util.xml.DOMUtils;

/**
 * Expansions, links and rendering hints, through SimpleTemplateContext and the renderers.
 */
class ContextTest
{

    private static SimpleTemplateContext world()
    {
        SimpleTemplateContext context = new SimpleTemplateContext();
        context.setProperty( "name", "World" );
        return context;
    }

    private static String wiki( String text ) throws Exception
    {
        return Templates.convert( "SynotraWiki", "XHTML", text );
    }

    private static Section text( String text, boolean expand ) throws Exception
    {
        TextParser parser = new TextParser();
        parser.setParsingHint( TextParser.EXPANSION_ENABLED, expand );
        return parser.parse( text );
    }

    @Test
    void aWikiExpansionTakesTheContextProperty() throws Exception
    {
        XHtmlRenderer renderer = new XHtmlRenderer();
        renderer.setContext( world() );
        assertEquals( "<document>Hello World</document>", renderer.render( new WikiParser().parse( "Hello ${name}" ) ) );
        assertEquals( "<document>Hello </document>", wiki( "Hello ${name}" ) );
    }

    @Test
    void plainTextExpandsOnlyUnderBothHints() throws Exception
    {
        TextRenderer renderer = new TextRenderer();
        renderer.setContext( world() );
        assertEquals( "Hello ", renderer.render( text( "Hello ${name}", true ) ) );
        renderer.setRenderingHint( TextRenderer.EXPANSION_ENABLED, true );
        assertEquals( "Hello World", renderer.render( text( "Hello ${name}", true ) ) );
        assertEquals( "Hello ${name}", renderer.render( text( "Hello ${name}", false ) ) );
    }

    @Test
    void includeLineBreaksKeepsNewlinesInTheText() throws Exception
    {
        TextParser parser = new TextParser();
        parser.setParsingHint( TextParser.INCLUDE_LINEBREAKS, true );
        Section section = parser.parse( "a\nb\r\nc" );
        assertEquals( 1, section.childCount() );
        assertEquals( "a\nb\r\nc", ((TextNode) section.getFirstChild()).getContent() );
        assertEquals( 5, new TextParser().parse( "a\nb\rc" ).childCount() );
    }

    @Test
    void texRendererExpandsUnderItsHint() throws Exception
    {
        TexRenderer renderer = new TexRenderer();
        renderer.setContext( world() );
        assertEquals( "Hello ", renderer.render( text( "Hello ${name}", true ) ) );
        renderer.setRenderingHint( TexRenderer.EXPANSION_ENABLED, true );
        assertEquals( "Hello World", renderer.render( text( "Hello ${name}", true ) ) );
    }

    @Test
    void simpleLinks() throws Exception
    {
        assertEquals( "<document><a href=\"http://example.org/\">docs</a></document>", wiki( "[docs>http://example.org/]" ) );
        assertEquals( "<document><a href=\"http://example.org/\">http://example.org/</a></document>", wiki( "[http://example.org/]" ) );
        assertEquals( "<document><a href=\"http://example.org/\"><strong>big</strong> docs</a></document>", wiki( "[*big* docs>http://example.org/]" ) );
        assertEquals( "<document>a b</document>", wiki( "a[x>javascript:alert(1)] b" ) );
    }

    @Test
    void complexLinks() throws Exception
    {
        assertEquals( "<document><a href=\"Page\">Page</a></document>", wiki( "[[Page]]" ) );
        assertEquals( "<document><a href=\"Page\">the page</a></document>", wiki( "[[Page|the page]]" ) );
        assertEquals( "<document><a href=\"Page\"><em>it</em></a></document>", wiki( "[[Page|~~it~~]]" ) );
        assertEquals( "<document/>", wiki( "[[ JavaScript:alert(1)|x]]" ) );
    }

    private static boolean renders( String uri )
    {
        LinkDefinition link = new LinkDefinition( uri, null );
        new SimpleTemplateContext().validateLink( link );
        return link.isRender();
    }

    @Test
    void javascriptLinksAreRefusedWhateverTheCaseAndLeadingBlanks()
    {
        assertFalse( renders( "javascript:x" ) );
        assertFalse( renders( "JavaScript:x" ) );
        assertFalse( renders( "  \tJAVASCRIPT:x" ) );
        assertTrue( renders( "http://example.org/javascript:x" ) );
        assertTrue( renders( "javascripts.html" ) );
    }

    @Test
    void anUnsetPropertyExpandsToNothing()
    {
        SimpleTemplateContext context = world();
        context.setProperty( "n", 42 );
        assertEquals( "World", context.expand( "name" ) );
        assertEquals( "42", context.expand( "n" ) );
        assertEquals( "", context.expand( "missing" ) );
    }

    @Test
    void aTextLabelIsTextAndAnyOtherLabelIsVisited()
    {
        LinkDefinition text = new LinkDefinition( "u", TextNode.create( "label" ) );
        assertFalse( text.isLabelVisitable() );
        assertTrue( text.containsLabel() );
        assertEquals( "label", text.getLabel() );

        LinkDefinition node = new LinkDefinition( "u", new Formatting.SimpleLink() );
        assertTrue( node.isLabelVisitable() );
        assertFalse( node.containsLabel() );

        LinkDefinition none = new LinkDefinition( "u", null );
        assertFalse( none.isLabelVisitable() );
        assertFalse( none.containsLabel() );
    }

    @Test
    void domRendererHints() throws Exception
    {
        Section section = new WikiParser().parse( "*x*" );
        XHtmlRenderer renderer = new XHtmlRenderer();
        renderer.setRenderingHint( DomRenderer.ROOT_ELEMENT_NAME, "html" );
        assertEquals( "<html><strong>x</strong></html>", renderer.render( section ) );

        renderer = new XHtmlRenderer();
        renderer.setRenderingHint( DomRenderer.RENDER_ROOT_ELEMENT, false );
        assertEquals( "<strong>x</strong>", renderer.render( section ) );

        renderer = new XHtmlRenderer();
        renderer.setRenderingHint( DomRenderer.XML_DECLARATION, true );
        assertTrue( renderer.render( section ).matches( "<\\?xml version=\"1.0\" encoding=\"[^\"]+\"\\?><document><strong>x</strong></document>" ) );

        Document dom = DOMUtils.newDocument();
        dom.appendChild( dom.createElement( "body" ) );
        new XHtmlRenderer().render( section, dom );
        assertEquals( "<body><document><strong>x</strong></document></body>", DomRenderer.parseNodeLS( dom.getDocumentElement() ) );
    }

}
