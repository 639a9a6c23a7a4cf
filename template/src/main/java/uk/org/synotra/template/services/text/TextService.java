/*
 * Declares a TemplateService for text/plain that both parses and renders, handing out a new
 * TextParser or TextRenderer on each call.
 */
package uk.org.synotra.template.services.text;

import uk.org.synotra.annotations.Service;
import uk.org.synotra.template.Parser;
import uk.org.synotra.template.Renderer;
import uk.org.synotra.template.TemplateService;
import uk.org.synotra.template.util.AbstractTemplateService;
import uk.org.synotra.util.mime.ContentType;

@Service(TemplateService.class)
public class TextService
        extends AbstractTemplateService
{

    public TextService()
    {
        // BOTH matches this service supplying both a parser and a renderer.
        super( TemplateService.ServiceType.BOTH, "PlainText", "Plain text", ContentType.TEXT_PLAIN );
    }

    @Override
    public Parser createParser()
    {
        return new TextParser();
    }

    @Override
    public Renderer createRenderer()
    {
        return new TextRenderer();
    }

}
