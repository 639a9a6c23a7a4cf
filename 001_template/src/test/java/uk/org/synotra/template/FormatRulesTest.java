package uk.org.synotra.template;

import static org.junit.jupiter.api.Assertions.*;
import static uk.org.synotra.template.Templates.convert;
import static uk.org.synotra.template.Templates.parse;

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
    void wikiHeadingsAreWrittenAsThatMany1s() throws Exception
    {
        assertEquals( "1 One\n\n11 Two\n\n111 Three\n", convert( "SynotraWiki", "SynotraWiki", "1 One\n11 Two\n111 Three" ) );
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
    }

}
