/*
 * A text node holding one math character, built by createTerm and dispatched to
 * MathVisitor.visitTerm, which outputs nothing unless overridden.
 */
package uk.org.synotra.template.model.math;

import uk.org.synotra.template.model.TextNode;
import uk.org.synotra.template.model.Visitor;

public class Term
    extends TextNode
{

    public static Term createTerm( char c )
    {
        Term t = new Term();
        t.getBuffer().append( c );
        return t;
    }

    @Override
    public void visit( Visitor v )
    {
        MathVisitor.getInstance( v ).visitTerm( v, this );
    }
    
}
