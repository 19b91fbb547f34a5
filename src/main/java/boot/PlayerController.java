/*
 * Drives playback of a single JMF Player for Blu-ray playlists through static state that every
 * method shares. initialize or initializeAutostart must run first. They store the xlet context,
 * the player provider and the message queue, and the autostart variant also adopts a player
 * already attached to the service context. attachPlayer walks the player's controls, keeps the
 * ones it needs and registers listener objects built on the message queue. The static on...
 * handlers react to playback events, and most of them drop events unless the stored playlist id
 * matches the one in PSR 6. playPlaylistAtMark tears down the old player, creates a new one and
 * prefetches it; the PrefetchCompleteEvent branch then applies the stored start and stop times and
 * starts playback once.
 */
package boot;

import com.lormevio.bluray.msg.MessageQueue;

import framework.title.TitleChangeProxy;

import java.rmi.NotBoundException;
import java.util.EventObject;

import javax.media.Clock;
import javax.media.ClockStartedError;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.Time;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.SIManager;
import javax.tv.service.Service;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.AudioControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.MediaTimePositionChangedEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.dvb.io.ixc.IxcRegistry;
import org.dvb.media.SubtitleListener;

public final class PlayerController {
   private static Player player;
   private static SubtitlingControl subtitlingControl;
   private static PlaybackControl playbackControl;
   private static PlayListChangeControl playListChangeControl;
   private static AudioControl audioControl;
   private static int playListId;
   private static StateListener stateListener;
   private static PlaybackListener playbackListener;
   private static long startMediaTime;
   private static long stopMediaTime;
   private static boolean prefetchHandled = false;
   private static ControllerListener controllerListener;
   private static AngleControl angleControl;
   private static AngleChangeListener angleChangeListener;
   private static SubtitleListener subtitleListener;
   private static MediaSelectControl mediaSelectControl;
   private static MediaSelectListener mediaSelectListener;
   private static int audioStream = -1;
   private static int subtitleStream = -1;
   private static UOMaskTableControl uoMaskTableControl;
   private static UOMaskTableListener uoMaskTableListener;
   private static XletContext xletContext;
   private static BaseXlet titleHandler;
   private static PlayerProvider playerProvider;
   private static MessageQueue messageQueue;
   private static boolean endOfMedia;
   private static boolean externalPlayer;

   /**
    * Runs initialize, then asks the provider for a player from the xlet context. A player found
    * there is attached as external, so destroyPlayer later only detaches it and never stops,
    * deallocates or releases it. PSR 1 and PSR 2 are cached as the audio and subtitle baseline for
    * syncStreams. stateListener is set only when a player is found; a lookup failure is logged and
    * leaves the controller without a player.
    */
   public static void initializeAutostart(PlayerProvider playerProvider, XletContext xletContext, MessageQueue queue, BaseXlet titleHandler, StateListener listener) {
      initialize(playerProvider, xletContext, queue, titleHandler);

      try {
         Player autostartPlayer = playerProvider.createPlayer(xletContext);
         if (autostartPlayer != null) {
            // The low 16 bits of PSR 6 hold the current playlist id, as getPsrPlayListId reads it
            attachPlayer(autostartPlayer, RegisterAccess.getInstance().getPSR(6) & 0xffff, true);
            stateListener = listener;
            audioStream = PsrReader.readPsr(1);
            subtitleStream = PsrReader.readPsr(2);
            refreshUOMask();
         }
      } catch (ServiceContextException e) {
         DebugSettings.logError(1, "Error finding autostart player", e);
      }
   }

   /**
    * playListId of -1 means no playlist is selected yet. The IXC binding is made only when
    * titleHandler is non-null, which is the same condition terminate checks before unbinding. A
    * bind failure is logged and not rethrown.
    */
   public static void initialize(PlayerProvider playerProvider, XletContext xletContext, MessageQueue queue, BaseXlet titleHandler) {
      playListId = -1;
      PlayerController.xletContext = xletContext;
      PlayerController.playerProvider = playerProvider;
      messageQueue = queue;
      if (titleHandler != null) {
         PlayerController.titleHandler = titleHandler;

         try {
            IxcRegistry.bind(PlayerController.xletContext, getIxcName(), new TitleChangeProxy(queue));
         } catch (Exception e) {
            DebugSettings.logError(1, "", e);
         }
      }

   }

