/*
 * Makes the wiki syntax available as a TemplateService for both parsing and rendering, handing out
 * a new WikiParser or WikiRenderer on each call.
 */
package uk.org.synotra.template.services.wiki;

import uk.org.synotra.annotations.Service;
import uk.org.synotra.template.Parser;
import uk.org.synotra.template.Renderer;
import uk.org.synotra.template.TemplateService;
import uk.org.synotra.template.util.AbstractTemplateService;
import uk.org.synotra.util.mime.ContentType;

/**
 * The TemplateService for the WikiParser syntax
 */
@Service( TemplateService.class )
public class WikiService
    extends AbstractTemplateService
{

    /**
     * Declares support for both parsing and rendering under the SynotraWiki content type.
     */
    public WikiService()
    {
        super( TemplateService.ServiceType.BOTH,
               "SynotraWiki",
               "A wiki style of formatting, providing support for macros and protection from HTML/JavaScript injection into content",
               ContentType.SYNOTRA_WIKI );
    }

    @Override
    public Parser createParser()
    {
        // A new parser each time keeps its instance terminator state, changed while parsing links,
        // apart between parses.
        return new WikiParser();
    }

    @Override
    public Renderer createRenderer()
    {
        // The renderer writes back the marker syntax the parser reads.
        return new WikiRenderer();
    }

}
