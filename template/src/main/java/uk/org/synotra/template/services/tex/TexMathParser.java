package uk.org.synotra.template.services.tex;

import java.io.IOException;

import uk.org.synotra.template.TemplateException;
import uk.org.synotra.template.model.Node;
import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.math.Block;
import uk.org.synotra.template.model.math.Functions;
import uk.org.synotra.template.model.math.Symbol;
import uk.org.synotra.template.model.math.Term;
import uk.org.synotra.template.util.AbstractParser;

/**
 * Parses TeX math into the math nodes. Blanks are skipped and any other plain character is a
 * {@link Term}; {...} is a Group and [...] a Square; ^ and _ take one argument, as do the commands
 * listed in {@link #command(Node)}. An argument is a {...} group or the single next character or
 * command.
 */
public class TexMathParser
        extends AbstractParser
{

    @Override
    protected void parse( Node node ) throws IOException, TemplateException
    {
        char[] lookAhead = new char[Math.max( 1, maxTerminatorLength )];
        while( buffer.getAvailable() > 0 )
        {
            buffer.copy( lookAhead, lookAhead.length );
            if( isTerminator( lookAhead ) )
            {
                return;
            }
            token( node );
        }
    }

    /**
     * Reads one token into node; a blank is skipped and adds nothing.
     */
    private void token( Node node ) throws IOException, TemplateException
    {
        char ch = buffer.getCurrent();
        if( Character.isWhitespace( ch ) )
        {
            buffer.moveForward( 1 );
        }
        else if( ch == '{' )
        {
            block( node, new Block.Group(), '}' );
        }
        else if( ch == '[' )
        {
            block( node, new Block.Square(), ']' );
        }
        else if( ch == '^' )
        {
            buffer.moveForward( 1 );
            argument( add( node, new Block.Superscript() ) );
        }
        else if( ch == '_' )
        {
            buffer.moveForward( 1 );
            argument( add( node, new Block.Subscript() ) );
        }
        else if( ch == '\\' )
        {
            command( node );
        }
        else
        {
            add( node, Term.createTerm( ch ) );
            buffer.moveForward( 1 );
        }
    }

    /**
     * Reads the next argument, after any blanks, into node.
     */
    private void argument( Node node ) throws IOException, TemplateException
    {
        skipBlanks();
        if( buffer.getAvailable() > 0 )
        {
            token( node );
        }
    }

    private void skipBlanks() throws IOException
    {
        while( buffer.getAvailable() > 0 && Character.isWhitespace( buffer.getCurrent() ) )
        {
            buffer.moveForward( 1 );
        }
    }

    /**
     * Reads from the opening bracket to its closing one into section, which is added to node.
     */
    private void block( Node node, Section section, char close ) throws IOException, TemplateException
    {
        char open = buffer.getCurrent();
        buffer.moveForward( 1 );
        parse( add( node, section ), buffer, String.valueOf( close ) );
        if( buffer.getCurrent() != close )
        {
            throw new TemplateException( "'" + open + "' left open, missing '" + close + "'" );
        }
        buffer.moveForward( 1 );
    }

    /**
     * Reads a \command: \sqrt with an optional [...] and one argument, \frac and \over with two,
     * \sum and \prod, and the symbols \leq \geq \neq \approx \pm.
     */
    private void command( Node node ) throws IOException, TemplateException
    {
        buffer.moveForward( 1 );
        StringBuilder name = new StringBuilder();
        while( buffer.getAvailable() > 0 && Character.isLetter( buffer.getCurrent() ) )
        {
            name.append( buffer.getCurrent() );
            buffer.moveForward( 1 );
        }
        switch( name.toString() )
        {
            case "sqrt":
                Node sqrt = add( node, new Functions.Sqrt() );
                skipBlanks();
                if( buffer.getCurrent() == '[' )
                {
                    block( sqrt, new Block.Square(), ']' );
                }
                argument( sqrt );
                break;
            case "frac":
                arguments( add( node, new Functions.Frac() ) );
                break;
            case "over":
                arguments( add( node, new Functions.Over() ) );
                break;
            case "sum":
                add( node, new Functions.Sum() );
                break;
            case "prod":
                add( node, new Functions.Prod() );
                break;
            case "leq":
                add( node, new Symbol.Leq() );
                break;
            case "geq":
                add( node, new Symbol.Geq() );
                break;
            case "neq":
                add( node, new Symbol.Neq() );
                break;
            case "approx":
                add( node, new Symbol.Approx() );
                break;
            case "pm":
                add( node, new Symbol.PM() );
                break;
            default:
                throw new TemplateException( "Unknown command \\" + name );
        }
    }

    /**
     * Reads the numerator and then the denominator.
     */
    private void arguments( Node node ) throws IOException, TemplateException
    {
        argument( node );
        argument( node );
    }

}