   /**
    * The name is the first xlet argument, falling back to "TitleChangeHandler" when the argument
    * array is empty. A null property throws NullPointerException on args.length, which is caught
    * and also yields the default. bind and unbind both call this method, so they agree on the
    * name.
    */
   private static String getIxcName() {
      try {
         String[] args = (String[])xletContext.getXletProperty("javax.tv.xlet.args");
         return args.length > 0 ? args[0] : "TitleChangeHandler";
      } catch (Exception e) {
         DebugSettings.log(1, "Using default IXC name");
         return "TitleChangeHandler";
      }
   }

   /**
    * With a player present, the playlist is switched through playListChangeControl and no new
    * player is built. When called from playPlaylistAtMark, destroyPlayer has just cleared player,
    * so the else branch runs and the new player is attached as non-external. Every exception is
    * logged, which can leave player null.
    */
   private static void ensurePlayerExists(BDLocator locator) {
      try {
         if (player != null) {
            playListChangeControl.selectPlayList(locator);
         } else {
            MediaLocator mediaLocator = new MediaLocator(locator.toString());
            DebugSettings.log(1, String.valueOf(locator));
            Player newPlayer = playerProvider.createPlayer(mediaLocator);
            DebugSettings.log(1, (new StringBuffer()).append("ensurePlayerExists ").append(newPlayer).toString());
            attachPlayer(newPlayer, locator.getPlayListId(), false);
         }

      } catch (Exception e) {
         DebugSettings.logError(1, "EnsurePlayerExists", e);
      }
   }

   /**
    * New listener instances are built on every attach, and destroyPlayer removes exactly these
    * objects. The controller listener is added last, after all controls have been stored.
    */
   private static void attachPlayer(Player newPlayer, int newPlayListId, boolean external) {
      player = newPlayer;
      externalPlayer = external;
      DebugSettings.logObject(1, "player =", newPlayer);
      playListId = newPlayListId;
      controllerListener = new ControllerEventForwarder(messageQueue);
      playbackListener = new PlaybackEventAdapter(messageQueue);
      angleChangeListener = new AngleChangeForwarder(messageQueue);
      subtitleListener = new SubtitleAdapter(messageQueue);
      mediaSelectListener = new MediaSelectForwarder(messageQueue);
      uoMaskTableListener = new UOMaskEventForwarder(messageQueue);
      Control[] controls = player.getControls();

      // Order in the chain matters. PrimaryAudioControl is tested before the generic AudioControl,
      // and SecondaryAudioControl has its own empty branch. With controls [generic A, primary P],
      // A fills audioControl and then P overwrites it. With [P, A], P is kept and A is skipped
      // because audioControl is already set.
      for(int i = 0; i < controls.length; ++i) {
         if (controls[i] instanceof SubtitlingControl) {
            subtitlingControl = (SubtitlingControl)controls[i];
            subtitlingControl.addSubtitleListener(subtitleListener);
         } else if (controls[i] instanceof PlaybackControl) {
            playbackControl = (PlaybackControl)controls[i];
            playbackControl.addPlaybackControlListener(playbackListener);
            DebugSettings.logObjectPair(1, "Adding playback control listener", playbackControl, playbackListener);
         } else if (controls[i] instanceof PlayListChangeControl) {
            playListChangeControl = (PlayListChangeControl)controls[i];
            DebugSettings.logObject(1, "Playlist",
                            playListChangeControl.getCurrentPlayList());
         } else if (controls[i] instanceof PrimaryAudioControl) {
            audioControl = (AudioControl)controls[i];
         } else if (controls[i] instanceof SecondaryAudioControl) {
            ;
         } else if (controls[i] instanceof AudioControl) {
            if (audioControl == null) {
               audioControl = (AudioControl)controls[i];
            }
         } else if (controls[i] instanceof AngleControl) {
            angleControl = (AngleControl)controls[i];
            angleControl.addAngleChangeListener(angleChangeListener);
         } else if (controls[i] instanceof AWTVideoSizeControl) {
            ;
         } else if (!(controls[i] instanceof PiPControl) || controls[i] instanceof AsynchronousPiPControl) {
            if (controls[i] instanceof PrimaryGainControl) {
               ;
            } else if (controls[i] instanceof SecondaryGainControl) {
               ;
            } else if (controls[i] instanceof AsynchronousPiPControl) {
               ;
            } else if (controls[i] instanceof MediaSelectControl) {
               mediaSelectControl = (MediaSelectControl)controls[i];
               mediaSelectControl.addMediaSelectListener(mediaSelectListener);
            } else if (controls[i] instanceof UOMaskTableControl) {
               uoMaskTableControl = (UOMaskTableControl)controls[i];
               uoMaskTableControl.addUOMaskTableEventListener(uoMaskTableListener);
            }
         }
      }

      player.addControllerListener(controllerListener);
   }

