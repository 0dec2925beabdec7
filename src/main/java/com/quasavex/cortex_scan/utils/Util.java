package com.quasavex.cortex_scan.utils;

import android.graphics.Point;
import android.graphics.Rect;

public class Util {
    /**
     * This is the right end of the test ray. Points and vertices must have x below this for the
     * crossing count to hold.
     */
    private static int INF = 10000;

    /**
     * Rect.contains excludes the right and bottom edges and returns false for an empty rect.
     */
    public static boolean pointInRect(Rect rect, int x, int y) {
        return rect.contains(x, y);
    }

    /**
     * Vertices must be given in order around the polygon. The last one joins back to the first.
     */
    public static boolean checkPointInPolygon(Point[] polygon, int x, int y) {
        int n = polygon.length;
        Point p = new Point(x, y);
        return isInside(polygon, n, p);
    }

    /**
     * @param p
     * @param q
     * @param r
     * @return True if Point q lies on line p,r
     */
    private static boolean onSegment(Point p, Point q, Point r) {
        return q.x <= Math.max(p.x, r.x) && q.x >= Math.min(p.x, r.x)
                && q.y <= Math.max(p.y, r.y) && q.y >= Math.min(p.y, r.y);
    }

    /**
     * @param p
     * @param q
     * @param r
     * @return 0 - collinear, 1 - clockwise, 2-counterclockwise
     */
    private static int orientation(Point p, Point q, Point r) {
        // This is the sign of the cross product. For example, p(0,0), q(1,0), r(1,1) gives 0*0 -
        // 1*1 = -1, so the result is 2.
        int val = (q.y - p.y) * (r.x - q.x) - (q.x - p.x) * (r.y - q.y);

        if (val == 0)
            return 0;
        return (val > 0) ? 1 : 2; // clockwise or counterclockwise
    }

    private static boolean doIntersect(Point p1, Point q1, Point p2, Point q2) {
        // Find the four orientations needed for general and
        // special cases
        int o1 = orientation(p1, q1, p2);
        int o2 = orientation(p1, q1, q2);
        int o3 = orientation(p2, q2, p1);
        int o4 = orientation(p2, q2, q1);

        // General case
        if (o1 != o2 && o3 != o4)
            return true;

        // Special Cases
        // p1, q1 and p2 are collinear and p2 lies on segment p1q1
        if (o1 == 0 && onSegment(p1, p2, q1)) return true;

        // p1, q1 and q2 are collinear and q2 lies on segment p1q1
        if (o2 == 0 && onSegment(p1, q2, q1)) return true;

        // p2, q2 and p1 are collinear and p1 lies on segment p2q2
        if (o3 == 0 && onSegment(p2, p1, q2)) return true;

        // p2, q2 and q1 are collinear and q1 lies on segment p2q2
        if (o4 == 0 && onSegment(p2, q1, q2)) return true;

        return false; // Doesn't fall in any of the above cases
    }

    /**
     * Ray casting: an odd number of edge crossings to the right of p means the point is inside.
     */
    private static boolean isInside(Point polygon[], int n, Point p) {
        // There must be at least 3 vertices in polygon[]
        if (n < 3) return false;

        // Create a point for line segment from p to infinite
        Point extreme = new Point(INF, p.y);

        // Count intersections of the above line with sides of polygon
        int count = 0, i = 0;
        // The loop visits every edge once, including the closing edge from the last vertex back to
        // the first.
        do {
            int next = (i + 1) % n;

            // Check if the line segment from 'p' to 'extreme' intersects
            // with the line segment from 'polygon[i]' to 'polygon[next]'
            if (doIntersect(polygon[i], polygon[next], p, extreme)) {
                // If the point 'p' is colinear with line segment 'i-next',
                // then check if it lies on segment. If it lies, return true,
                // otherwise false
                if (orientation(polygon[i], p, polygon[next]) == 0)
                    return onSegment(polygon[i], p, polygon[next]);

                // Count a shared vertex on the ray once: the edge must have exactly one end above it
                if ((polygon[i].y > p.y) != (polygon[next].y > p.y))
                    count++;
            }
            i = next;
        } while (i != 0);

        // Return true if count is odd, false otherwise
        return count % 2 == 1;
    }
}
