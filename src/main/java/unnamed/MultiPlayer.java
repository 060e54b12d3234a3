/*
 * Presents a pool of VideoPlayer2 instances as a single player. Each PlayerEntry pairs a player
 * with an id taken from its hashCode, the URL last loaded and the hash of its bound VideoView.
 * PlayerIndexes names the current, previous and next entries by those ids. Queries and
 * single-player commands go to the current player, while pause, release, volume, wake mode and
 * playback start or stop go to every entry. setDataSource loads a URL into the current player or
 * rotates to an entry that already holds it, and prepare then attaches the shared listeners and
 * starts the current player.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.quadeno.zalo.zmediaplayer.ui.VideoView;
import com.quadeno.zalo.zmediaplayer.ui.ZSurfaceView;

import java.util.ArrayList;

public class MultiPlayer extends BasePlayer2 {
  /**
   * Entries are only appended, by initialize and attachView, and never removed here. Their order
   * matters only for getCurrentPlayer's fallback search.
   */
  public ArrayList<PlayerEntry> entries = new ArrayList<>();
  /**
   * Stays null until initialize runs, and until then addListener drops its argument.
   */
  public ArrayList<BaseEntity> listeners;
  public PlayerIndexes indexes;
  /**
   * Only stored when set; prepare pushes it to the current player.
   */
  public boolean playWhenReady = false;
  /**
   * Set by startPlayback and cleared by stopPlayback, so views attached later can start playback
   * to match.
   */
  public boolean playRequested = false;
  /**
   * A value of -1 means no volume has been set. attachView applies the stored volume only when it
   * is 0 or above.
   */
  public float volume = -1.0f;
  /**
   * Like playWhenReady, this is applied to the current player only inside prepare.
   */
  public int repeatMode = 0;

  @Override
  public int getPlaybackState() {
    // Like the other single-player delegates, this needs getCurrentPlayer to find an entry; if
    // none is found it throws NullPointerException.
    return getCurrentPlayer().getPlaybackState();
  }

  @Override
  public void clearVideoSurface() {
    getCurrentPlayer().clearVideoSurface();
  }

  @Override
  public void setSurfaceView(ZSurfaceView surfaceView) {
    getCurrentPlayer().setSurfaceView(surfaceView);
  }

  /**
   * Returns the same value as getCurrentPosition.
   */
  public long getPlaybackPosition() {
    return getCurrentPlayer().getCurrentPosition();
  }

  @Override
  public void reset() {
    getCurrentPlayer().reset();
  }

  @Override
  public void removeListener(BaseEntity listener) {
      // The listener is removed from every entry's player, because prepare attaches shared
      // listeners to whichever player is current at the time.
      for (PlayerEntry entry: entries) {
          entry.player.removeListener(listener);
      }

      if (listener != null && listeners != null) {
          listeners.remove(listener);
      }
  }

  @Override
  public PlayerException getPlaybackError() {
      return getCurrentPlayer().getPlaybackError();
  }

  @Override
  public boolean getPlayWhenReady() {
      return playWhenReady;
  }

  @Override
  public void setPlayWhenReady(boolean value) {
      playWhenReady = value;
  }

  @Override
  public long getDuration() {
      return getCurrentPlayer().getDuration();
  }

  @Override
  public long getCurrentPosition() {
      return getCurrentPlayer().getCurrentPosition();
  }

  @Override
  public void setSubtitleListener(PlaybackListener listener) {
      getCurrentPlayer().setSubtitleListener(listener);
  }

  @Override
  public void seekTo(long position) {
      getCurrentPlayer().seekTo(position);
  }

  /**
   * Hàm này sẽ thực hiện tối ưu chuyển đối của player
   * 1. Pause player cũ
   * 2. Play
   */
  @Override
  public void prepare() {
      // Fast path: the current entry has already reported onReady, playback is wanted and it has a
      // URL, so it plays without preparing again. Otherwise the current player is prepared.
      if (findEntryByIndex(indexes.currentIndex) != null
        && findEntryByIndex(indexes.currentIndex).prepared
        && playWhenReady
        && !TextUtils.isEmpty(findEntryByIndex(indexes.currentIndex).url)) {
          // Shared listeners are attached to the current player here rather than in addListener,
          // so they follow whichever player is current after a switch.
          if (listeners != null) {
              for (BaseEntity listener: listeners) {
                  getCurrentPlayer().addListener(listener);
              }
          }


          // The neighbouring preset players are paused so that only the current one plays. The
          // current player is paused as well before play restarts it.
          if (getNextPlayer() != null) {
              getNextPlayer().pause();
          }

          if (getPreviousPlayer() != null) {
              getPreviousPlayer().pause();
          }

          if (this.getCurrentPlayer() != null) {
              this.getCurrentPlayer().pause();
          }

          this.getCurrentPlayer().setPlayWhenReady(playWhenReady);
          this.getCurrentPlayer().setRepeatMode(repeatMode);
          this.play();
      } else if (this.getCurrentPlayer() != null) {
          if (listeners != null) {
              for (BaseEntity listener: listeners) {
                  getCurrentPlayer().addListener(listener);
              }
          }

          // Registers a one-shot onStart listener that reports this entry's URL to the shared
          // listeners.
          logState(this.getCurrentPlayer(), "Current");
          this.getCurrentPlayer().setPlayWhenReady(playWhenReady);
          this.getCurrentPlayer().setRepeatMode(repeatMode);
          // Preparing eventually fires onReady, which sets the entry's prepared flag through the
          // listener added when the entry was created.
          this.getCurrentPlayer().prepare();
      }
  }

  @Override
  public void setRepeatMode(int value) {
      repeatMode = value;
  }

  @Override
  public void stop() {
      getCurrentPlayer().stop();
  }

  @Override
  public boolean isPlaying() {
      return getCurrentPlayer().isPlaying();
  }

  @Override
  public void togglePlayPause() {
      getCurrentPlayer().togglePlayPause();
  }

  @Override
  public boolean isPreparing() {
      return getCurrentPlayer().isPreparing();
  }

  @Override
  public long getBufferedPosition() {
      return getCurrentPlayer().getBufferedPosition();
  }

  /**
   * Like setVolume, goes to every player and is kept for players created later.
   */
  @Override
  public void mute() {
      setVolume(0f);
  }

  @Override
  public void unmute() {
      setVolume(1f);
  }

  @Override
  public Object getInternalPlayer() {
      return getCurrentPlayer().getInternalPlayer();
  }

  @Override
  public void addListener(BaseEntity listener) {
      // The listener is only stored here and reaches a player at the next prepare.
      if (listener != null && listeners != null) {
          listeners.add(listener);
      }
  }

  @Override
  public void refresh() {
      for (PlayerEntry playerEntry : entries) {
          playerEntry.player.refresh();
      }
  }

  @Override
  public void pause() {
      for (PlayerEntry playerEntry : entries) {
          playerEntry.player.pause();
      }
  }

  @Override
  public void stopPlayback() {
      for (PlayerEntry playerEntry : entries) {
          playerEntry.player.stopPlayback();
      }

      playRequested = false;
  }

  @Override
  public void release() {
      for (PlayerEntry playEntry : entries) {
          playEntry.player.release();
      }
  }

  @Override
  public boolean isActive() {
      return getCurrentPlayer().isActive();
  }

  @Override
  public void setVolume(float value) {
      for (PlayerEntry player : entries) {
              player.player.setVolume(value);
      }

      // Remembered so attachView can give players created later the same volume.
      volume = value;
  }

  /**
   * Linear search by id, where the first matching entry wins.
   */
  public final PlayerEntry findEntryByIndex(int index) {
      for (PlayerEntry entry: entries) {
          if (entry.index == index) {
              return entry;
          }
      }

      return null;
  }

  /**
   * Uses equals, so the URL must match the Uri.toString form stored by setDataSource; a null url
   * always yields null.
   */
  public final PlayerEntry findEntryByUrl(String url) {
      for (PlayerEntry entry: entries) {
          if (entry.url != null && entry.url.equals(url)) {
              return entry;
          }
      }

      return null;
  }

  public final VideoPlayer2 getCurrentPlayer() {
      // no current player yet: take the first active one
      if (indexes.currentIndex < 0) {
          // The chosen id is written back, so the search happens once. If no player is active,
          // currentIndex stays -1 and the method returns null.
          for (int i = 0; i < entries.size(); i++) {
              if (entries.get(i).player.isActive()) {
                  indexes.currentIndex = entries.get(i).index;
                  break;
              }
          }
      }

      PlayerEntry entry = findEntryByIndex(indexes.currentIndex);
      if (entry != null) {
          return entry.player;
      }

      return null;
  }

    public final VideoPlayer2 getNextPlayer() {
      //this can mean I have not any player
        if (indexes.nextIndex < 0) {
            return null;
        }

        // A non-negative id with no matching entry also yields null, which is why prepare
        // null-checks the neighbours.
        PlayerEntry entry = findEntryByIndex(indexes.nextIndex);
        if (entry != null) {
            return entry.player;
        }

        return null;
    }

    public final VideoPlayer2 getPreviousPlayer() {
        //this can mean I have not any player
        if (indexes.previousIndex < 0) {
            return null;
        }

        PlayerEntry entry = findEntryByIndex(indexes.previousIndex);
        if (entry != null) {
            return entry.player;
        }

        return null;
    }

  /**
   * One pooled player with its id, the URL last loaded, its bound view's hash (0 means unbound)
   * and whether it reported onReady since that load.
   */
  public class PlayerEntry {
      public VideoPlayer2 player;
      public int index;
      public String url;
      public int viewHash = 0;
      public boolean prepared;

      public int getViewHash() {
          return this.viewHash;
      }

      public void bindView(VideoView view) {
          // Only the hashCode is kept, so indexOfView matches views by hashCode.
          viewHash = view.hashCode();
      }

      @Override
      public String toString() {
          return String.format("log\nPlayer: %d\n ->vdc: %d\n ->idx: %d\n ->url: %s", player.hashCode(), viewHash, index, url);
      }
  }

  /**
   * Ids of the current, previous and next entries, where -1 means none.
   */
  public class PlayerIndexes {
      public int currentIndex = -1;
      public int previousIndex = -1;
      public int nextIndex = -1;
  }

  @Override
  public void initialize(Context context, Looper looper) {
      // Must run before prepare, addListener or getCurrentPlayer, because listeners and indexes
      // are created here. A second call adds another entry, resets listeners and points current
      // back at the first entry.
      PlayerEntry entry = new PlayerEntry();
      VideoPlayer2 player = MediaPlayerFactory.create(context, config);
      // The listener captures entry, but it fires only later, after player, index and prepared are
      // filled in below.
      player.addListener(new BaseEntity() {
              @Override
              public void onReady() {
                  super.onReady();

                  entry.prepared = true;
              }
      });

      entry.player = player;
      // The id equals the player's hashCode, and logState relies on this when it looks the entry
      // up by player.hashCode().
      entry.index = entry.player.hashCode();
      entry.prepared = false;
      entries.add(entry);

      listeners = new ArrayList<>();
      indexes = new PlayerIndexes();
      indexes.currentIndex = entries.get(0).index;
  }

  @Override
  public VideoPlayer2.PlayerState getPlayerState() {
      return getCurrentPlayer().getPlayerState();
  }

  @Override
  public void setWakeMode(Context context, int flags) {
      for (PlayerEntry entry : entries) {
          entry.player.setWakeMode(context, flags);
      }
  }

  @Override
  public void startPlayback() {
      for (PlayerEntry entry : entries) {
          entry.player.startPlayback();
      }

      playRequested = true;
  }

  @Override
  public void play() {
      getCurrentPlayer().play();
  }

  @Override
  public void measure(Context context, View view, int widthMeasureSpec, int heightMeasureSpec) {
      getCurrentPlayer().measure(context, view, widthMeasureSpec, heightMeasureSpec);
  }

  ///loaded path into one player and then store reference of url
  @Override
  public void setDataSource(Context context, Uri uri, MediaTrack[] mediaTracks, String cacheFilePath) {
      // A URL already held by an entry means a preset player, so the indexes rotate to it.
      // Otherwise the current player loads the URL and its entry is marked unprepared, which sends
      // prepare down the slow path.
      PlayerEntry entry = findEntryByUrl(uri.toString());
      if (entry == null) {
          this.getCurrentPlayer().setDataSource(context, uri, cacheFilePath);
          findEntryByIndex(indexes.currentIndex).prepared = false;
          findEntryByIndex(indexes.currentIndex).url = uri.toString();

          Logger.log("Preset Player", "Use normal player");
      } else {
          switchToPreset(entry);
      }
  }

    // rotates the indexes so that the preset player becomes the current one
    public final void switchToPreset(PlayerEntry entry) {
        // Example with current A, previous P and next N: choosing N makes current N, next P and
        // previous A. The previous branch gives current P, previous N and next A.
        if (entry.index == indexes.nextIndex) {
            Logger.log("Preset Player", "Use preset next player");
            // The outgoing player is paused and loses the shared listeners, so its events stop
            // reaching them. prepare re-adds the listeners to the new current player.
            getCurrentPlayer().pause();

            for (BaseEntity listener: listeners) {
                getCurrentPlayer().removeListener(listener);
            }

            int tmpIndex = indexes.currentIndex;
            indexes.currentIndex = indexes.nextIndex;
            indexes.nextIndex = indexes.previousIndex;
            indexes.previousIndex = tmpIndex;
        } else if (entry.index == indexes.previousIndex) {
            Logger.log("Preset Player", "Use preset previous player");
            getCurrentPlayer().pause();

            for (BaseEntity listener: listeners) {
                getCurrentPlayer().removeListener(listener);
            }

            int tmpIndex = indexes.currentIndex;
            indexes.currentIndex = indexes.previousIndex;
            indexes.previousIndex = indexes.nextIndex;
            indexes.nextIndex = tmpIndex;
        } else {
            // Reached when the entry is the current one itself, so the indexes stay unchanged.
            Logger.log("playerdev4_tag", "NOO");
        }
    }

    public final void logState(VideoPlayer2 player, String label) {
        String logMessage = "addLog2: " + label;
        // The listener removes itself on its first onStart, so each call reports exactly once.
        player.addListener(new BaseEntity() {
                @Override
                public void onStart() {
                    super.onStart();

                    for (BaseEntity listener: listeners) {
                        listener.onUrlChanged(findEntryByIndex(player.hashCode()).url);
                    }
                    player.removeListener(this);
                }
        });
    }

    /**
     * Returns the id of the entry whose view hash matches, or -1; a null view always gives -1.
     */
    public final int indexOfView(VideoView view) {
        for (PlayerEntry entry: entries) {
            if (view != null && entry.getViewHash() == view.hashCode()) {
                return entry.index;
            }
        }

        return -1;
    }

  public void attachView(Context context, VideoView view) {
      if (view == null) {
          return;
      }

      // A view that is already bound keeps its player and gets no second one.
      if (indexOfView(view) >= 0) {
          return;
      }

      // The entry created by initialize is reused for the first view as long as it is unbound
      // (viewHash 0).
      if (entries.size() == 1 && entries.get(0).getViewHash() == 0) {
          view.setPlaybackControlView(null);
          view.setPlayer(entries.get(0).player);
          entries.get(0).bindView(view);

          // A view attached after startPlayback starts playback on its player right away.
          if (playRequested) {
              entries.get(0).player.startPlayback();
          }

          if (volume >= 0) {
              entries.get(0).player.setVolume(volume);
          }
      } else {
          // Every further view gets its own new pooled player. It is built like the one in
          // initialize but is not made current.
          PlayerEntry entry = new PlayerEntry();
          VideoPlayer2 player = MediaPlayerFactory.create(context, config);
          player.addListener(new BaseEntity() {
                  @Override
                  public void onReady() {
                      super.onReady();

                      entry.prepared = true;
                  }
              });

          entry.player = player;
          entry.index = entry.player.hashCode();
          entry.prepared = false;
          entry.bindView(view);
          entries.add(entry);

          view.setPlaybackControlView(null);
          view.setPlayer(entry.player);

          if (playRequested) {
              player.startPlayback();
          }

          if (volume >= 0) {
              player.setVolume(volume);
          }
      }
  }
}
