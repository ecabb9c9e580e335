package cn.vellelor.edu.paint.utils;

import android.graphics.Path;

public class DrawUtils {


    /**
     * 构建箭头形状路径：28 向右，29 向左，30 向下，31 向上
     */
    public static void buildHeadShapePath(int checkType, Path path, float startX, float startY, float toX, float toY) {
        // Start and end are turned into a box first, so drag direction never matters. Only
        // checkType decides where the tip points.
        float minX = Math.min(startX, toX);
        float maxX = Math.max(startX, toX);
        float minY = Math.min(startY, toY);
        float maxY = Math.max(startY, toY);

        // Reset first, so any checkType other than 28 to 31 leaves an empty path.
        path.reset();
        if (checkType == 28) {
            // The shaft is the band from a quarter to three quarters of the box height. The head
            // base sits √3·f back from the tip. Example: box 0..100 by 0..40 gives f=10, shaft
            // edges y=10 and y=30, head base x≈82.68, tip (100,20).
            float forwardMove = (maxY - minY) * 0.25f;

            // Head depth comes only from the height, so a box narrower than √3·f puts the head
            // base left of minX.
            float arcPointX = (float) (maxX - Math.sqrt(3) * forwardMove);
            float arcPointY = minY + forwardMove;
            path.moveTo(minX, arcPointY);

            path.lineTo(arcPointX, arcPointY);

            path.lineTo(arcPointX, minY);
            float heightArchorY = minY + (maxY - minY) * 0.5f;
            path.lineTo(maxX, heightArchorY);

            float backArcPointX = (float) (maxX - forwardMove * Math.sqrt(3));
            float backArcPointY = minY + (maxY - minY) * 0.75f;
            // The outline is three open subpaths: the upper edge to the tip, the lower edge to the
            // tip, then the tail line joining them.
            path.moveTo(minX, backArcPointY);

            path.lineTo(backArcPointX, backArcPointY);
            path.lineTo(backArcPointX, maxY);

            path.lineTo(maxX, heightArchorY);
            path.moveTo(minX, arcPointY);
            path.lineTo(minX, backArcPointY);
        } else if (checkType == 29) {
            // Mirror of the rightward arrow: the tail is at maxX and the tip at minX.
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
            // Same shape pointing down. Band width and head depth come from the box width instead
            // of its height.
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


    private DrawUtils() {

    }
}
