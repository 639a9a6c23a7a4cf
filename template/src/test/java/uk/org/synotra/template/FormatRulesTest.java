package uk.org.synotra.template;

import static org.junit.jupiter.api.Assertions.*;
import static uk.org.synotra.template.Templates.convert;
import static uk.org.synotra.template.Templates.parse;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;

/**
 * Rules of the formats that a rendering must keep: what one renderer writes, its parser reads back
 * the same.
 */
class FormatRulesTest
{

    private static void assertRoundTrip( String service, String text ) throws Exception
    {
        assertEquals( parse( service, text ).toString(), parse( service, convert( service, service, text ) ).toString() );
    }

    @Test
    void aHorizontalRuleIsEmptyAndWhatFollowsComesAfterIt() throws Exception
    {
        assertEquals( "<document>a<hr/>b</document>", convert( "SynotraWiki", "XHTML", "a\n---\nb" ) );
    }

    @Test
    void theLineAfterABlankLineMayStartABlock() throws Exception
    {
        assertEquals( "<document>para<ul class=\"star\"><li>a</li><li>b</li></ul></document>", convert( "SynotraWiki", "XHTML", "para\n\n* a\n* b" ) );
        assertEquals( "<document>para<h1>Head</h1><p class=\"para\">text</p></document>", convert( "SynotraWiki", "XHTML", "para\n\n1 Head\n\ntext" ) );
    }

    @Test
    void aListItemThatSkipsALevelKeepsTheTextAfterIt() throws Exception
    {
        assertEquals( "<document>a<ul class=\"star\"><ul class=\"star\"><li>x</li></ul></ul>b</document>", convert( "SynotraWiki", "XHTML", "a\n** x\nb" ) );
    }

    @Test
    void wikiListItemsAndHeadingsStartTheirOwnLines() throws Exception
    {
        String wiki = "1 Title\nSome *text*\n* one\n* two\n** two-a\n* three\n11 Part\n111 Sub\nend\n";
        assertEquals( wiki, convert( "SynotraWiki", "SynotraWiki", wiki ) );
    }

    @Test
    void wikiMacroArgumentsAreWrittenAsTheParserReadsThem() throws Exception
    {
        assertEquals( "x {float side=left|clear=both}", convert( "SynotraWiki", "SynotraWiki", "x {float:side=left|clear=both}" ) );
        assertRoundTrip( "SynotraWiki", "1 One\ntext {float:side=left|clear=both}\n11 Two\nmore\n111 Three" );
    }

    @Test
    void everyCsvFieldIsACellEmptyOnesIncluded() throws Exception
    {
        String csv = "a,,c\n,b,\nd,e,f\n";
        Section table = parse( "CSV", csv ).getFirstChild().getFirstChild();
        assertEquals( 3, table.childCount() );
        for( Node row : table.<Node>getChildren() )
        {
            assertEquals( 3, row.childCount() );
        }
        assertEquals( csv, convert( "CSV", "CSV", csv ) );
        assertEquals( ",x,\n", convert( "CSV", "CSV", "\"\",x," ) );
        assertEquals( "\"\"\"q\",z\n", convert( "CSV", "CSV", "\"\"\"q\",z\n" ) );
    }

    @Test
    void wikiReadsCrLfLineEndsAsNewlines() throws Exception
    {
        String wiki = "x\n111111. deep\ny";
        assertEquals( parse( "SynotraWiki", wiki ).toString(), parse( "SynotraWiki", wiki.replace( "\n", "\r\n" ) ).toString() );
    }

    @Test
    void aWikiLinkLeftOpenKeepsTheLineAfterIt() throws Exception
    {
        assertEquals( "<document>see <a href=\"a\">a</a><br/>more</document>", convert( "SynotraWiki", "XHTML", "see [a\nmore" ) );
        assertEquals( "<document>see <a href=\"a\">a</a><br/>more</document>", convert( "SynotraWiki", "XHTML", "see [[a\nmore" ) );
    }

    @Test
    void aStreamRendererWritesAllItsOutputToAnOutputStream() throws Exception
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Templates.REGISTRY.getTemplateService( "PlainText", TemplateService.ServiceType.RENDERABLE ).createRenderer().render( parse( "SynotraWiki", "1 Title\ntext" ), os );
        assertEquals( "Title\ntext", os.toString() );
    }

}