   /**
    * Destroys the player without the onStopping step and unbinds the IXC name only when initialize
    * would have bound it.
    */
   public static void terminate() {
      DebugSettings.log(1, "terminate");
      destroyPlayer(false);
      if (titleHandler != null) {
         try {
            IxcRegistry.unbind(xletContext, getIxcName());
         } catch (NotBoundException e) {
            DebugSettings.logError(1, "", e);
         }
      }

      stateListener = null;
      titleHandler = null;
   }

   /**
    * Listeners are removed before the player is stopped, so the stop produces no further calls
    * into the handlers. stoppingEventFirst runs fireOnStopping while player and its state are
    * still set.
    */
   private static void destroyPlayer(boolean stoppingEventFirst) {
      DebugSettings.logObjectBool(1, "destroyPlayerWithStoppingNotification", player, stoppingEventFirst);
      if (player != null) {
         if (stoppingEventFirst) {
            DebugSettings.log(1, "fireOnStopping");
            fireOnStopping();
         }

         if (mediaSelectControl != null) {
            mediaSelectControl.removeMediaSelectListener(mediaSelectListener);
         }

         if (uoMaskTableControl != null) {
            uoMaskTableControl.removeUOMaskTableEventListener(uoMaskTableListener);
         }

         subtitlingControl.removeSubtitleListener(subtitleListener);
         angleControl.removeAngleChangeListener(angleChangeListener);
         playbackControl.removePlaybackControlListener(playbackListener);
         DebugSettings.logObjectPair(1, "Removing playback control listener", playbackControl, playbackListener);
         player.removeControllerListener(controllerListener);
         // a player taken over from the service context is not ours to release
         if (!externalPlayer) {
            player.stop();

            try {
               // deallocate throws ClockStartedError if the clock is still started. The error is
               // swallowed so that releasePlayer still runs.
               player.deallocate();
            } catch (ClockStartedError e) {
               ;
            }

            playerProvider.releasePlayer(player);
         }

         // After this reset, getPsrPlayListId returns the stored -1 rather than reading PSR 6.
         player = null;
         externalPlayer = false;
         DebugSettings.log(1, "player = null");
         playListChangeControl = null;
         audioControl = null;
         playListId = -1;
         stateListener = null;
      }

   }

   public static void stop() {
      stopPlayer(true);
   }

   /**
    * notifyOnStopping false lets a caller stop playback without the onStopping step; stop always
    * passes true.
    */
   static void stopPlayer(boolean notifyOnStopping) {
      DebugSettings.log(1, "Stop");
      if (player != null) {
         if (notifyOnStopping) {
            fireOnStopping();
         }

         player.stop();
         DebugSettings.logLong(1, "stop returned", getPlayerState());
      }
   }

   static void fireOnStopping() {
      DebugSettings.logLong(1, "firing onStopping getState", getPlayerState());
      if (!endOfMedia && player != null) {
         return;
      }

   }

   /**
    * Reports Controller.Unrealized when there is no player, so the log calls always receive a
    * valid state constant.
    */
   private static int getPlayerState() {
      return player == null ? Controller.Unrealized : player.getState();
   }

   /**
    * Builds a locator holding only the title number, resolves it through SIManager and starts it
    * on this xlet's service context as a TitleContext. Any failure, including a failed cast, is
    * logged and not rethrown.
    */
   public static void jumpTitle(int titleNo) {
      try {
         DebugSettings.logLong(1, "jumpTitle", titleNo);

         Service siService = SIManager.createInstance().getService(new BDLocator((String)null, titleNo, -1));

         Title title = (Title)siService;
         ServiceContext sc = ServiceContextFactory.getInstance().getServiceContext(xletContext);
         TitleContext selector = (TitleContext)sc;
         selector.start(title, true);
      } catch (Exception e) {
         DebugSettings.logError(1, "", e);
      }

   }

