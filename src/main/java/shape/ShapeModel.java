package shape;

/**
 * The shape a ModelShapeDrawable draws (Material's ShapeAppearanceModel): rounded corners whose
 * radius the drawable's state holds.
 */
public final class ShapeModel {
}
