/*
 * Stand-in for the BD+ content-protection library that ships on discs, which cannot be had here.
 * It holds only the members the xlets call. Whether authentication is required comes from the
 * player's own BD+ status register (org.bluray.bdplus.Status); players are created and released
 * through javax.media.Manager. It never reports a check passed that the player did not pass.
 */
package com.macrovision.bdplus;

import java.io.IOException;
import java.util.HashMap;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.bdplus.Status;

public final class MVComm {
   private static final HashMap byContext = new HashMap();
   private final Xlet xlet;
   private boolean started;

   private MVComm(Xlet xlet) {
      this.xlet = xlet;
   }

   /**
    * Attaches the library to an xlet; lookup finds it again by the xlet's context.
    */
   public static MVComm initXlet(Xlet xlet, XletContext context) {
      synchronized (byContext) {
         MVComm comm = new MVComm(xlet);
         byContext.put(context, comm);
         return comm;
      }
   }

   public static MVComm lookup(XletContext context) {
      synchronized (byContext) {
         return (MVComm) byContext.get(context);
      }
   }

   public void startXlet() {
      this.started = true;
   }

   public void pauseXlet() {
      this.started = false;
   }

   public void destroyXlet(boolean unconditional) {
      this.started = false;
      synchronized (byContext) {
         byContext.values().remove(this);
      }
   }

   public Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException {
      return Manager.createPlayer(locator);
   }

   public void destroyPlayer(Player player) {
      player.close();
   }

   /**
    * True while the player's BD+ status register is not clear.
    */
   public boolean isAuthRequired() {
      return Status.getInstance().get() != 0;
   }

   public String toString() {
      return "MVComm[" + this.xlet.getClass().getName() + (this.started ? ",started]" : "]");
   }
}
