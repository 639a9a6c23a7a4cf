/*
 * Four Section subclasses used as math blocks. Each visit routes the node to the matching hook of
 * the MathVisitor found for the visitor, so how a block is rendered is decided there rather than
 * in the node.
 */
package uk.org.synotra.template.model.math;

import uk.org.synotra.template.model.Section;
import uk.org.synotra.template.model.Visitor;

public class Block
{

    public static class Group
        extends Section
    {

        @Override
        public void visit(Visitor v)
        {
            // The generic visitor is passed along too, so the MathVisitor can recurse into the
            // children with it.
            MathVisitor.getInstance( v ).visitGroup( v, this );
        }

    }

    public static class Superscript extends Section
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitSuperscript( v, this );
        }
    }

    public static class Subscript extends Section
    {

        @Override
        public void visit( Visitor v )
        {
            MathVisitor.getInstance( v ).visitSubscript( v, this );
        }
    }

    public static class Square
        extends Section
    {

        @Override
        public void visit(Visitor v)
        {
            MathVisitor.getInstance( v ).visitSquare( v, this );
        }

    }

}
