/*
 * Stand-in for the maker's util library (uk.org.synotra.util), which is not to be had: the content
 * types the template services declare, each with its file suffixes.
 */
package uk.org.synotra.util.mime;

public enum ContentType
{

    TEXT_PLAIN( "txt" ),
    TEXT_HTML( "html", "htm" ),
    TEXT_CSV( "csv" ),
    SYNOTRA_WIKI( "wiki" );

    private final String[] suffixes;

    ContentType( String... suffixes )
    {
        this.suffixes = suffixes;
    }

    /**
     * @return the content type for a file suffix, ignoring case; null for null, empty or unknown
     */
    public static ContentType getSuffix( String suffix )
    {
        for( ContentType type : values() ) {
            for( String s : type.suffixes ) {
                if( s.equalsIgnoreCase( suffix ) ) {
                    return type;
                }
            }
        }
        return null;
    }

}
