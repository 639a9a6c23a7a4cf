/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had: a fixed-size
 * look-ahead window over a Reader, which the parsers peek into with copy and consume with
 * moveForward.
 */
package uk.org.synotra.util.io;

import java.io.IOException;
import java.io.Reader;

public class BufferedCharReader
{

    private static final int LIMIT = 8192;
    private final Reader reader;
    /**
     * Twice the window, so the chars ahead are moved to the front once per window read rather
     * than on every call
     */
    private final char[] window = new char[2 * LIMIT];
    /**
     * Position of the current char in the buffer, and the end of the chars read into it
     */
    private int pos;
    private int end;
    private boolean eof;

    public BufferedCharReader( Reader reader )
    {
        this.reader = reader;
    }

    /**
     * @return the size of the look-ahead window
     */
    public int getLimit()
    {
        return LIMIT;
    }

    /**
     * Fills the window as needed.
     *
     * @return how many chars from the current position are in the window, 0 only at the end
     */
    public int getAvailable() throws IOException
    {
        if( end - pos < LIMIT && !eof ) {
            if( pos > LIMIT ) {
                System.arraycopy( window, pos, window, 0, end - pos );
                end -= pos;
                pos = 0;
            }
            while( end - pos < LIMIT && !eof ) {
                int n = reader.read( window, end, window.length - end );
                if( n < 0 ) {
                    eof = true;
                }
                else {
                    end += n;
                }
            }
        }
        return Math.min( end - pos, LIMIT );
    }

    /**
     * Copies up to len chars from the current position without moving.
     *
     * @return the number of chars copied, 0 at the end
     */
    public int copy( char[] dest, int len ) throws IOException
    {
        int n = Math.min( Math.min( len, dest.length ), getAvailable() );
        System.arraycopy( window, pos, dest, 0, n );
        return n;
    }

    /**
     * @return the char at the current position, '\0' at the end
     */
    public char getCurrent() throws IOException
    {
        return getAvailable() > 0 ? window[pos] : '\0';
    }

    /**
     * Moves on n chars, never past the end.
     */
    public void moveForward( int n ) throws IOException
    {
        for( int step; n > 0 && (step = Math.min( n, getAvailable() )) > 0; n -= step ) {
            pos += step;
        }
    }

    /**
     * @return true when no char is left
     */
    public boolean isEof() throws IOException
    {
        return getAvailable() == 0;
    }

}
