package uk.org.synotra.template;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Map;

import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.util.io.BufferedCharReader;

/**
 * A Parser reads a source into a tree of {@link Node}s.
 */
public interface Parser
{

    <T> T getParsingHint( String name );

    <T> T getParsingHint( String name, T defaultValue );

    void setParsingHint( String name, Object value );

    Map<String, Object> getParsingHints();

    void setParsingHints( Map<String, Object> hints );

    Section parse( InputStream source ) throws IOException, TemplateException;

    Section parse( String source ) throws IOException, TemplateException;

    Section parse( Reader source ) throws IOException, TemplateException;

    Section parse( InputStream source, Section root ) throws IOException, TemplateException;

    Section parse( String source, Section root ) throws IOException, TemplateException;

    Section parse( Reader source, Section root ) throws IOException, TemplateException;

    /**
     * Parse from source into root until one of the terminators is reached, leaving the reader on
     * it. Used by macros to hand their body to a parser.
     */
    void parse( Node root, BufferedCharReader source, String... terminator ) throws IOException, TemplateException;

}