   /**
    * Time(long) takes nanoseconds, so mediaTime must be in nanoseconds. Errors such as a null
    * player are logged.
    */
   private static void setMediaTime(long mediaTime) {
      try {
         DebugSettings.logLong(1, "setMediaTime", mediaTime);
         player.setMediaTime(new Time(mediaTime));
      } catch (Exception e) {
         DebugSettings.logError(1, "", e);
      }

   }

   /**
    * stateListener is assigned after destroyPlayer because destroyPlayer clears it. Streams of -1
    * keep syncStreams inactive until a StartEvent reads PSR 1 and PSR 2 again. Start and stop
    * times of -1 mean none, so the PrefetchCompleteEvent branch skips setMediaTime and uses
    * Clock.RESET for the stop time. prefetchHandled is cleared so that the next
    * PrefetchCompleteEvent starts playback. If no player could be created, prefetch throws
    * NullPointerException and the exception is logged.
    */
   public static void playPlaylistAtMark(final int playlistId, int mark, StateListener listener) {
      DebugSettings.logLongPair(1, "playPlaylistAtMark", playlistId, mark);

      try {
         destroyPlayer(true);
         ensurePlayerExists(new BDLocator((String)null, -1, playlistId, -1, mark, null));
         subtitleStream = audioStream = -1;
         playListId = playlistId;
         stateListener = listener;
         startMediaTime = -1L;
         stopMediaTime = -1L;
         prefetchHandled = false;
         DebugSettings.log(1, "prefetch player");
         player.prefetch();
      } catch (Exception e) {
         DebugSettings.logError(1, "", e);
      }

   }

   public static int getPlayListIdValue() {
      return playListId;
   }

   public static void onTitleDestroyed(int titleNo) {
      DebugSettings.logLong(1, "titleDestroyed", titleNo);
      destroyPlayer(true);
   }

   public static void onTitleStarted(int titleNo) {
      DebugSettings.logLong(1, "titleStarted", titleNo);
   }

   /**
    * Runs only when a listener exists and both cached streams are valid, which is not the case
    * between EndOfMediaEvent or playPlaylistAtMark and the next StartEvent. Example: cached audio
    * 1 and PSR 1 now 2 sets audioStream to 2; an unchanged subtitle PSR leaves subtitleStream
    * alone.
    */
   private static void syncStreams() {
      if (stateListener != null && audioStream != -1 && subtitleStream != -1) {
         int currentAudio = PsrReader.readPsr(1);
         if (audioStream != currentAudio) {
            audioControl.getCurrentStreamNumber();
            audioStream = currentAudio;
         }

         int currentSubtitle;
         if ((currentSubtitle = PsrReader.readPsr(2)) != subtitleStream) {
            subtitlingControl.getCurrentStreamNumber();
            subtitlingControl.isSubtitlingOn();
            subtitleStream = currentSubtitle;
         }

      }
   }

   /**
    * With a player, the playlist id is the low 16 bits of PSR 6; for example a register value of
    * 0x00010005 yields 5. Without a player the stored id is returned, so the equality checks in
    * the handlers compare playListId with itself.
    */
   public static int getPsrPlayListId() {
      return player == null ? playListId : RegisterAccess.getInstance().getPSR(6) & 0xffff;
   }

   /**
    * Returns null when the player has no UO mask control.
    */
   private static boolean[] refreshUOMask() {
      return uoMaskTableControl != null ? uoMaskTableControl.getMaskedUOTable() : null;
   }

   /**
    * Returns the first service content handler that is a Player, or null when the context has
    * none.
    */
   public static Player findServicePlayer(XletContext ctx) throws ServiceContextException {
      ServiceContext sc = ServiceContextFactory.getInstance().getServiceContext(ctx);
      ServiceContentHandler[] handlers = sc.getServiceContentHandlers();

      for(int i = 0; i < handlers.length; ++i) {
         if (handlers[i] instanceof Player) {
            return (Player)handlers[i];
         }
      }

      return null;
   }

