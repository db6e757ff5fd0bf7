/*
 * Holds one student's honor row: id, name, plus and minus scores, rank and sex. The total is
 * derived as the sum of the two scores, and a formatter pads single-digit group names.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

public class HonorBean {

    private String id;
    private String name;
    private int plusScore;
    private int subScore;
    /**
     * Rank; HonorStudentAdapter treats 0 as unranked.
     */
    private int sort;
    private int sex = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    // pads a single-digit group name with a leading zero, e.g. 第1组 -> 第01组
    public String getFormatName() {
        String regex1 = "第[0-9]组";
        String regex2 = "第|组";
        String format = "第0%s组";
        // Only a name matching 第 plus one digit plus 组 changes; "第12组" has no match and comes back
        // unchanged. A null name makes replaceAll throw.
        return name.replaceAll(regex1, String.format(format, name.replaceAll(regex2, "")));
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlusScore() {
        return plusScore;
    }

    public void setPlusScore(int plusScore) {
        this.plusScore = plusScore;
    }

    public int getSubScore() {
        return subScore;
    }

    public void setSubScore(int subScore) {
        this.subScore = subScore;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getTotalScore() {
        // A sum, not a difference: plusScore 5 and subScore 2 give 7.
        return plusScore + subScore;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
