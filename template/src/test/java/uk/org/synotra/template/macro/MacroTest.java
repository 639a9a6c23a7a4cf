package uk.org.synotra.template.macro;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.TemplateServiceRegistry;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.services.csv.CsvRenderer;
import uk.org.synotra.template.services.html.XHtmlRenderer;
import uk.org.synotra.template.services.wiki.WikiParser;

/**
 * Each wiki macro, found through the registration the build writes, parsed by WikiParser and
 * rendered by XHtmlRenderer.
 */
class MacroTest
{

    private static String xhtml( String wiki ) throws Exception
    {
        Section section = new WikiParser().parse( wiki );
        return new XHtmlRenderer().render( section );
    }

    @Test
    void theBuildRegistersTheSixMacros()
    {
        assertEquals( 6, MacroManager.getInstance().getMacroNames().size() );
    }

    @Test
    void anchor() throws Exception
    {
        assertEquals( "<document><a name=\"top\"><!--placeholder--></a>Start</document>", xhtml( "{anchor:top}Start" ) );
    }

    @Test
    void breakMacro() throws Exception
    {
        assertEquals( "<document>a<br/>b</document>", xhtml( "a{break}b" ) );
    }

    @Test
    void floatMacro() throws Exception
    {
        assertEquals( "<document><div style=\"float:left;clear:both;\"/>text</document>", xhtml( "{float:side=left|clear=both}text" ) );
        assertEquals( "<document><div style=\"float:right;\"/></document>", xhtml( "{float:side=right}" ) );
    }

    @Test
    void listMacrosSortsThemAndPutsFurtherArgumentsOnRowsOfTheirOwn() throws Exception
    {
        String html = xhtml( "{listmacros}" );
        assertTrue( html.startsWith( "<document><table><tr><th>MacroName</th><th>Description</th><th colspan=\"3\">Arguments</th><th>Author</th></tr>"
                                     + "<tr><td>anchor</td><td>Insert an anchor in a document</td><td>name</td><td>anchor name</td><td/><td>Jane Doe</td></tr>"
                                     + "<tr><td>break</td><td>Insert a break in a document</td><td colspan=\"3\"/><td>Jane Doe</td></tr>"
                                     + "<tr><td rowspan=\"2\">float</td><td rowspan=\"2\">Float text to the left or right</td><td>side</td><td>left or right</td><td/><td rowspan=\"2\">Jane Doe</td></tr>"
                                     + "<tr><td>clear</td><td>both, left, right or absent</td><td/></tr>" ), html );
        assertTrue( html.indexOf( ">listmacros<" ) < html.indexOf( ">table<" ) && html.indexOf( ">table<" ) < html.indexOf( ">template<" ), html );
    }

    @Test
    void table() throws Exception
    {
        assertEquals( "<document><table><tr><th>Name</th><th>Value</th></tr><tr><td>a</td><td>b</td></tr></table></document>",
                      xhtml( "{table}\n|h Name |h Value |\n| a | b |\n{table}" ) );
        assertEquals( "<document><table><tr><td>a</td><td>b</td></tr></table><br/>z</document>", xhtml( "{table}\r\n| a | b |\r\n{table}\r\nz" ) );
    }

    @Test
    void tableSpansComeFromDoubleBarsAndCaretCells() throws Exception
    {
        assertEquals( "<document><table><tr><td colspan=\"2\">wide</td><td rowspan=\"2\">tall</td></tr><tr><td>x</td><td>y</td></tr></table></document>",
                      xhtml( "{table}\n| wide || tall |\n| x | y |^|\n{table}" ) );
    }

    @Test
    void tableCellSpacesSetTheAlignment() throws Exception
    {
        assertEquals( "<document><table><tr><td>left</td><td align=\"right\">right</td><td align=\"center\">mid</td><th align=\"center\">head</th></tr></table></document>",
                      xhtml( "{table}\n| left |  right |  mid  |h  head  |\n{table}" ) );
    }

    @Test
    void tableClassAndStyleGoOnTheTableAndOnCells() throws Exception
    {
        assertEquals( "<document><table class=\"t\" style=\"width:50%\"><tr><td class=\"x\" style=\"color:red\">a</td><th class=\"h\">b</th></tr></table></document>",
                      xhtml( "{table:class=t|style=width:50%}\n|[class=x|style=color:red] a |h[class=h] b |\n{table}" ) );
    }

    @Test
    void templateHandsItsBodyToTheNamedParser() throws Exception
    {
        assertEquals( "<document><table><tr><td>p</td><td>q,r</td></tr><tr><td>s</td><td>t</td></tr></table>after</document>",
                      xhtml( "{template:CSV}\np,\"q,r\"\ns,t\n{template}after" ) );
    }

    @Test
    void templateNeedsTheNameOfAnInstalledParser()
    {
        assertEquals( "Missing the TemplateServce name",
                      assertThrows( TemplateException.class, () -> xhtml( "{template}\nx\n{template}" ) ).getMessage() );
        assertEquals( "The TemplateService Nope is not installed.",
                      assertThrows( TemplateException.class, () -> xhtml( "{template:Nope}\nx\n{template}" ) ).getMessage() );
    }

    @Test
    void anUnknownMacroStaysAsText() throws Exception
    {
        assertEquals( "<document>a {nosuch} b</document>", xhtml( "a {nosuch} b" ) );
    }

    @Test
    void csvRendersBackAsCsvAndAsAnXhtmlTable() throws Exception
    {
        Section csv = TemplateServiceRegistry.getInstance().getParser( "CSV" ).parse( "a,\"x,y\"\n\"say \"\"hi\"\"\", b \n" );
        assertEquals( "a,\"x,y\"\n\"say \"\"hi\"\"\",\" b \"\n", new CsvRenderer().render( csv ) );
        assertEquals( "<document><table><tr><td>a</td><td>x,y</td></tr><tr><td>say \"hi\"</td><td> b </td></tr></table></document>",
                      new XHtmlRenderer().render( csv ) );
    }

}
