/*
 * Holds one point's mutable x and y coordinates as public float fields.
 */
package cn.vellelor.edu.paint.domain;

public class BrokenPoint {
    public float coordX;
    public float coordY;

}
