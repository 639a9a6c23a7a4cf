/*
 * Base for renderers that write text. Every render entry point funnels into render(Section,
 * PrintWriter), which stores the writer for the visit methods to reach through getOut, calls init,
 * and then walks the section. Text nodes print their content, line breaks print a newline, and
 * paragraphs print their children followed by a newline; DOM output is refused.
 */
package uk.org.synotra.template.util;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.TextNode;

/**
 * Base implementation for render's using a java.io.PrintWriter
 */
public abstract class StreamRenderer extends AbstractRenderer {

    /**
     * The output PrintWriter. This is available within the visit* methods
     */
    private PrintWriter pw;

    public final PrintWriter getOut() {
        return pw;
    }

    /**
     * Runs after the writer is set and before any node is visited, so a subclass can write leading
     * output or reset its state here.
     */
    protected void init(){
        // Do nothing sub classes may override
    }
    
    @Override
    public final void render(Section section, PrintWriter pw) {
        // The writer is set before init and the visit, since both may use it; a later render
        // replaces it.
        this.pw = pw;
        init();
        section.visit(this);
    }

    @Override
    public final void render(Section section, Writer w) {
        if (w instanceof PrintWriter) {
            // An existing PrintWriter is used as is, so output goes straight to the caller's
            // writer.
            render(section, PrintWriter.class.cast(w));
        }
        else {
            render(section, new PrintWriter(w));
        }
    }

    @Override
    public final void render(Section section, OutputStream os) {
        // A PrintWriter made from an OutputStream buffers its output, so it is flushed into os.
        PrintWriter out = new PrintWriter(os);
        render(section, out);
        out.flush();
    }

    @Override
    public final String render(Section section) {
        StringWriter sw = new StringWriter();
        render(section, sw);
        return sw.toString();
    }

    @Override
    public void render(Section section, Document domDocument) {
        throw new UnsupportedOperationException("DOM Level 3 is not supported by this Renderer");
    }

    @Override
    public void render(Section section, Document domDocument, Node domNode) {
        throw new UnsupportedOperationException("DOM Level 3 is not supported by this Renderer");
    }

    @Override
    public void visitText(TextNode node) {
        pw.print(node.getContent());
    }

    @Override
    public void visitLineBreak(uk.org.synotra.template.model.Node model) {
        pw.println();
    }

    @Override
    public void visitParagraph(uk.org.synotra.template.model.Node model) {
        // Children are printed first, then the newline ends the paragraph.
        visitChildren(model);
        pw.println();
    }

}
