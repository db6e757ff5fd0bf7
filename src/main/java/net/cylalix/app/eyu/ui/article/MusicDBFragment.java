/*
 * Shows a list of background-music categories, led by a "no background music" header row, and lets
 * the user preview and pick one track. doBusiness sets up the RecyclerView and asks the presenter
 * for the list. onSuccess fills catalogs, inserts the header and restores the selection from the
 * musicId argument. pPosition and cPosition hold the selected category and track. They are shared
 * by the click handlers, the MediaPlayer callbacks and the event handler, and -1 means nothing is
 * selected. A selection change posts a MusicInfoEvent plus the string "musicdbfragment" on the
 * event bus, and a "mymusicfragment" string clears the selection here.
 */
package net.cylalix.app.eyu.ui.article;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import edu.cylalix.net.article.adpater.DividerItemDecoration;
import edu.cylalix.net.article.adpater.MusicDBAdapter;
import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.MusicInfoEvent;
import edu.cylalix.net.article.models.Music;
import edu.cylalix.net.article.models.MusicCategory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResponse;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResult;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicDBFragment extends BaseMusicFragment implements MusicDBAdapter.ItemClick, IArticleView {
     /**
      * The same list is handed to the adapter in doBusiness, so its contents are changed in place
      * and followed by notifyDataSetChanged rather than being replaced.
      */
     private List<MusicCategory> catalogs = new ArrayList<>();
     private MusicDBAdapter adapter;
     /**
      * Index into catalogs of the selected category: 0 is the no-music header and -1 means nothing
      * has been selected yet.
      */
     private int pPosition = -1;
     /**
      * Index of the selected track within that category's music list, or -1 when the header is
      * chosen or nothing is selected.
      */
     private int cPosition = -1;
     private MediaPlayer mediaPlayer;
     /**
      * Starts true. While it is true, tapping the already selected, non-playing track prepares it
      * through playMusic. Once it is false, the same tap only calls mediaPlayer.start.
      */
     private boolean first = true;
     /**
      * Seeded from the "musicId" argument so initChecked can preselect that track once the list
      * arrives, then overwritten on each selection.
      */
     private String musicId;
     private String musicName;
     
      @Override
        public void doBusiness() {
             linearLayout.setVisibility(View.GONE);
             LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
             layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
             recyclerView.setLayoutManager(layoutManager);
             recyclerView.addItemDecoration(new DividerItemDecoration(
                     getActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_bg));
             adapter = new MusicDBAdapter(catalogs, getActivity());
             recyclerView.setAdapter(adapter);
             adapter.setItemClick(this);
             // Read before the request is made, so it is already set when onSuccess calls
             // initChecked.
             musicId = getArguments().getString("musicId");
             // The list arrives later through onSuccess.
             getPresenter().loadMusicList(4);
             // Created once here, then released and set to null in onDestroy.
             if (mediaPlayer == null) {
                 mediaPlayer = new MediaPlayer();
             }
         }
    
      /**
       * Handles a tap on a category row. Position 0 selects the header, collapses every category,
       * clears the flags of the previously selected track, stops the player and posts an empty id
       * and name. Any other position collapses all categories and toggles only the tapped one:
       * tapping an open category leaves all of them closed, and tapping a closed one opens it
       * alone.
       */
      @Override
        public void doClick(final int position,View view) {
          if(position==0) {
              catalogs.get(position).setHeadSelected(true);
              for (MusicCategory c : catalogs) {
                  c.setExpand(false);
              }
              // pPosition is -1 when nothing was chosen before, so the previous category is looked
              // up only when one is set.
              MusicCategory c = pPosition == -1 ? null : catalogs.get(pPosition);
              if (c != null && c.getCategory_music_list() != null && !c.getCategory_music_list().isEmpty()) {
                  c.getCategory_music_list().get(cPosition).setCheck(false);
                  c.getCategory_music_list().get(cPosition).setPlaying(false);
                  c.getCategory_music_list().get(cPosition).setPreparing(false);
              }
              pPosition = position;
              cPosition = -1;
              mediaPlayer.stop();
              // For the header choice the event carries an empty id and an empty name.
              musicId = "";
              musicName = "";
              MusicInfoEvent event = new MusicInfoEvent();
              event.id = musicId;
              event.name = musicName;
              EventBusWrapper.post(event);
              EventBusWrapper.post("musicdbfragment");
          }
          else {
              // The state is read before all rows are collapsed, so the tapped row is toggled
              // rather than always opened.
              boolean flag = catalogs.get(position).isExpand();
              for (MusicCategory c : catalogs) {
                  c.setExpand(false);
              }
              catalogs.get(position).setExpand(!flag);
          }
            adapter.notifyDataSetChanged();
            // The scroll waits 200 ms so the list can lay out the expanded or collapsed rows
            // before moveToPosition measures them.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveToPosition(position);
                }
            },200);
         
             
         }
      
      
      /**
       * Nudges the list when the tapped row sits at an edge. As the last visible item, the list
       * scrolls down by the absolute gap between the row's screen top and its height (top 900,
       * height 120 gives 780). As the first visible item, it scrolls up 20 pixels. Rows in between
       * are left alone.
       */
      private void moveToPosition(int pos) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
          int firstItem = layoutManager.findFirstVisibleItemPosition();
          int lastItem = layoutManager.findLastVisibleItemPosition();
          if(lastItem == pos) {
              View itemView = layoutManager.findViewByPosition(lastItem);
              int[] location = new int[2] ;
              itemView.getLocationOnScreen(location);
              int itemH = itemView.getBottom()-itemView.getTop();
              recyclerView.scrollBy(0,Math.abs(location[1] - itemH));
          }else if(firstItem == pos) {
              recyclerView.scrollBy(0, -20);
          }
      }
      
      /**
       * Handles a tap on track c of category p. First the previous choice is unchecked. The same
       * track then toggles between pause and play, while a different track clears its
       * predecessor's flags and is prepared by playMusic. Finally the chosen track is checked, the
       * list refreshed and its id and title posted.
       */
      @Override
        public void doInnerItemClick(int p, int c) {
          UmengEvent.addArticleEvent(getActivity(), "action_article_send_edite_music_select");
          // With no earlier selection the tapped track becomes the selection, so the same-track
          // branch below runs. Because first is still true, the track is prepared through
          // playMusic.
          if(pPosition==-1) {
              pPosition = p;
              cPosition = c;
          }
          MusicCategory category = catalogs.get(pPosition);
          // Index 0 is the header, which has no tracks, so only its selected flag is cleared.
          if(pPosition == 0) {
              category.setHeadSelected(false);
          } else {
              if(category.getCategory_music_list() != null && !category.getCategory_music_list().isEmpty())
                  category.getCategory_music_list().get(cPosition).setCheck(false);
          }
          if(p == pPosition && c == cPosition) {
              if(catalogs.get(pPosition).getCategory_music_list() != null && !catalogs.get(pPosition).getCategory_music_list().isEmpty() && cPosition!=-1 ) {
                  boolean flag =  catalogs.get(pPosition).getCategory_music_list().get(cPosition).isPlaying();
                  // A playing track is paused and marked not playing, and the player keeps its
                  // position for a later start.
                  if(flag){
                      mediaPlayer.pause();
                      catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(!flag);
                  }else{
                      // The track is put in the preparing state, and onPrepared later starts it
                      // and marks it playing.
                      if(first) {
                          catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(false);
                          catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(true);
                          playMusic();
                          first = false;
                          
                      }else {
                          // The player already holds this track, so playback resumes without
                          // preparing again.
                          mediaPlayer.start();
                          catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(!flag);
                      }
                  }
              }
          }else{
              if(catalogs.get(pPosition).getCategory_music_list() != null && !catalogs.get(pPosition).getCategory_music_list().isEmpty() && cPosition!=-1) {
                  catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(false);
                  catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(false);
                  catalogs.get(pPosition).getCategory_music_list().get(cPosition).setCheck(false);
              }
              // The selection moves only after the old track's flags are cleared, because those
              // calls index with the old pPosition and cPosition.
              pPosition = p;
              cPosition = c;
              if(catalogs.get(pPosition).getCategory_music_list() != null && !catalogs.get(pPosition).getCategory_music_list().isEmpty() && cPosition!=-1)
              catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(true);
              // reset inside playMusic stops whatever was playing before the new URL is loaded.
              playMusic();
              
          }
          catalogs.get(pPosition).getCategory_music_list().get(cPosition).setCheck(true);
          adapter.notifyDataSetChanged();
          // Id and title are read after the selection update, so the event describes the track
          // that is now checked.
          musicId = catalogs.get(pPosition).getCategory_music_list().get(cPosition).getId();
          musicName = catalogs.get(pPosition).getCategory_music_list().get(cPosition).getTitle();
          MusicInfoEvent event = new MusicInfoEvent();
          event.id = musicId;
          event.name = musicName;
          EventBusWrapper.post(event);
          EventBusWrapper.post("musicdbfragment");
      }

    /**
     * Loads the track at pPosition and cPosition into the shared player and prepares it
     * asynchronously, looping on the music stream. reset is needed because setDataSource is only
     * allowed from the idle state. When preparation finishes, onPrepared starts playback and moves
     * the track from preparing to playing.
     */
    private void playMusic() {
        mediaPlayer.reset();
        try {
            String url = catalogs.get(pPosition).getCategory_music_list().get(cPosition).getUrl();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // An IOException from setDataSource is only printed, and the track keeps its preparing
            // flag.
            e.printStackTrace();
        }
        
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // If the header was chosen while the track was preparing, cPosition is already -1
                // and the prepared track is not started.
                if (cPosition == -1) {
                    return;
                }
                mediaPlayer.start();
                catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(false);
                catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(true);
                adapter.notifyDataSetChanged();
            }
        });
        
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The isPlaying check skips pause for a player that is idle or still preparing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the field is set to null, so the null checks in onPause and onEvent skip
        // the player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(getActivity());
    }

    @Override
    public void onLoad() {
        
    }

    /**
     * Rebuilds catalogs when the response code is "000000", otherwise shows the server message in
     * a toast. A header category named by R.string.no_bgm is inserted at index 0, which shifts
     * every server category up by one, so pPosition 0 always means no music.
     */
    @Override
    public void onSuccess(Object t, int requestCode) {
        MusicListResponse response = (MusicListResponse) t;
        if("000000".equals(response.getCode())) {
            catalogs.clear();
            List<MusicCategory> cs = ((MusicListResult) response.getResult()).getList();
            // A null list from the server still leaves catalogs holding the header alone.
            if(cs!=null) {
                catalogs.addAll(cs);
            }
            MusicCategory c = new MusicCategory();
            c.setCategory_name(getString(R.string.no_bgm));
            catalogs.add(0, c);
            // Runs after the header is inserted, so the indices it stores match the adapter rows.
            initChecked(catalogs);
            // The header becomes the default choice only when nothing is selected and no musicId
            // was passed in.
            if(pPosition == -1 && EmptyUtils.isEmpty(musicId)) {
                catalogs.get(0).setHeadSelected(true);
                pPosition = 0;
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.showToast(getActivity(),response.getMessage());
        }
        
    }

    @Override
    public void onFail(String error, int requestCode) {
        
    }

    @Override
    public void onComplete() {
        
    }

    
    /**
     * Finds the track whose id equals musicId, stores its category and track indices, checks it
     * and posts "musicdbfragment". break leaves only the inner loop, so later categories are still
     * scanned and a later match overwrites the indices. A match at category 2, track 5 sets
     * pPosition 2 and cPosition 5.
     */
    private void initChecked(List<MusicCategory> catalogs) {
        if(!TextUtils.isEmpty(musicId) && catalogs != null && !catalogs.isEmpty()) {
            for (int i= 0; i<catalogs.size();i++) {
                List<Music> musics = catalogs.get(i).getCategory_music_list();
                if(musics != null && !musics.isEmpty()) {
                    for(int j = 0;j<musics.size();j++) {
                        if (musicId .equals(musics.get(j).getId())) {
                            pPosition = i;
                            cPosition = j;
                            musics.get(j).setCheck(true);
                            EventBusWrapper.post("musicdbfragment");
                            break;
                        }
                    }
                }
            }
            
        }
    }
    
    /**
     * Runs on the main thread for string events. On "mymusicfragment" it unchecks the current
     * header or track and pauses playback, while pPosition and cPosition keep their values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String string) {
        if("mymusicfragment".equals(string)) {
            if (!EmptyUtils.isEmpty(adapter) && pPosition != -1) {
                // A set pPosition with cPosition -1 means the header row is the current choice.
                if (cPosition == -1) {
                    catalogs.get(pPosition).setHeadSelected(false);
                } else {
                    catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPreparing(false);
                    catalogs.get(pPosition).getCategory_music_list().get(cPosition).setPlaying(false);
                    catalogs.get(pPosition).getCategory_music_list().get(cPosition).setCheck(false);
                }
                adapter.notifyDataSetChanged();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        }
    }

}
