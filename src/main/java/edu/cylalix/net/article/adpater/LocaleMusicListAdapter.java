/*
 * Binds local audio files in a list. Each row shows the name, creation time, formatted size, a
 * check mark for the selected file, and an animated indicator while the file is playing or
 * preparing. fillData reads the Audio at each position from dataList. formetFileSize turns a byte
 * count into a B, KB, MB or GB string with two decimals.
 */
package edu.cylalix.net.article.adpater;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.Audio;
import edu.cylalix.net.article.tools.ViewHolder;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LocaleMusicListAdapter extends CommonAdapter<Audio> {

    @Override
    protected void fillData(ViewHolder holder, int position) {
        // The top divider is hidden only on the first row, so lines appear between rows but not
        // above the list.
        holder.getView(R.id.line).setVisibility(position==0?View.GONE:View.VISIBLE);
        Audio audio = dataList.get(position);
        TextView mName = holder.getView(R.id.m_name);
        TextView mDisplayName = holder.getView(R.id.m_display_name);
        ImageView mCheck = holder.getView(R.id.m_check);
        GifImageView mPlay = holder.getView(R.id.m_play);
        mName.setText(audio.getName());
        //将时间转换为指定时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm" );
        // createTime is in seconds and is multiplied by 1000 to get the milliseconds
        // SimpleDateFormat expects. Html.fromHtml is used so the &nbsp; entities become spaces.
        mDisplayName.setText(Html.fromHtml(sdf.format(audio.getCreateTime() * 1000) + "&nbsp;&nbsp;&nbsp;"+formetFileSize(audio.getSize())));
        // INVISIBLE rather than GONE keeps the check mark's space, so row layout does not shift
        // when selection changes.
        if (audio.isChecked()) {
            mCheck.setVisibility(View.VISIBLE);
        } else {
            mCheck.setVisibility(View.INVISIBLE);
        }
        if (audio.isPlaying()||audio.isPreparing()){
            mPlay.setVisibility(View.VISIBLE);
        }else {
            mPlay.setVisibility(View.INVISIBLE);
        }
        // When an audio is both playing and preparing, the loading GIF is set last and is the one
        // shown.
        try{
            if (audio.isPlaying()) {
                GifDrawable gifDrawable = new GifDrawable(context.getResources(),R.drawable.music_playing);
                mPlay.setImageDrawable(gifDrawable);
            }
            if (audio.isPreparing()) {
                GifDrawable gifDrawable = new GifDrawable(context.getResources(),R.drawable.loading);
                mPlay.setImageDrawable(gifDrawable);
            }
        }catch (IOException e){
        }


    }

    //byte 到 kb mb
    public static String formetFileSize(long fileS) {
        // The "#.00" pattern always prints two decimals, so 1536 bytes gives 1536 / 1024 = 1.5 and
        // becomes "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is labeled "0KB" directly; any other value under 1024, including negative ones,
        // gets a "B" suffix, so 500 becomes "500.00B".
        if (fileS == 0) {
            fileSizeString = "0KB";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            // The thresholds are powers of 1024, so 3145728 bytes gives 3145728 / 1048576 = 3,
            // which becomes "3.00MB".
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
