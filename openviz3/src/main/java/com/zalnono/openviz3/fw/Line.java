package com.zalnono.openviz3.fw;

/**
 * class Line A line through two points, as intersected with a Plane.
 */
public class Line {
    private final PointFloat3 _start;
    private final PointFloat3 _end;

    /**
     * Constructor. The points are copied.
     *
     * @param start a point of the line
     * @param end another point of the line
     */
    public Line(PointFloat3 start, PointFloat3 end) {
        _start = new PointFloat3(start);
        _end = new PointFloat3(end);
    }

    /** @return a copy of the start point */
    public PointFloat3 getStart() {
        return new PointFloat3(_start);
    }

    /** @return a copy of the end point */
    public PointFloat3 getEnd() {
        return new PointFloat3(_end);
    }

    @Override
    public String toString() {
        return "Line[" + _start + " - " + _end + "]";
    }
}
