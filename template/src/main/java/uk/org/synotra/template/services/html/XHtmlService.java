/*
 * Registers XHTML as a RENDERABLE template service for text/html, so only createRenderer is
 * overridden, and each call returns a new XHtmlRenderer so DOM-building state is not shared.
 */
package uk.org.synotra.template.services.html;

import uk.org.synotra.annotations.Service;
import uk.org.synotra.template.Renderer;
import uk.org.synotra.template.TemplateService;
import uk.org.synotra.template.util.AbstractTemplateService;
import uk.org.synotra.util.mime.ContentType;

@Service(TemplateService.class)
public class XHtmlService
        extends AbstractTemplateService
{

    public XHtmlService()
    {
        super( TemplateService.ServiceType.RENDERABLE, "XHTML",
                "Render's a document into XHTML", ContentType.TEXT_HTML
        );
    }

    @Override
    public Renderer createRenderer()
    {
        return new XHtmlRenderer();
    }

}
