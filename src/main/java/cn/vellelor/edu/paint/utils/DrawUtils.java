/*
 * Turns a drag gesture, given as start and end points, into an android.graphics.Path for the shape
 * picked by an integer code. buildShapePath first turns the two points into a bounding box and
 * resets the path. It then adds platform primitives or builds polylines through poly and star, and
 * passes the arrow codes to buildHeadShapePath. The caller owns the Path and each call resets and
 * refills it, so one Path can be rebuilt on every drag step. The boolean result tells whether the
 * outline is closed and can be filled.
 */
package cn.vellelor.edu.paint.utils;

import android.graphics.Path;

public class DrawUtils {


    /**
     * 构建箭头形状路径：28 向右，29 向左，30 向下，31 向上
     */
    public static void buildHeadShapePath(int checkType, Path path, float startX, float startY, float toX, float toY) {
        // Taking min and max makes the arrow the same whichever way the drag went; only the code
        // decides where it points.
        float minX = Math.min(startX, toX);
        float maxX = Math.max(startX, toX);
        float minY = Math.min(startY, toY);
        float maxY = Math.max(startY, toY);

        // Clears earlier contents; for a code other than 28 to 31 the path stays empty.
        path.reset();
        if (checkType == 28) {
            // Right arrow: the shaft fills the middle half of the height and the head the full
            // height. For a box 0..200 by 0..100, forwardMove is 25, the head base sits at x = 200
            // - 1.732*25 ≈ 156.7, the shaft runs between y 25 and 75, and the tip is (200, 50).
            // Head depth follows the height, so a box narrower than about 0.43 of its height puts
            // the head base left of the tail.
            float forwardMove = (maxY - minY) * 0.25f;

            float arcPointX = (float) (maxX - Math.sqrt(3) * forwardMove);
            float arcPointY = minY + forwardMove;
            // Drawn as three open subpaths: the upper edge to the tip, the lower edge to the tip,
            // then the tail edge, so nothing is closed.
            path.moveTo(minX, arcPointY);

            path.lineTo(arcPointX, arcPointY);

            path.lineTo(arcPointX, minY);
            float heightArchorY = minY + (maxY - minY) * 0.5f;
            path.lineTo(maxX, heightArchorY);

            float backArcPointX = (float) (maxX - forwardMove * Math.sqrt(3));
            float backArcPointY = minY + (maxY - minY) * 0.75f;
            path.moveTo(minX, backArcPointY);

            path.lineTo(backArcPointX, backArcPointY);
            path.lineTo(backArcPointX, maxY);

            path.lineTo(maxX, heightArchorY);
            path.moveTo(minX, arcPointY);
            path.lineTo(minX, backArcPointY);
        } else if (checkType == 29) {
            // Mirror of the right arrow: the tip is at (minX, mid height) and the tail edge is on
            // maxX.
            float forwardMove = (maxY - minY) * 0.25f;

            float arcPointX = (float) (minX + Math.sqrt(3) * forwardMove);
            float arcPointY = minY + forwardMove;
            path.moveTo(maxX, arcPointY);

            path.lineTo(arcPointX, arcPointY);

            path.lineTo(arcPointX, minY);
            float heightArchorY = minY + (maxY - minY) * 0.5f;
            path.lineTo(minX, heightArchorY);

            float backArcPointX = (float) (minX + forwardMove * Math.sqrt(3));
            float backArcPointY = minY + (maxY - minY) * 0.75f;
            path.moveTo(maxX, backArcPointY);

            path.lineTo(backArcPointX, backArcPointY);
            path.lineTo(backArcPointX, maxY);

            path.lineTo(minX, heightArchorY);
            path.moveTo(maxX, arcPointY);
            path.lineTo(maxX, backArcPointY);
        } else if (checkType == 30) {
            // Down arrow: the same construction turned, sized from the width; the shaft fills the
            // middle half of the width, the head base lies sqrt(3)*w/4 above maxY, the tip is at
            // (mid width, maxY), and the tail edge is on minY.
            float forwardMove = (maxX - minX) * 0.25f;

            float arcPointX = minX + forwardMove;
            float arcPointY = (float) (maxY - Math.sqrt(3) * forwardMove);
            path.moveTo(arcPointX, minY);

            path.lineTo(arcPointX, arcPointY);
            path.lineTo(minX, arcPointY);

            float widthArchorX = minX + (maxX - minX) * 0.5f;
            path.lineTo(widthArchorX, maxY);

            float backArcPointX = minX + (maxX - minX) * 0.75f;
            float backArcPointY = (float) (maxY - forwardMove * Math.sqrt(3));
            path.moveTo(backArcPointX, minY);

            path.lineTo(backArcPointX, backArcPointY);
            path.lineTo(maxX, backArcPointY);

            path.lineTo(widthArchorX, maxY);
            path.moveTo(arcPointX, minY);
            path.lineTo(backArcPointX, minY);
        } else if (checkType == 31) {
            // Mirror of the down arrow: the tip is at (mid width, minY) and the tail edge is on
            // maxY.
            float forwardMove = (maxX - minX) * 0.25f;

            float arcPointX = minX + forwardMove;
            float arcPointY = (float) (minY + forwardMove * Math.sqrt(3));
            path.moveTo(arcPointX, maxY);

            path.lineTo(arcPointX, arcPointY);
            path.lineTo(minX, arcPointY);

            float widthArchorX = minX + (maxX - minX) * 0.5f;
            path.lineTo(widthArchorX, minY);

            float backArcPointX = minX + (maxX - minX) * 0.75f;
            float backArcPointY = (float) (minY + forwardMove * Math.sqrt(3));
            path.moveTo(backArcPointX, maxY);

            path.lineTo(backArcPointX, backArcPointY);
            path.lineTo(maxX, backArcPointY);

            path.lineTo(widthArchorX, minY);
            path.moveTo(arcPointX, maxY);
            path.lineTo(backArcPointX, maxY);
        }


    }


