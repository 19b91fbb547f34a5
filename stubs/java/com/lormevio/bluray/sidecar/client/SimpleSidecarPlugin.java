/*
 * Stand-in for the companion-device client library, which cannot be had here. There is no
 * companion device: register, remove and close only keep track of the client registered under
 * the plugin's name, and say so on System.out.
 */
package com.lormevio.bluray.sidecar.client;

import com.lormevio.bluray.msg.MessageQueue;

import java.util.HashMap;

import javax.tv.xlet.XletContext;

public abstract class SimpleSidecarPlugin implements BasicSidecarPlugin {
   private static final HashMap clients = new HashMap();
   private final BasicSidecarClient client;
   private final String name;

   public SimpleSidecarPlugin(XletContext context, BasicSidecarClient client, MessageQueue queue, String name) {
      this.client = client;
      this.name = name;
   }

   public abstract void onTopMenuPressed();

   public abstract String getPlaylistType(int playlist);

   public void registerClient() {
      synchronized (clients) {
         clients.put(this.name, this.client);
      }

      System.out.println("SidecarPlugin: registered client " + this.client.getClass().getName() + " as " + this.name + " with " + this.client.getInteractiveTitleConfigs().length + " title configs");
   }

   public void removeClient() {
      synchronized (clients) {
         if (clients.get(this.name) == this.client) {
            clients.remove(this.name);
         }
      }

      System.out.println("SidecarPlugin: removed client " + this.name);
   }

   public void close() {
      this.removeClient();
      System.out.println("SidecarPlugin: closed " + this.name);
   }
}
