/*
 * Groups a category's songs with UI state for expanding and selecting the category. The song
 * count, checked state and playing state are worked out from the song list each time they are
 * read, not taken from the fields their setters write. So setCategory_music_count, setCheck and
 * setPlaying have no effect on those getters.
 */
package edu.cylalix.net.article.models;

import java.util.List;

@SuppressWarnings("CanBeFinal")
public class MusicCategory {
    private String category_name;
    private String category_description;
    private String category_id;
    private List<Music> category_music_list;

    /**
     * 分类是否展开
     */
    private boolean expand;
    /**
     * 分类下是否有歌曲为选中的
     */
    private boolean check;
    /**
     * 分类下是否有正在播放的歌曲
     */
    private boolean playing;
    private boolean headSelected;// 作为扩展属性,用于处理选中首歌的逻辑

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public List<Music> getCategory_music_list() {
        return category_music_list;
    }

    public void setCategory_music_list(List<Music> category_music_list) {
        this.category_music_list = category_music_list;
    }

    public int getCategory_music_count() {
        // A null list counts as 0 songs; a list of 3 songs gives 3, whatever was passed to
        // setCategory_music_count.
        return category_music_list == null ? 0 : category_music_list.size();
    }

    private int category_music_count;

    public void setCategory_music_count(int category_music_count) {
        this.category_music_count = category_music_count;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * 分类下是否有选中的歌曲
     */
    public boolean isCheck() {
        // Returns true as soon as any song reports isCheck. With songs [false, true, false] the
        // loop stops at the second and returns true, while a null or empty list returns false.
        boolean isPartly = false;
        if (category_music_list != null && !category_music_list.isEmpty()) {
            for (Music music : category_music_list) {
                isPartly = music.isCheck();
                if (isPartly) {
                    break;
                }
            }
        }

        return isPartly;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isPlaying() {
        // Same scan as isCheck, but over isPlaying: true if at least one song is playing, false
        // for a null or empty list.
        boolean isPlaying = false;
        if (category_music_list != null && !category_music_list.isEmpty()) {
            for (Music playable : category_music_list) {
                isPlaying = playable.isPlaying();
                if (isPlaying) {
                    break;
                }
            }
        }

        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isHeadSelected() {
        return headSelected;
    }

    public void setHeadSelected(boolean headSelected) {
        this.headSelected = headSelected;
    }
}
