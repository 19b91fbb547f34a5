/*
 * Holds a map from feature id to FeatureAvailabilityStatus. load first fills the map from a cache
 * file and then asks the server, whose entries replace cached ones that have the same id.
 * applyGprs writes each known feature as 1 or 0 into a player general-purpose register. clear
 * drops the host and the map.
 */
package boot;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.bluray.system.RegisterAccess;

public final class FeatureAvailability {
	/**
	 * Static, so all instances share one cache path.
	 */
	private static File cacheFile = new File(BdEnvironment.getVfsPath(new String[]{"BDMV", "JAR", "88888", "facache.dat"}));
	private String host;
	private String featureUrl;
	private HttpHeaders headers;
	private HashMap features;

	public FeatureAvailability(String host, HttpHeaders headers) {
		this.host = host;
		this.headers = headers;
		this.features = new HashMap();
		// The simulator uses http and a player uses https; the service path is the same for both.
		if (BdEnvironment.isSimulator()) {
			this.featureUrl = new StringBuffer().append("http://").append(host).append("/BDLiveServices/service.asmx/FeatureData").toString();
		} else {
			this.featureUrl = new StringBuffer().append("https://").append(host).append("/BDLiveServices/service.asmx/FeatureData").toString();
		}

	}

	public final void load(long timeout) {
		if (cacheFile != null && cacheFile.exists()) {
			InputStream fileInStream = null;
			DataInputStream dataInStream = null;

			try {
				fileInStream = new FileInputStream(cacheFile);
				dataInStream = new DataInputStream(fileInStream);
				// The file holds an int count followed by that many entries; a bad count or a
				// truncated file ends the loop at the first entry whose id cannot be read.
				int count = dataInStream.readInt();

				for (int i = 0; i < count; ++i) {
					try {
						FeatureAvailabilityStatus featureStatus = FeatureAvailabilityStatus.read(dataInStream);
						if (featureStatus.id == null) {
							break;
						}
						this.features.put(featureStatus.id, featureStatus);
					} catch (Exception e) {
						// an unreadable entry is skipped
					}
				}
			} catch (Exception e) {
				DebugLog.getInstance().logError(new StringBuffer().append("Exception in FeatureAvailability.loadCachedFA: ").append(cacheFile.getAbsolutePath()).toString(), e);
			} finally {
				try {
					if (fileInStream != null) {
						fileInStream.close();
					}

					if (dataInStream != null) {
						dataInStream.close();
					}
				} catch (Exception e) {
					DebugLog.getInstance().logError(new StringBuffer().append("FeatureAvailability.loadFromFile : Unable to close InputStreams ").append(cacheFile.getAbsolutePath()).toString(), e);
				}

			}
		} else {
			DebugLog.getInstance().logMessage("No cached Feature Availability response");
		}

		// The server is asked whether or not a cache file was read.
		this.loadFromServer(timeout);
	}

	/**
	 * An id not in the map gives null. After clear() the map is null, so the exception path
	 * returns a fresh default status instead.
	 */
	public final FeatureAvailabilityStatus getFeature(String feature) {
		try {
			return (FeatureAvailabilityStatus) this.features.get(feature);
		} catch (Exception e) {
			return new FeatureAvailabilityStatus();
		}
	}

	private void loadFromServer(long timeout) {
		DebugLog.getInstance().logMessage("FeatureAvailability.loadServerFA");

		try {
			// With no host no request is sent, but the finally block still runs.
			if (this.host != null) {
				DiscFeatureParser parser = new DiscFeatureParser();
				FeatureRequest request = new FeatureAvailabilityRequest(this.featureUrl, this.headers, timeout);
				request.sendRequest(parser);
				FeatureAvailabilityStatus[] statuses = parser.getFeatures();
				if (statuses != null) {
					for (int i = 0; i < statuses.length; ++i) {
						// A server entry replaces any cached entry with the same id.
						this.features.put(statuses[i].id, statuses[i]);
						DebugLog.getInstance().logMessage(new StringBuffer().append("Added feature to map: ").append(statuses[i].id).append(" : ").append(statuses[i].description).toString());
					}
				}
			}
		} catch (Exception e) {
			DebugLog.getInstance().logError("FeatureAvailability.updateFAStatusFromServer : Exception", e);
			return;
		} finally {
			// Runs after every server attempt, whether it succeeded, failed or was skipped.
			BootContext.destroy();
		}
	}

	public final void applyGprs() {
		// Takes the map values into an array before the register writes.
		FeatureAvailabilityStatus[] status = new FeatureAvailabilityStatus[this.features.size()];
		Iterator iterator = this.features.values().iterator();
		int index = 0;

		while (iterator.hasNext()) {
			status[index] = (FeatureAvailabilityStatus) iterator.next();
			index++;
		}

		for (int i = 0; i < status.length; ++i) {
			try {
				FeatureAvailabilityStatus entry = status[i];
				String featureId = entry.id;
				int gpr;
				// PreRoll goes to 1200, PocketBlu to 1201 and PBDigitalCopy to 1202. Any other id
				// throws BootstrapException, and the catch below drops it, so that feature sets no
				// register.
				if ("PocketBlu".equals(featureId)) {
					gpr = 1201;
				} else if ("PBDigitalCopy".equals(featureId)) {
					gpr = 1202;
				} else {
					if (!"PreRoll".equals(featureId)) {
						throw new BootstrapException(this, new StringBuffer().append("Unable to find matching GPR for field: ").append(featureId).toString());
					}

					gpr = 1200;
				}

				// An available feature writes 1 and an unavailable one writes 0.
				int value = status[i].isAvailable() ? 1 : 0;
				RegisterAccess.getInstance().setGPR(gpr, value);
			} catch (Exception e) {
				// features without a matching GPR are skipped
			}
		}

	}

	public final void clear() {
		this.host = null;
		if (this.features != null) {
			this.features.clear();
			this.features = null;
		}

	}
}
