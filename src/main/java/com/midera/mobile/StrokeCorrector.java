/*
 * Removes stray "fly" points from a live stream of pen dots and returns copies of the dots that
 * survive, in order. Each dot goes through correct_point, which fills its absolute coordinates and
 * appends it to a three-dot sliding window and to a short history of recent strokes. It then asks
 * detect_fly_point whether the oldest, middle or newest window dot is an outlier, judged by
 * distances and turn angles against a threshold scaled from the average spacing of recent strokes.
 * Dots that pass leave the window one at a time, and a PEN_UP flushes it. Calls must arrive in pen
 * order, since the window, the stroke history and the threshold are instance state shared across
 * calls.
 */
package com.midera.mobile;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

//version v0.6 2017/09/01 12:08

public class StrokeCorrector {

    public static final String version = "StrokeCorrector v0.6 2017/09/01 12:08";

    private static final Dot.DotType ActionDown = Dot.DotType.PEN_DOWN;
    private static final Dot.DotType ActionMove = Dot.DotType.PEN_MOVE;
    private static final Dot.DotType ActionUp = Dot.DotType.PEN_UP;

    private String TAG = "ocr";
    /**
     * Counts postProcess calls; every hundredth call logs the running input and output totals.
     */
    private int call_times = 0;
    private int in_points = 0;
    private int out_points = 0;
    /**
     * Mean segment length of recent strokes, floored at 5.0 when recomputed; max_limit_dist is
     * always ten times it, so it starts at 50.
     */
    private double avg_point_dist = 5.0;
    private double max_limit_dist = avg_point_dist * 10;
    /**
     * About 0.698 radians; a turn between consecutive segments larger than this counts as a sharp
     * change of direction.
     */
    private static final double max_limit_angle = Math.PI * 40.0 / 180.0; // 角度阈值，小于此则判为向前走
    private static final int reference_strokes_num = 3;// 此值>=2 保留用于计算的笔画数量
    private static final int cache_points_num = 3;// 目前为3点检测法 保留值不要动
    private static final double times_dist = 10.0; // 10倍理论笔画距离
    /**
     * Window of at most three pending dots that have not yet been emitted.
     */
    private List<Dot> cache_points = new ArrayList<Dot>();
    /**
     * Dots of the latest strokes, kept in step with cache_points so that a dot removed from the
     * window is also removed here; feeds the spacing average.
     */
    private List<List<Dot> > cache_strokes = new ArrayList<List<Dot>>();
    
    /**
     * Copies the fields passed to the Dot constructor, so changes made to the returned copy leave
     * the cached dot untouched.
     */
    private static Dot cloneDot(Dot src) {
        return new Dot(src.Counter, src.SectionID, src.OwnerID, src.BookID, src.PageID, src.timelong, src.x, src.y,
                        src.fx, src.fy, src.force, src.angle, src.type);
    }

    /**
     * Fills ab_x and ab_y in place on the caller's dot; every distance and angle below reads only
     * these absolute coordinates.
     */
    private Dot preProcess(Dot src) {
        ++in_points;
        src.ab_x = Dot.toAbsolute(src.x, src.fx);
        src.ab_y = Dot.toAbsolute(src.y, src.fy);
        return src;
    }

    /**
     * Returns fresh copies of the given dots, adds their count to out_points and advances the call
     * counter used for periodic logging.
     */
    private List<Dot> postProcess(List<Dot> list) {
        List<Dot> clone = new ArrayList<Dot>();
        for (Dot item : list) {
            clone.add(cloneDot(item));
        }
        out_points += list.size();
        ++call_times;
        if (call_times%100 == 0) {
            Log.i(TAG, "detect_fly_point, in_points:" + in_points + ", out_points:" +out_points);
        }
        return clone;
    }

