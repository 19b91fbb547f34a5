/*
 * Stand-in for the companion-device client library: a plugin's registration of its client.
 */
package com.lormevio.bluray.sidecar.client;

public interface BasicSidecarPlugin {
   void registerClient();

   void removeClient();

   void close();
}
