/*
 * Leaf math nodes for single symbols. Each subclass's visit forwards to its own MathVisitor hook,
 * and the base MathVisitor outputs none of them, so a renderer must register its own MathVisitor
 * for symbols to show.
 */
package uk.org.synotra.template.model.math;

import uk.org.synotra.template.model.AbstractNode;
import uk.org.synotra.template.model.Visitor;

public abstract class Symbol
    extends AbstractNode
{

    @Override
    public boolean canHaveChildren()
    {
        // Returning false marks every symbol as childless, which is why their MathVisitor hooks
        // need no visitChildren call.
        return false;
    }

    public static class Leq
        extends Symbol
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitLeq( v, this );
        }
    }

    public static class Geq
        extends Symbol
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitGeq( v, this );
        }
    }

    public static class Neq
        extends Symbol
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitNeq( v, this );
        }
    }

    public static class Approx
        extends Symbol
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitApprox( v, this );
        }
    }

    public static class PM extends Symbol
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitPM( v, this );
        }
    }
}
