/*
 * Math function nodes that, like the blocks, hand themselves to a typed hook on the MathVisitor
 * found for the visitor. They derive from AbstractNode rather than Section, and the default
 * MathVisitor hooks for all five just visit their children.
 */
package uk.org.synotra.template.model.math;

import uk.org.synotra.template.model.AbstractNode;
import uk.org.synotra.template.model.Visitor;

/**
 * Abstract only as a shared base; each nested class overrides visit with its own hook, so adding a
 * function needs both a subclass here and a matching method on MathVisitor.
 */
public abstract class Functions
    extends AbstractNode
{
    public static class Over extends Functions
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitOver( v, this );
        }
    }

    public static class Prod extends Functions
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitProd( v, this );
        }
    }

    public static class Sqrt extends Functions
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitSqrt( v, this );
        }
    }

    public static class Sum extends Functions
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitSum( v, this );
        }
    }

    public static class Frac extends Functions {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitFrac( v, this );
        }
    }
}
