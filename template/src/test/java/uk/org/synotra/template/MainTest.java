package uk.org.synotra.template;

import static org.junit.jupiter.api.Assertions.*;
import static uk.org.synotra.template.Templates.REGISTRY;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.org.synotra.template.TemplateService.ServiceType;
import uk.org.synotra.template.services.csv.CsvParser;
import uk.org.synotra.template.util.Main;
import uk.org.synotra.util.mime.ContentType;

/**
 * The command line's jobs, run through Main where it ends normally, and through the registry where
 * Main would exit.
 */
class MainTest
{

    @TempDir
    Path dir;

    private String main( String... args ) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut( new PrintStream( buf, true ) );
        try
        {
            Main.main( args );
        }
        finally
        {
            System.setOut( out );
        }
        return buf.toString();
    }

    private String file( String name, String content ) throws Exception
    {
        return Files.writeString( dir.resolve( name ), content ).toString();
    }

    @Test
    void noArgumentsListsTheParsersAndRenderers() throws Exception
    {
        String out = main();
        assertTrue( out.startsWith( "Syntax:" ) );
        assertTrue( out.contains( "Available Parsers's:\n  CSV\n  PlainText\n  SynotraWiki\nAvailable Renderers's:\n  CSV\n  PlainText\n  SynotraWiki\n  XHTML\n" ), out );
    }

    @Test
    void aFileIsParsedByItsSuffixAndItsTreePrinted() throws Exception
    {
        assertTrue( main( file( "notes.txt", "Hello\nworld\n" ) ).contains( "SubSection$LineBreak" ) );
        assertTrue( main( file( "data.csv", "a,b\n" ) ).contains( "TableBlock$Cell" ) );
        assertTrue( main( file( "doc.wiki", "1 Title\n" ) ).contains( "SubSection$HeadingNode" ) );
    }

    @Test
    void theRendererOptionPicksTheFormat() throws Exception
    {
        String doc = file( "doc.wiki", "1 Title\nSome *bold* text\n" );
        assertEquals( "<document><h1>Title</h1>Some <strong>bold</strong> text<br/></document>\n", main( "-rXHTML", doc ) );
        assertEquals( "Title\nSome bold text\n\n", main( "-rPlainText", doc ) );
        assertEquals( "1 Title\nSome *bold* text\n\n", main( "-rSynotraWiki", doc ) );
        assertEquals( "a,b\n\n", main( "-rCSV", file( "data.csv", "a,b\n" ) ) );
    }

    @Test
    void theOutputFileSuffixPicksTheRenderer() throws Exception
    {
        String doc = file( "doc.wiki", "1 Title\n" );
        main( "-o" + dir.resolve( "out.html" ), doc, "-o" + dir.resolve( "out.txt" ), doc,
              "-o" + dir.resolve( "out.wiki" ), doc, "-o" + dir.resolve( "out.csv" ), file( "data.csv", "a,b\n" ) );
        assertEquals( "<document><h1>Title</h1></document>", Files.readString( dir.resolve( "out.html" ) ) );
        assertEquals( "Title\n", Files.readString( dir.resolve( "out.txt" ) ) );
        assertEquals( "1 Title\n", Files.readString( dir.resolve( "out.wiki" ) ) );
        assertEquals( "a,b\n", Files.readString( dir.resolve( "out.csv" ) ) );
        // A suffix that no service renders keeps the -r choice.
        main( "-rXHTML", "-o" + dir.resolve( "out.xyz" ), doc );
        assertEquals( "<document><h1>Title</h1></document>", Files.readString( dir.resolve( "out.xyz" ) ) );
    }

    @Test
    void theParserAndBothOptionsNameTheService() throws Exception
    {
        assertTrue( main( "-pCSV", file( "data.txt", "a,b\n" ) ).contains( "TableBlock$Cell" ) );
        assertEquals( "1 Title\n\n", main( "-bSynotraWiki", file( "doc.wiki", "1 Title\n" ) ) );
    }

    @Test
    void theMistakesMainChecksForFindNoService()
    {
        assertNull( REGISTRY.getTemplateService( "XHTML", ServiceType.BOTH ) );
        assertNull( REGISTRY.getTemplateService( "Nope", ServiceType.RENDERABLE ) );
        assertNull( REGISTRY.getFirstByContentType( ContentType.getSuffix( "unknown" ), ServiceType.PARSABLE ) );
    }

    @Test
    void serviceTypesMatchParsableRenderableAndBoth()
    {
        assertNull( REGISTRY.getTemplateService( "XHTML", ServiceType.PARSABLE ) );
        assertEquals( "XHTML", REGISTRY.getTemplateService( "XHTML", ServiceType.RENDERABLE ).getName() );
        assertEquals( "CSV", REGISTRY.getTemplateService( "CSV", ServiceType.PARSABLE ).getName() );
        assertEquals( "CSV", REGISTRY.getTemplateService( "CSV", ServiceType.BOTH ).getName() );
        assertNull( REGISTRY.getParser( "XHTML" ) );
        assertInstanceOf( CsvParser.class, REGISTRY.getParser( "CSV" ) );
        assertEquals( List.of( "CSV", "PlainText", "SynotraWiki" ), REGISTRY.getParserNames() );
    }

    @Test
    void contentTypesFindTheFirstServiceThatCanDoTheJob()
    {
        assertEquals( "XHTML", REGISTRY.getFirstByContentType( ContentType.getSuffix( "HTM" ), ServiceType.RENDERABLE ).getName() );
        assertNull( REGISTRY.getFirstByContentType( ContentType.TEXT_HTML, ServiceType.PARSABLE ) );
        assertEquals( "SynotraWiki", REGISTRY.getFirstByContentType( ContentType.SYNOTRA_WIKI, ServiceType.BOTH ).getName() );
        assertNull( REGISTRY.getFirstByContentType( null, ServiceType.RENDERABLE ) );
    }

}
