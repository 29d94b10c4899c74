/*
 * Implements IController by looking up a UPnP action on one of the renderer's two services,
 * filling in its input arguments, posting it and reading its output arguments. Every public method
 * follows that path through getAction and post, and a missing device, service or action ends it
 * before anything is sent. play sends SetAVTransportURI and then Play, while goon first asks
 * GetMediaInfo which URL the renderer holds. The volume bounds are read from the Volume state
 * variable without posting any action.
 */
package com.torvevo.pandatv.dlna.engine;

import android.text.TextUtils;

import com.torvevo.pandatv.dlna.inter.IController;
import com.torvevo.pandatv.dlna.util.LogUtil;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.AllowedValueRange;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.StateVariable;

/**
 * Controls a renderer through its UPnP AVTransport and RenderingControl services (instance 0,
 * channel Master). Every call sends a control action over the network and blocks until the answer,
 * so it must not run on the UI thread. Failures are logged and reported as false, null or -1.
 */
public class MultiPointController implements IController {
    private static final String TAG = "MultiPointController";
    private static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final String INSTANCE_ID = "0";
    private static final String CHANNEL = "Master";
    /**
     * These bounds are used when the renderer describes no Volume range or a bound that does not
     * parse as an integer.
     */
    private static final int DEFAULT_MIN_VOLUME = 0;
    private static final int DEFAULT_MAX_VOLUME = 100;

    /**
     * Sends the URL to the renderer and starts it.
     */
    @Override
    public boolean play(Device d, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Play is sent only after SetAVTransportURI succeeds, so a rejected URL never restarts
        // whatever the renderer held before.
        Action setUri = getAction(d, AVTRANSPORT, "SetAVTransportURI");
        if (setUri == null) {
            return false;
        }
        setUri.setArgumentValue("InstanceID", INSTANCE_ID);
        setUri.setArgumentValue("CurrentURI", url);
        // No DIDL-Lite metadata is sent, only the URL itself.
        setUri.setArgumentValue("CurrentURIMetaData", "");
        if (!post(setUri)) {
            return false;
        }
        return startPlay(d);
    }

    /**
     * Resumes playback. When the renderer holds another URL (or none), url is sent first.
     */
    @Override
    public boolean goon(Device d, String url) {
        Action info = getAction(d, AVTRANSPORT, "GetMediaInfo");
        if (info == null) {
            return false;
        }
        info.setArgumentValue("InstanceID", INSTANCE_ID);
        // A successful post fills the action's output arguments, which is where CurrentURI is read
        // from next.
        if (!post(info)) {
            return false;
        }
        // Example: with a.mp4 loaded, goon(d, "b.mp4") runs play and sends SetAVTransportURI plus
        // Play, while goon(d, "a.mp4") sends only Play. An empty url skips the check and resumes
        // what is loaded. A null CurrentURI never equals url, so url is sent.
        if (!TextUtils.isEmpty(url) && !url.equals(info.getArgumentValue("CurrentURI"))) {
            return play(d, url);
        }
        return startPlay(d);
    }

    @Override
    public boolean pause(Device d) {
        return postInstanceAction(d, "Pause");
    }

    @Override
    public boolean stop(Device d) {
        return postInstanceAction(d, "Stop");
    }

    /**
     * The playing position as hh:mm:ss, or null.
     */
    @Override
    public String getPositionInfo(Device d) {
        Action action = getAction(d, AVTRANSPORT, "GetPositionInfo");
        if (action == null) {
            return null;
        }
        action.setArgumentValue("InstanceID", INSTANCE_ID);
        // RelTime is read only after a successful post, because only then does it hold the
        // renderer's answer.
        return post(action) ? action.getArgumentValue("RelTime") : null;
    }

    /**
     * Seeks to target, a time hh:mm:ss from the start of the media.
     */
    @Override
    public boolean seek(Device d, String target) {
        Action action = getAction(d, AVTRANSPORT, "Seek");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", INSTANCE_ID);
        // REL_TIME makes Target a time relative to the start of the current track.
        action.setArgumentValue("Unit", "REL_TIME");
        action.setArgumentValue("Target", target);
        return post(action);
    }

    @Override
    public boolean setVoice(Device d, int voice) {
        Action action = getAction(d, RENDERING_CONTROL, "SetVolume");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", INSTANCE_ID);
        action.setArgumentValue("Channel", CHANNEL);
        // The value is sent as given, with no check against getMinVolumeValue or
        // getMaxVolumeValue, so callers keep it in that range.
        action.setArgumentValue("DesiredVolume", voice);
        return post(action);
    }

    /**
     * desiredMute is "1" to mute and "0" to unmute.
     */
    @Override
    public boolean setMute(Device d, String desiredMute) {
        Action action = getAction(d, RENDERING_CONTROL, "SetMute");
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", INSTANCE_ID);
        action.setArgumentValue("Channel", CHANNEL);
        action.setArgumentValue("DesiredMute", desiredMute);
        return post(action);
    }

