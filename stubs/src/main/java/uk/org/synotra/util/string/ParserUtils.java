/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had.
 */
package uk.org.synotra.util.string;

public final class ParserUtils
{

    private ParserUtils()
    {
    }

    /**
     * @return true when buf holds s at offset; false when s runs past the end of buf
     */
    public static boolean startsWith( char[] buf, int offset, String s )
    {
        if( offset < 0 || offset + s.length() > buf.length ) {
            return false;
        }
        for( int i = 0; i < s.length(); i++ ) {
            if( buf[offset + i] != s.charAt( i ) ) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the index of the first occurrence of seq in buf at or after from, or -1 when none
     */
    public static int find( char[] buf, int from, char[] seq )
    {
        String s = new String( seq );
        for( int i = Math.max( 0, from ); i <= buf.length - seq.length; i++ ) {
            if( startsWith( buf, i, s ) ) {
                return i;
            }
        }
        return -1;
    }

}