   /**
    * Events from any controller other than the current player, such as one already detached, are
    * dropped first.
    */
   static void onControllerEvent(ControllerEvent event) {
      if (event.getSourceController() != player) {
         ;
      } else if (event instanceof MediaTimePositionChangedEvent) {
         if (playListId != getPsrPlayListId()) {
            ;
         }
      } else if (event instanceof StartEvent) {
         // endOfMedia is cleared on every start. Only for the current playlist is the listener
         // notified and the stream baseline re-read from PSR 1 and PSR 2.
         endOfMedia = false;
         if (playListId == getPsrPlayListId()) {
            if (stateListener != null) {
               stateListener.onStart();
            }

            audioStream = PsrReader.readPsr(1);
            subtitleStream = PsrReader.readPsr(2);
            refreshUOMask();
         }
      } else if (event instanceof EndOfMediaEvent) {
         // Invalidating both cached streams stops syncStreams from acting until playback starts
         // again.
         endOfMedia = true;
         audioStream = subtitleStream = -1;
         if (playListId == getPsrPlayListId() && stateListener != null) {
            stateListener.onStop();
         }
      } else if (event instanceof StopAtTimeEvent) {
         if (playListId != getPsrPlayListId()) {
            ;
         }
      } else if (event instanceof DataStarvedEvent) {
         if (playListId != getPsrPlayListId()) {
            ;
         }
      } else if (event instanceof PrefetchCompleteEvent) {
         // prefetchHandled makes this a one-shot start for each playPlaylistAtMark call, so a
         // later PrefetchCompleteEvent does not restart the player. The media time is set before
         // the stop time and before start, and both stored times are cleared afterwards.
         if (!prefetchHandled) {
            prefetchHandled = true;
            if (startMediaTime >= 0L) {
               setMediaTime(startMediaTime);
            }

            if (stopMediaTime >= 0L) {
               player.setStopTime(new Time(stopMediaTime));
            } else {
               // Clock.RESET clears any stop time left over from earlier playback.
               player.setStopTime(Clock.RESET);
            }

            startMediaTime = -1L;
            stopMediaTime = -1L;
            DebugSettings.log(1, "start player");
            player.start();
         }
      } else if (event instanceof RateChangeEvent) {
         if (playListId != getPsrPlayListId()) {
            ;
         }
      } else if (event instanceof ResourceWithdrawnEvent) {
         if (playListId != getPsrPlayListId()) {
            ;
         }
      } else if (event instanceof DurationUpdateEvent) {
         DurationUpdateEvent dur = (DurationUpdateEvent)event;
         if (playListId == getPsrPlayListId() && stateListener != null) {
            dur.getDuration().getNanoseconds();
         }
      } else if (event instanceof MediaPresentedEvent && playListId != getPsrPlayListId()) {
         ;
      }

   }

   /**
    * Passes the mark number to the listener only while the player is still on the playlist set by
    * playPlaylistAtMark or autostart.
    */
   static void onPlaybackMark(PlaybackMarkEvent event) {
      if (playListId == getPsrPlayListId() && stateListener != null) {
         stateListener.onProgress(event.getMark());
      }

   }

   static void onPlayItem(PlaybackPlayItemEvent event) {
      if (playListId == getPsrPlayListId() && stateListener != null) {
         event.getPlayItem();
      }

   }

   static void onAngleChange(AngleChangeEvent event) {
      if (playListId == getPsrPlayListId() && stateListener != null) {
         event.getAngle();
      }

   }

   /**
    * Only events from the cached subtitling control trigger a stream resync.
    */
   static void onSubtitleEvent(EventObject event) {
      if (event.getSource() == subtitlingControl) {
         syncStreams();
      }

   }

   /**
    * The event source is compared with the player itself, not with mediaSelectControl.
    */
   static void onMediaSelect(MediaSelectEvent event) {
      if (event.getSource() == player) {
         syncStreams();
      }

   }

   static void onUOMaskChanged() {
      if (uoMaskTableControl != null) {
         refreshUOMask();
      }

   }

   /**
    * Masked user operations are only logged and change no state.
    */
   static void onUOMasked(UOMaskedEvent event) {
      DebugSettings.logLong(1, "uo masked:", event.getUOMaskPosition());
   }
}