    /**
     * "1" when muted, "0" when not, null on failure.
     */
    @Override
    public String getMute(Device d) {
        Action action = getAction(d, RENDERING_CONTROL, "GetMute");
        if (action == null) {
            return null;
        }
        action.setArgumentValue("InstanceID", INSTANCE_ID);
        action.setArgumentValue("Channel", CHANNEL);
        return post(action) ? action.getArgumentValue("CurrentMute") : null;
    }

    /**
     * The volume, or -1 on failure.
     */
    @Override
    public int getVoice(Device d) {
        Action action = getAction(d, RENDERING_CONTROL, "GetVolume");
        if (action == null) {
            return -1;
        }
        action.setArgumentValue("InstanceID", INSTANCE_ID);
        action.setArgumentValue("Channel", CHANNEL);
        if (!post(action)) {
            return -1;
        }
        // A missing CurrentVolume also ends here, since Integer.parseInt throws
        // NumberFormatException for null as well as for non-numeric text.
        try {
            return Integer.parseInt(action.getArgumentValue("CurrentVolume"));
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "bad volume " + action.getArgumentValue("CurrentVolume"));
            return -1;
        }
    }

    /**
     * The transport state (e.g. PLAYING, PAUSED_PLAYBACK, STOPPED), or null.
     */
    @Override
    public String getTransportState(Device d) {
        Action action = getAction(d, AVTRANSPORT, "GetTransportInfo");
        if (action == null) {
            return null;
        }
        action.setArgumentValue("InstanceID", INSTANCE_ID);
        return post(action) ? action.getArgumentValue("CurrentTransportState") : null;
    }

    /**
     * The duration of the current media as hh:mm:ss, or null.
     */
    @Override
    public String getMediaDuration(Device d) {
        Action action = getAction(d, AVTRANSPORT, "GetMediaInfo");
        if (action == null) {
            return null;
        }
        action.setArgumentValue("InstanceID", INSTANCE_ID);
        return post(action) ? action.getArgumentValue("MediaDuration") : null;
    }

    @Override
    public int getMinVolumeValue(Device d) {
        AllowedValueRange range = getVolumeRange(d);
        // Example: a range with minimum "0" gives 0, an unparsable minimum falls back to 0, and no
        // range at all gives 0 as well.
        return range == null ? DEFAULT_MIN_VOLUME : parseInt(range.getMinimum(), DEFAULT_MIN_VOLUME);
    }

    @Override
    public int getMaxVolumeValue(Device d) {
        AllowedValueRange range = getVolumeRange(d);
        // Example: a maximum of "64" gives 64, while no range or an unparsable maximum gives 100.
        return range == null ? DEFAULT_MAX_VOLUME : parseInt(range.getMaximum(), DEFAULT_MAX_VOLUME);
    }

    private boolean startPlay(Device d) {
        Action play = getAction(d, AVTRANSPORT, "Play");
        if (play == null) {
            return false;
        }
        play.setArgumentValue("InstanceID", INSTANCE_ID);
        // Speed "1" asks for playback at normal forward speed.
        play.setArgumentValue("Speed", "1");
        return post(play);
    }

    /**
     * Serves the AVTransport actions whose only input is InstanceID, here Pause and Stop.
     */
    private boolean postInstanceAction(Device d, String name) {
        Action action = getAction(d, AVTRANSPORT, name);
        if (action == null) {
            return false;
        }
        action.setArgumentValue("InstanceID", INSTANCE_ID);
        return post(action);
    }

    /**
     * Returns null for a null device, a missing service or a missing action. Only the last two are
     * logged, with the device's friendly name.
     */
    private Action getAction(Device d, String serviceType, String name) {
        if (d == null) {
            return null;
        }
        Service service = d.getService(serviceType);
        if (service == null) {
            LogUtil.e(TAG, d.getFriendlyName() + " has no " + serviceType);
            return null;
        }
        Action action = service.getAction(name);
        if (action == null) {
            LogUtil.e(TAG, d.getFriendlyName() + " has no action " + name);
        }
        return action;
    }

    /**
     * postControlAction reports whether the renderer answered with success. On failure, the status
     * code and description that the UPnP stack recorded for this action are logged.
     */
    private boolean post(Action action) {
        boolean ok = action.postControlAction();
        if (!ok) {
            LogUtil.e(TAG, action.getName() + " failed: " + action.getStatus().getCode() + " "
                    + action.getStatus().getDescription());
        }
        return ok;
    }

    /**
     * Each step tolerates a missing piece and yields null, which the callers turn into the default
     * bounds.
     */
    private AllowedValueRange getVolumeRange(Device d) {
        Service service = d == null ? null : d.getService(RENDERING_CONTROL);
        StateVariable volume = service == null ? null : service.getStateVariable("Volume");
        return volume == null ? null : volume.getAllowedValueRange();
    }

    /**
     * A null value also throws NumberFormatException, so it falls back to defaultValue too.
     */
    private int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
