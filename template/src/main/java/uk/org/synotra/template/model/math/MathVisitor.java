/*
 * Double dispatch for math nodes: each node's visit asks getInstance for a MathVisitor and calls
 * its typed hook, passing the generic Visitor along. The instance is stored as a property of the
 * visitor's TemplateContext by setInstance; until one is set there, the base class serves. The base
 * class is the default behaviour: block and function hooks recurse through v.visitChildren, while
 * terms and symbols produce nothing.
 */
package uk.org.synotra.template.model.math;

import uk.org.synotra.template.TemplateContext;
import uk.org.synotra.template.model.Visitor;

/**
 * A helper class that simplifies visiting the math nodes of a document.
 */
public class MathVisitor
{

    /**
     * The property key under which the MathVisitor instance is stored within the Templates' Context.
     */
    public static final String MATHVISITOR_KEY = "mathVisitor";
    /**
     * A null visitor, in case the Templates' Context holds no MathVisitor.
     */
    private static final MathVisitor NULL_VISITOR = new MathVisitor();

    /**
     * Get the MathVisitor instance for the specified Visitor. This will return the instance associated with
     * <code>{@link MathVisitor#MATHVISITOR_KEY}</code> in the Visitor's context. If the context holds none
     * then a default instance which just visits the children is returned.
     *
     * @param v Visitor
     *
     * @return Templates' visitor instance
     */
    public static MathVisitor getInstance( Visitor v )
    {
        TemplateContext tc = v.getContext();
        // When the context holds no MathVisitor the shared NULL_VISITOR is used; whatever is stored
        // under MATHVISITOR_KEY is cast, so a value of another type there fails with ClassCastException.
        MathVisitor mv = tc != null ? (MathVisitor) tc.getProperty( MATHVISITOR_KEY ) : null;
        return (mv != null ? mv : NULL_VISITOR);
    }

    /**
     * Set the MathVisitor associated with the Context that the Visitor visits.
     *
     * @param v Visitor
     * @param mv MathVisitor instance
     */
    public static void setInstance( Visitor v, MathVisitor mv )
    {
        TemplateContext tc = v.getContext();
        // With no context the instance is not stored anywhere, and getInstance keeps returning
        // NULL_VISITOR.
        if (tc != null) {
            tc.setProperty( MATHVISITOR_KEY, mv );
        }
    }

    public MathVisitor()
    {
    }

    /**
     * Produces no output by default; a subclass must override this for term characters to appear.
     */
    public void visitTerm( Visitor v, Term t )
    {
    }

    public void visitGroup( Visitor v, Block.Group g )
    {
        v.visitChildren( g );
    }

    public void visitSquare( Visitor v, Block.Square n )
    {
        v.visitChildren( n );
    }

    public void visitSubscript( Visitor v, Block.Subscript s )
    {
        v.visitChildren( s );
    }

    public void visitSuperscript( Visitor v, Block.Superscript s )
    {
        v.visitChildren( s );
    }

    public void visitFrac( Visitor v, Functions.Frac n )
    {
        v.visitChildren( n );
    }

    public void visitSum( Visitor v, Functions.Sum n )
    {
        v.visitChildren( n );
    }

    public void visitSqrt( Visitor v, Functions.Sqrt n )
    {
        v.visitChildren( n );
    }

    public void visitProd( Visitor v, Functions.Prod n )
    {
        v.visitChildren( n );
    }

    public void visitOver( Visitor v, Functions.Over n )
    {
        v.visitChildren( n );
    }

    /**
     * Symbols cannot have children, so these defaults have nothing to recurse into.
     */
    public void visitLeq( Visitor v, Symbol.Leq n )
    {
    }

    public void visitGeq( Visitor v, Symbol.Geq n )
    {
    }

    public void visitNeq( Visitor v, Symbol.Neq n )
    {
    }

    public void visitApprox( Visitor v, Symbol.Approx n )
    {
    }

    public void visitPM( Visitor v, Symbol.PM n )
    {
    }
}