    /**
     * Builds the path of a shape of the shape dialog dragged from start to end: 0 line, 1 broken
     * line, 2 rectangle, 3 square, 4 hexagon, 5 oval, 6 circle, 8 triangle, 9 five-point star,
     * 10 arrow line, 11 half circle, 12 closed half circle, 13 pentagon, 14 right triangle,
     * 15 trapezoid, 16 heart, 17 T, 18 and 19 fans opening up and right, 20 rhombus, 21 four-point
     * star, 22 cuboid, 23 cube, 24 cylinder, 25 cone, 26 sphere, 28 to 31 arrows. Returns whether the
     * shape is closed, so that it can be filled.
     */
    public static boolean buildShapePath(int type, Path path, float startX, float startY, float toX, float toY) {
        // l, t, r, b box the drag whatever its direction; m is the shorter side, used by square,
        // circle and sphere, and e is a quarter of the height, used for the flat ellipses of the
        // cylinder and cone.
        float l = Math.min(startX, toX), t = Math.min(startY, toY);
        float r = Math.max(startX, toX), b = Math.max(startY, toY);
        float w = r - l, h = b - t, cx = l + w / 2, cy = t + h / 2, m = Math.min(w, h), e = h / 4;
        path.reset();
        switch (type) {
            case 0:
                // The line keeps the real start and end points rather than the box, so it follows
                // the drag.
                poly(path, false, startX, startY, toX, toY);
                return false;
            case 1:
                // Zigzag through the bottom corners, the bottom centre and the top at one and
                // three quarters of the width.
                poly(path, false, l, b, l + w / 4, t, cx, b, r - w / 4, t, r, b);
                return false;
            case 2:
                path.addRect(l, t, r, b, Path.Direction.CW);
                return true;
            case 3:
                // Side m from the top-left corner keeps the square inside the drag box.
                path.addRect(l, t, l + m, t + m, Path.Direction.CW);
                return true;
            case 4:
                // A six-point star with inner ratio 1 is a hexagon with a vertex on top, stretched
                // to the box.
                star(path, 6, 1, l, t, w, h);
                return true;
            case 5:
                path.addOval(l, t, r, b, Path.Direction.CW);
                return true;
            case 6:
                path.addCircle(cx, cy, m / 2, Path.Direction.CW);
                return true;
            case 8:
                poly(path, true, cx, t, r, b, l, b);
                return true;
            case 9:
                star(path, 5, 0.38f, l, t, w, h);
                return true;
            case 10: {
                // The head is a quarter of the line length, since hypot of the box sides equals
                // it, and the barbs go back from the tip at 0.5 rad on either side. From (0,0) to
                // (100,0) the head is 25 and the barbs end near (78.1, 12.0) and (78.1, -12.0).
                double angle = Math.atan2(toY - startY, toX - startX);
                float head = (float) Math.hypot(w, h) / 4;
                poly(path, false, startX, startY, toX, toY);
                poly(path, false, toX - head * (float) Math.cos(angle - 0.5), toY - head * (float) Math.sin(angle - 0.5),
                        toX, toY, toX - head * (float) Math.cos(angle + 0.5), toY - head * (float) Math.sin(angle + 0.5));
                return false;
            }
            case 11:
                // Making the oval reach b + h leaves exactly its upper half inside the box; the
                // 180 to 360 degree sweep runs from the left end over the top to the right end and
                // stays open.
                path.addArc(l, t, r, b + h, 180, 180);
                return false;
            case 12:
                // forceMoveTo true starts a new contour at the arc, and close() adds the bottom
                // chord, so the half disc can be filled.
                path.arcTo(l, t, r, b + h, 180, 180, true);
                path.close();
                return true;
            case 13:
                star(path, 5, 1, l, t, w, h);
                return true;
            case 14:
                poly(path, true, l, t, l, b, r, b);
                return true;
            case 15:
                poly(path, true, l + w / 4, t, r - w / 4, t, r, b, l, b);
                return true;
            case 16:
                // Starts at the notch 30% down; the four cubics trace the left lobe down to the
                // point at (cx, b), then the right lobe back up to the notch.
                path.moveTo(cx, t + h * 0.3f);
                path.cubicTo(cx, t, l, t, l, t + h * 0.3f);
                path.cubicTo(l, t + h * 0.6f, cx, t + h * 0.8f, cx, b);
                path.cubicTo(cx, t + h * 0.8f, r, t + h * 0.6f, r, t + h * 0.3f);
                path.cubicTo(r, t, cx, t, cx, t + h * 0.3f);
                path.close();
                return true;
            case 17:
                // The crossbar takes the top third of the height; the stem is a third of the
                // width, centred on cx.
                poly(path, true, l, t, r, t, r, t + h / 3, cx + w / 6, t + h / 3, cx + w / 6, b, cx - w / 6, b,
                        cx - w / 6, t + h / 3, l, t + h / 3);
                return true;
            case 18:
                path.moveTo(cx, b);
                // The oval is centred on (cx, b) with radii 0.7071w and h. Because 0.7071 squared
                // is about 0.5, the 225 to 315 degree arc runs from near x = l to near x = r at
                // height b - 0.7071h and peaks at t; arcTo draws one side from the apex and
                // close() draws the other.
                path.arcTo(cx - w * 0.7071f, t, cx + w * 0.7071f, b + h, 225, 90, false);
                path.close();
                return true;
            case 19:
                path.moveTo(l, cy);
                // Same fan turned: the oval is centred on (l, cy) with radii w and 0.7071h, so the
                // -45 to 45 degree arc touches r at mid height and ends near t and b.
                path.arcTo(l - w, cy - h * 0.7071f, r, cy + h * 0.7071f, -45, 90, false);
                path.close();
                return true;
            case 20:
                star(path, 4, 1, l, t, w, h);
                return true;
            case 21:
                star(path, 4, 0.4f, l, t, w, h);
                return true;
            case 23:
                // The box is shrunk to an m by m square at the top-left before the cuboid code
                // runs.
                r = l + m;
                b = t + m;
                // fall through: a cube is a cuboid in a square
            case 22: {
                // d is the depth offset. For a box 100 wide and 80 high, d is 20: the front face
                // is (0,20)-(80,80), the back edges pass through (20,0), (100,0), (100,60) and
                // (80,80), and a diagonal joins (80,20) to (100,0).
                float d = Math.min(r - l, b - t) / 4;
                path.addRect(l, t + d, r - d, b, Path.Direction.CW);
                poly(path, false, l, t + d, l + d, t, r, t, r, b - d, r - d, b);
                poly(path, false, r - d, t + d, r, t);
                return false;
            }
            case 24:
                // The top ellipse is drawn in full but only the lower half of the bottom one,
                // since 0 to 180 degrees runs below the centre when y grows downward; the sides
                // join the middles of both bands.
                path.addOval(l, t, r, t + e, Path.Direction.CW);
                path.addArc(l, b - e, r, b, 0, 180);
                poly(path, false, l, t + e / 2, l, b - e / 2);
                poly(path, false, r, t + e / 2, r, b - e / 2);
                return false;
            case 25:
                path.addOval(l, b - e, r, b, Path.Direction.CW);
                poly(path, false, l, b - e / 2, cx, t, r, b - e / 2);
                return false;
            case 26:
                path.addCircle(cx, cy, m / 2, Path.Direction.CW);
                path.addOval(cx - m / 2, cy - m / 8, cx + m / 2, cy + m / 8, Path.Direction.CW);
                return false;
            default:
                // Codes 28 to 31 draw arrows; any other code reaching here, such as 7 or 27, gets
                // an empty path.
                buildHeadShapePath(type, path, startX, startY, toX, toY);
                return false;
        }
    }

