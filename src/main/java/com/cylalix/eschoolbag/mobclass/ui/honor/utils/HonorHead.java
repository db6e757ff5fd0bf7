/*
 * Picks a random head drawable for a student or a group, each from its own array of four.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import com.cylalix.eschoolbag.mobclass.R;

import java.util.Random;

public class HonorHead {
    private static int[] studentHead = {R.drawable.honor_head1, R.drawable.honor_head2, R.drawable.honor_head3, R.drawable.honor_head4};
    private static int[] groupHead = {R.drawable.honor_group1, R.drawable.honor_group2, R.drawable.honor_group3, R.drawable.honor_group4};
    public static int getStudentHead() {
        Random random = new Random();
        // Each call seeds a new generator from the clock minus a random 0 to 9999. Two calls in
        // the same millisecond therefore get different seeds when the offsets differ.
        random.setSeed(System.currentTimeMillis() - new Random().nextInt(10000));
        int index = random.nextInt(studentHead.length);
        int headId = studentHead[index];
        return headId;
    }

    public static int getGroupHead() {
        Random random = new Random();
        // Unseeded generator; nextInt(length) keeps the index inside the array.
        int index = random.nextInt(groupHead.length);
        int headId = groupHead[index];
        return headId;
    }
}
