/*
 * Stand-in for the companion-device client library: what the xlet tells the companion device.
 */
package com.lormevio.bluray.sidecar.client;

import com.lormevio.bluray.sidecar.InteractiveTitleConfig;

public interface BasicSidecarClient {
   long[] getChapterMarks(int playlist);

   InteractiveTitleConfig[] getInteractiveTitleConfigs();
}