    // Adds the polyline through the x, y pairs, closed or open.
    private static void poly(Path path, boolean closed, float... xy) {
        // xy must hold at least one pair; the i + 1 bound ignores an odd value left over at the
        // end.
        path.moveTo(xy[0], xy[1]);
        for (int i = 2; i + 1 < xy.length; i += 2) {
            path.lineTo(xy[i], xy[i + 1]);
        }
        if (closed) {
            path.close();
        }
    }

    // Adds a star of n points whose inner corners lie at the ratio inner of the outer ones (1 gives
    // the regular n-gon), inscribed in the box with its first point on top.
    private static void star(Path path, int n, float inner, float l, float t, float w, float h) {
        // With inner 1 the in-between points would lie on the outline, so only n corners are made.
        int corners = inner == 1 ? n : n * 2;
        float[] xy = new float[corners * 2];
        for (int i = 0; i < corners; i++) {
            // Starting at -pi/2 puts the first point on top, since y grows downward. Odd indices
            // use the inner ratio, and x and y are scaled separately by w/2 and h/2, so the shape
            // stretches to the box. For n 5 and inner 0.38 there are 10 corners 36 degrees apart.
            double angle = -Math.PI / 2 + 2 * Math.PI * i / corners;
            float k = i % 2 == 1 ? inner : 1;
            xy[i * 2] = l + w / 2 * (1 + k * (float) Math.cos(angle));
            xy[i * 2 + 1] = t + h / 2 * (1 + k * (float) Math.sin(angle));
        }
        poly(path, true, xy);
    }

    private DrawUtils() {

    }
}