    private static double dist_of_points(Dot a, Dot b) {
        double x = a.ab_x - b.ab_x;
        double y = a.ab_y - b.ab_y;
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Direction of the vector from b to a, in (-π, π]; both segments are passed earlier point
     * first, so both are reversed alike and the turn between them is unchanged.
     */
    private static double angle_of_points(Dot a, Dot b) {
        double x = a.ab_x - b.ab_x;
        double y = a.ab_y - b.ab_y;
        return Math.atan2(y, x);
    }

    /**
     * Maps atan2 output onto [0, 2π), e.g. -π/2 becomes 3π/2, so angles can be compared by plain
     * subtraction.
     */
    private static double normalize_angle(double a) {
        return a < 0.0 ? a + Math.PI * 2.0 : a;
    }

    /**
     * Compares the smaller turn between two normalized angles against the limit.
     */
    private static boolean is_invalidate_angle(double a, double b, double limit_angle) {
        // Example: a=0.1 and b=6.2 give a diff of 6.1, but the wrapped turn is 2π-6.1≈0.183 rad
        // (about 10.5°), under the 40° limit, so the result is false.
        double diff = Math.abs(a-b);
        return Math.min(diff, Math.PI * 2.0 - diff) > limit_angle ;
    }

    /**
     * Mean length of consecutive dot pairs across all cached strokes, e.g. segments 4, 6 and 8
     * give 6.0; with no pairs it returns 0.0, which the caller raises to 5.0.
     */
    private static double average_sample_dist(List<List<Dot> > strokes) {
        double total_dist = 0.0;
        int total_line = 0;
        for (int i = 0; i < strokes.size(); ++i) {
            List<Dot> stroke = strokes.get(i);
            for (int j = 1; j < stroke.size(); ++j) {
                Dot prev_point = stroke.get(j-1);
                Dot cur_point = stroke.get(j);
                double dist = dist_of_points(prev_point, cur_point);
                total_dist += dist;
                ++total_line;
            }
        }
        return (total_line > 0) ? total_dist / total_line : 0.0;
    }

    // TODO Algorithm optimize
    private int detect_fly_point(Dot point_0, Dot point_1, Dot point_2) {
        double dist_01 = dist_of_points(point_0, point_1);// 点一与点二的距离
        double dist_02 = dist_of_points(point_0, point_2);// 点一与点三的距离
        double dist_12 = dist_of_points(point_1, point_2);
        double angle_01 = normalize_angle(angle_of_points(point_0, point_1));
        double angle_02 = normalize_angle(angle_of_points(point_0, point_2));
        double angle_12 = normalize_angle(angle_of_points(point_1, point_2));
        Log.i("Te", "detect_fly_point [value] dist_01:" +dist_01+", dist_02:"+dist_02+", dist_12:"+dist_12);
        Log.i("Te", "detect_fly_point [value] angle_01:" +angle_01+", angle_02:"+angle_02+", angle_12:"+angle_12);
        // Thresholds scale with max_limit_dist: at the starting 50 they are 25, 200 and 400; after
        // an average spacing of 8 they become 40, 320 and 640.
        double near_dist = max_limit_dist / 2.0;// 理论的2分之1笔画距离
        double longlong_dist = max_limit_dist *4;
        double very_longlong_dist = longlong_dist *2;// 用于判断cache中三个点是否存在移动距离>>实际距离的情况
        Log.i("TEST", "detect_fly_point [value] max_limit_dist:" +max_limit_dist+", near_dist:"+near_dist+", longlong_dist:"+longlong_dist+
                ", very_longlong_dist:"+very_longlong_dist);
        // Index 0: a stroke's PEN_DOWN that lies far from the next two dots while those two are
        // close, with a sharp turn, e.g. distances 60, 20 and 70 at the starting thresholds.
        if (point_0.type==ActionDown &&is_invalidate_angle(angle_01, angle_12, max_limit_angle)
                &&( (dist_01 > max_limit_dist && dist_12 < near_dist && dist_02 > max_limit_dist)
                ||(dist_01 > longlong_dist && dist_12 < max_limit_dist&& dist_02 > longlong_dist))) {

            Log.i("TEST3", "1111111111");
            Log.i("TEST2", "detect_fly_point [0], (" + point_0.ab_x + "," + point_0.ab_y + ")," +
                        "(" + point_1.ab_x + "," + point_1.ab_y + ")," +
                        "(" + point_2.ab_x + "," + point_2.ab_y + ")");

            return 0;
        } else if(point_0.type==ActionDown &&dist_01<4&&dist_12>4&&dist_02>10
                ||(point_0.type==ActionDown && dist_12>max_limit_dist &&  dist_02 > max_limit_dist)){
            // 启动本段代码(if语句)，表示笔画起点的后边只有一个飞点
            Log.i("TEST3", "22222222222");
            Log.i("TEST2", "detect_fly_point [0]111111"+", (" + point_0.ab_x + "," + point_0.ab_y + ")," +
                    "(" + point_1.ab_x + "," + point_1.ab_y + ")," +
                    "(" + point_2.ab_x + "," + point_2.ab_y + ")");
            Log.i("TEST2", "detect_fly_point [2]111122"+", (" + dist_01 + ")," + "(" + dist_12 + ")," +
                    "(" + dist_02 + ")"+point_2.Counter);

        }

        // Index 1: a middle dot far from both neighbours while they lie close together. Because &&
        // binds tighter than ||, the MOVE and angle tests gate only the first distance group; the
        // other two groups return 1 on distances alone, e.g. 250, 250 and 30 at the starting
        // thresholds.
        if (point_1.type==ActionMove&& is_invalidate_angle(angle_01, angle_12, max_limit_angle)
                &&((dist_01 > max_limit_dist) && (dist_12 > max_limit_dist) && (dist_02 < near_dist))
                ||((dist_01 > longlong_dist) && (dist_12 > longlong_dist)&& (dist_02 < max_limit_dist))
                ||((dist_01 > very_longlong_dist) && (dist_02 > very_longlong_dist)&& (dist_12 < near_dist))) {// 笔画中间有一个点为异常，去掉这个点
            Log.i("TEST3", "3333333333");
            Log.i("TEST2", "detect_fly_point [1], (" + point_0.ab_x + "," + point_0.ab_y + ")," +
                        "(" + point_1.ab_x + "," + point_1.ab_y + ")," +
                        "(" + point_2.ab_x + "," + point_2.ab_y + ")");
            return 1;
        }

        else if (point_2.type==ActionUp && is_invalidate_angle(angle_01, angle_12, max_limit_angle)&&
                ((( dist_01 < near_dist )
                && (dist_12 > longlong_dist )
                 && (dist_02 > longlong_dist))
                ||((dist_01 < max_limit_dist)
                  && (dist_12 > longlong_dist)
                   && (dist_02 > longlong_dist))
                ||(( dist_01 < max_limit_dist)
                  && (dist_12 > max_limit_dist)
                   && (dist_02 > max_limit_dist)))
                ) {
            // Index 2: the closing PEN_UP jumps away from two close dots with a sharp turn, e.g.
            // distances 20, 60 and 70 at the starting thresholds.
            Log.i("TEST3", "4444444444");
            Log.i("TEST2", "detect_fly_point [2], (" + point_0.ab_x + "," + point_0.ab_y + ")," +
                        "(" + point_1.ab_x + "," + point_1.ab_y + ")," +
                        "(" + point_2.ab_x + "," + point_2.ab_y + ")");
            return 2;
        }

        // Only logs; a far third dot does not by itself decide an index here.
        if (point_2.type==ActionMove && dist_02 > max_limit_dist && cache_strokes.size() >= reference_strokes_num) {
            Log.i("TEST3", "5555555555");
            Log.i("TEST2", "detect_fly_point [2]111111, (" + point_0.ab_x + "," + point_0.ab_y + ")," +
                    "(" + point_1.ab_x + "," + point_1.ab_y + ")," +
                    "(" + point_2.ab_x + "," + point_2.ab_y + ")");
        }

        // Index 2 for a third dot that is still moving yet lies more than max_limit_dist from the
        // stroke's start; no angle test applies.
        if (point_0.type==ActionDown && point_2.type==ActionMove && dist_02 > max_limit_dist ) {
            Log.i("TEST3", "6666666666");
            Log.i("TEST2", " new ==========detect_fly_point [2]111111, (" + point_0.ab_x + "," + point_0.ab_y + ")," +
                    "(" + point_1.ab_x + "," + point_1.ab_y + ")," +
                    "(" + point_2.ab_x + "," + point_2.ab_y + ")");
            return 2;
        }


        // Only logs; this clustered-end pattern returns no index.
        if ( point_2.type==ActionUp && dist_01 < 4 && dist_12>4 &&dist_02>10) {// 笔画结尾除了一个飞点外和起笔第二个点其它点聚集
            Log.i("TEST3", "77777777777");
            Log.i("TEST2", "detect_fly_point [2]111111, (" + point_0.ab_x + "," + point_0.ab_y + ")," +
                    "(" + point_1.ab_x + "," + point_1.ab_y + ")," +
                    "(" + point_2.ab_x + "," + point_2.ab_y + ")");
            Log.i("TEST2", "detect_fly_point [2]111122, (" + dist_01 + ")," + "(" + dist_12 + ")," +
                    "(" + dist_02 + ")"+point_2.Counter);
        }
        // Index 0 for a mid-stroke dot far from both following dots while they stay close, the
        // same shape as the PEN_DOWN rule.
        if (point_0.type==ActionMove&& is_invalidate_angle(angle_01, angle_12, max_limit_angle)&& dist_01 > max_limit_dist && dist_12 < near_dist && dist_02 > max_limit_dist
                ) {
            Log.i("TEST3", "88888888888");
            Log.i("TEST2", "find three points all over is pen_move------(dist_01 = " + dist_01 + ") > 50, (dist_12 = " + dist_12 + ") >25, (dist_02 = " + dist_02 + ") > 50");
            return 0;
        }
        // No outlier found; each rule returns at its first match, so earlier rules take priority
        // over later ones.
        return -1;
    }

    /**
     * Returns the dots ready for output, which may be empty while the window fills or after a
     * drop; every dot of every stroke must be fed through here in order.
     */
    public List<Dot> correct_point(Dot point) {
        Dot dot = preProcess(point);
        Log.i("ocr", "correct_point,max_limit_dist:" +max_limit_dist+", ab_x:"+dot.ab_x+", ab_y:"+dot.ab_y);
        List<Dot> result = new ArrayList<Dot>();
        int idx = -1;
        if (dot.type == ActionDown) {
            // A new PEN_DOWN while the previous stroke never ended: a PEN_UP copy of the last
            // pending dot closes that stroke and the whole window is flushed. The new dot then
            // starts a fresh window and a fresh stroke, and the threshold is not recomputed on
            // this path.
            if (cache_points.size() > 0){
                Dot tail_dot = cache_points.get(cache_points.size() - 1);
                if (tail_dot.type != Dot.DotType.PEN_UP){
                    Log.i("TEST","add pen_up-------------");
                    Dot add_up_dot = cloneDot(tail_dot);
                    add_up_dot.type = Dot.DotType.PEN_UP;
                    Log.i("TEST", "\u589e\u52a0\u4e00\u4e2aPenUP\uff0c\u5e76\u4e14flush111---Counter = " + add_up_dot.Counter + "----force = " + add_up_dot.force);
                    cache_points.add(add_up_dot);
                    cache_strokes.get(cache_strokes.size() - 1).add(add_up_dot);
                    result = postProcess(cache_points);
                    cache_points.clear();
                    List<Dot> cache_stroke = new ArrayList<Dot>();
                    cache_stroke.add(dot);
                    cache_strokes.add(cache_stroke);
                    Log.i("TEST","\u589e\u52a0\u4e00\u4e2aPenUP\uff0c\u5e76\u4e14flush222------Counter = " + dot.Counter + "---force = " + dot.force);
                    cache_points.add(dot);
                    return postProcess(result);
                }
            }
            // Once three strokes are held, the threshold is rebuilt from them and the oldest is
            // dropped, so the history is back at three after the new stroke is added. Example: a
            // mean spacing of 3 gives max(5, 3)=5 and a limit of 50.
            if (cache_strokes.size() >= reference_strokes_num) {
                Log.i("TEST","\u5bc6\u96c6\u70b9\u9635-------------");
                avg_point_dist = Math.max(5.0, average_sample_dist(cache_strokes));
                max_limit_dist = avg_point_dist * times_dist;
                cache_strokes.remove(0);
            }
            List<Dot> cache_stroke = new ArrayList<Dot>();
            cache_stroke.add(dot);
            cache_strokes.add(cache_stroke);
        } else if (cache_strokes.isEmpty()) {
            Log.i("TEST", "cache_strokes.isEmpty()-------------");
            List<Dot> cache_stroke = new ArrayList<Dot>();
            cache_stroke.add(dot);
            cache_strokes.add(cache_stroke);
        }
        else {
            Log.i("TEST", "cache_strokes.!!!isEmpty()-------------");
            cache_strokes.get(cache_strokes.size()-1).add(dot);
        }

        Log.i("TEST", "normal add point---Counter = " + dot.Counter + "----force = " + dot.force);
        cache_points.add(dot);

        // A lone PEN_UP with nothing pending is dropped from both the window and its stroke, and
        // an empty list is returned.
        if (cache_points.size() == 1) {
            Dot head_point = cache_points.get(0);
            if (head_point.type == ActionUp) {
                Log.i("TEST", "detect_fly_point [rm 1], (head_point.Conuter = " + head_point.Counter + "----" + head_point.ab_x + "," + head_point.ab_y + ")");

                cache_points.clear();
                if (!cache_strokes.isEmpty()){
                    List<Dot> last_stroke = cache_strokes.get(cache_strokes.size() - 1);
                    last_stroke.remove(last_stroke.size() - 1);
                }
                return postProcess(result);
            }
        }
        
        // A PEN_DOWN followed directly by a PEN_UP farther away than max_limit_dist is discarded
        // as a whole stroke, and nothing is emitted.
        if (cache_points.size() == 2) {
            Dot head_point = cache_points.get(0);
            Dot tail_point = cache_points.get(1);
            if (head_point.type == ActionDown && tail_point.type == ActionUp) {
                double dist = dist_of_points(head_point, tail_point);
                if (dist > max_limit_dist) {
                    cache_points.clear();
                    cache_strokes.remove(cache_strokes.size() - 1);
                    Log.i("TEST", "detect_fly_point [rm 2], (head_point.Conuter = " + head_point.Counter + "----" + head_point.ab_x + "," + head_point.ab_y + ")," +
                           "(" + tail_point.ab_x + "," + tail_point.ab_y + ")");
                    return postProcess(result);
                }
            }
        }

        if (cache_points.size() == 3) {
            Dot head_point = cache_points.get(0);
            Dot mid_point = cache_points.get(1);
            Dot tail_point = cache_points.get(2);
            idx = detect_fly_point(head_point, mid_point, tail_point);
            // A three-dot stroke with any outlier is too short to repair, so the whole stroke is
            // dropped.
            if (idx != -1 && head_point.type == ActionDown && mid_point.type==ActionMove && tail_point.type==ActionUp) {
                cache_points.clear();
                cache_strokes.remove(cache_strokes.size()-1);
                Log.i("TEST", "detect_fly_point [rm 3], (head_point.Conuter = " + head_point.Counter + "----" + head_point.ab_x + "," + head_point.ab_y + ")," +
                        "(" + mid_point.ab_x + "," + mid_point.ab_y + ")," +
                        "(" + tail_point.ab_x + "," + tail_point.ab_y + ")");
                return postProcess(result);
            }
            if (idx != -1) {
                // When the removed dot carried the stroke's start or end, its neighbour takes over
                // that type so the stroke stays bracketed.
                if ( (cache_points.get(idx).type == ActionDown) && (idx < 3) ) {
                    Log.i("TEST","\u5982\u679c\u5220\u9664\u7684\u662fDown\u70b9\uff0c\u5219\u7f6e\u4e0b\u4e00\u4e2a\u70b9\u4f5c\u4e3aDown\u70b9---" + String.valueOf(cache_points.get(idx+1)));
                    cache_points.get(idx+1).type = ActionDown;
                } else if ((cache_points.get(idx).type == ActionUp) && (idx > 1)) {
                    Log.i("TEST","\u5982\u679c\u5220\u9664\u7684\u662fUp\u70b9\uff0c\u5219\u7f6e\u4e0a\u4e00\u4e2a\u70b9\u4f5c\u4e3aUp\u70b9---" + String.valueOf(cache_points.get(idx-1)));
                    cache_points.get(idx-1).type = ActionUp;
                }
                List<Dot> last_stroke = cache_strokes.get(cache_strokes.size()-1);
                // The window mirrors the last three dots of the latest stroke, so index idx sits
                // at size-(3-idx) there; with ten dots and idx 0 that is position 7.
                last_stroke.remove(last_stroke.size()-( cache_points_num - idx ));
                cache_points.remove(idx);
            }
            // With no outlier and the stroke still open, only the oldest dot leaves and two stay
            // for the next check, so output trails input by two dots.
            if (idx == -1 && dot.type != ActionUp) {
                result.add(cache_points.get(0));
                Log.i("TEST","\u65e0\u5f02\u5e38\u70b9\u4e14\u975e\u5f3a\u5236\u5237\u65b0\uff0c\u5219\u7f13\u5b58\u6700\u524d\u70b9\u4f5c\u4e3a\u8f93\u51fa---" + result + "---result.size = " + result.size());
                cache_points.remove(0);
                return postProcess(result);
            }
        }
        
        // PEN_UP flushes whatever remains, including windows shorter than three dots.
        if (dot.type == ActionUp) {

            result = postProcess(cache_points);
            Log.i("TEST","\u5f3a\u5236\u5237\u65b0\u7f13\u5b58---" + result+ "---result.size = " + result.size());
            cache_points.clear();
        }
        return postProcess(result);
    }
}
