/*
 * Provides 2D vector arithmetic on a mutable float pair through static helpers: sums, differences,
 * scaling, averages, dot products, lengths, distances, normalization, rotation and polar
 * conversion. The three-argument add, subtract and findDistance write into a caller-supplied
 * object and return it, so one object can be reused. The two-argument forms allocate a new one.
 * Outside the class, getPoint and getCoordinatePoint are the only ways to create a point with
 * given values; both build the same value.
 */
package com.dalnovia.oldmyfaceagingmemakemeold.helper_views;

public class OLVSIRSLIOS_Coordinates {
    public float horizontal, vertical;

    public OLVSIRSLIOS_Coordinates() {
        this(0, 0);
    }

    private OLVSIRSLIOS_Coordinates(float horizontal, float vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public static OLVSIRSLIOS_Coordinates getPoint(float x, float y) {
        return new OLVSIRSLIOS_Coordinates(x, y);
    }

    public static boolean isEqual(OLVSIRSLIOS_Coordinates position, OLVSIRSLIOS_Coordinates other) {
        // Compares with ==, so values that differ only by rounding are unequal, -0.0 equals 0.0,
        // and NaN never equals itself.
        return position.horizontal == other.horizontal && position.vertical == other.vertical;
    }

    public static OLVSIRSLIOS_Coordinates getCoordinatePoint(float x, float y) {
        return new OLVSIRSLIOS_Coordinates(x, y);
    }

    public static OLVSIRSLIOS_Coordinates getNegativePoint(OLVSIRSLIOS_Coordinates position) {
        return getCoordinatePoint(-position.horizontal, -position.vertical);
    }

    public static OLVSIRSLIOS_Coordinates addCoordinates(OLVSIRSLIOS_Coordinates result, OLVSIRSLIOS_Coordinates a, OLVSIRSLIOS_Coordinates b) {
        result.horizontal = a.horizontal + b.horizontal;
        result.vertical = a.vertical + b.vertical;
        return result;
    }

    public static OLVSIRSLIOS_Coordinates addCoordinates(OLVSIRSLIOS_Coordinates a, OLVSIRSLIOS_Coordinates b) {
        return addCoordinates(new OLVSIRSLIOS_Coordinates(), a, b);
    }

    public static OLVSIRSLIOS_Coordinates subractCoordinates(OLVSIRSLIOS_Coordinates result, OLVSIRSLIOS_Coordinates a, OLVSIRSLIOS_Coordinates b) {
        result.horizontal = a.horizontal - b.horizontal;
        result.vertical = a.vertical - b.vertical;
        return result;
    }

    public static OLVSIRSLIOS_Coordinates subractCoordinates(OLVSIRSLIOS_Coordinates a, OLVSIRSLIOS_Coordinates b) {
        return subractCoordinates(new OLVSIRSLIOS_Coordinates(), a, b);
    }

    public static OLVSIRSLIOS_Coordinates multiplyCoordinates(OLVSIRSLIOS_Coordinates property, float multiplier) {
        return getCoordinatePoint(property.horizontal * multiplier, property.vertical * multiplier);
    }

    public static OLVSIRSLIOS_Coordinates getAverage(OLVSIRSLIOS_Coordinates a, OLVSIRSLIOS_Coordinates b) {
        // Sums and then halves, allocating two objects; (2,4) and (6,8) give (4,6).
        return multiplyCoordinates(addCoordinates(a, b), 0.5f);
    }

    public static float squareAddition(OLVSIRSLIOS_Coordinates property, OLVSIRSLIOS_Coordinates other) {
        // Dot product: (1,2) with (3,4) gives 3 + 8 = 11, and a vector with itself gives its
        // squared length.
        return property.horizontal * other.horizontal + property.vertical * other.vertical;
    }

    public static OLVSIRSLIOS_Coordinates rotate90(OLVSIRSLIOS_Coordinates property) {
        // Turns counterclockwise with y pointing up, so (1,0) becomes (0,1); with screen y
        // pointing down it looks clockwise.
        return getCoordinatePoint(-property.vertical, property.horizontal);
    }

    public static float squareAddition(OLVSIRSLIOS_Coordinates property) {
        return squareAddition(property, property);
    }

    public static float getSquareRoot(OLVSIRSLIOS_Coordinates position) {
        // Euclidean length; (3,4) gives 5.
        return (float) Math.sqrt(squareAddition(position));
    }

    public static float findDistance(OLVSIRSLIOS_Coordinates a, OLVSIRSLIOS_Coordinates b, OLVSIRSLIOS_Coordinates other) {
        // Writes a minus b into the first argument, overwriting it; (4,6) and (1,2) give a
        // difference of (3,4) and a distance of 5.
        return getSquareRoot(subractCoordinates(a, b, other));
    }

    public static float findDistance(OLVSIRSLIOS_Coordinates a, OLVSIRSLIOS_Coordinates b) {
        return findDistance(new OLVSIRSLIOS_Coordinates(), a, b);
    }

    public static OLVSIRSLIOS_Coordinates normalize(OLVSIRSLIOS_Coordinates property) {
        // (3,4) becomes (0.6,0.8). A zero vector gives 1/0, which is infinity, and zero times
        // infinity makes both fields NaN.
        return multiplyCoordinates(property, 1.0f / getSquareRoot(property));
    }

    public static OLVSIRSLIOS_Coordinates fromAngle(float theta) {
        // Theta is in radians; pi/2 gives roughly (0,1), since cos returns a tiny nonzero value.
        return getCoordinatePoint((float) Math.cos(theta), (float) Math.sin(theta));
    }

    public static float getThetaValue(OLVSIRSLIOS_Coordinates position) {
        // atan2 returns a value from -pi to pi and inverts fromAngle; (0,-1) gives -pi/2.
        return (float) Math.atan2(position.vertical, position.horizontal);
    }

    @Override
    public String toString() {
        return "(" + horizontal + ", " + vertical + ")";
    }
}
