/*
 * Contract for remote playback on a UPnP renderer: each call targets one cybergarage Device and
 * covers transport control, seeking, volume, mute and state or duration queries.
 */
package com.torvevo.pandatv.dlna.inter;

import org.cybergarage.upnp.Device;

public interface IController {

	boolean play(Device d,String url);

	boolean pause(Device d);

	boolean stop(Device d);

	String getPositionInfo(Device d);

	boolean seek(Device d,String target);

	boolean setVoice(Device d,int voice);

	boolean setMute(Device d,String desiredMute);

	String getMute(Device d);

	int getVoice(Device d);

	String getTransportState(Device d);

	String getMediaDuration(Device d);

	boolean goon(Device d,String url);

	int getMinVolumeValue(Device d);
	int getMaxVolumeValue(Device d);
}
