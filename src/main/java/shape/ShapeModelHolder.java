package shape;

/**
 * A drawable whose shape can be replaced (Material's Shapeable).
 */
public interface ShapeModelHolder {

    void setShapeAppearanceModel(ShapeModel shapeModel);
}
