// Stand-in for a DLNA media renderer on the network (a TV), as the stand-in ControlPoint finds it. It has the
// AVTransport and RenderingControl services and keeps the state it is sent: the transport URI, the transport state
// (NO_MEDIA_PRESENT, STOPPED, PLAYING, PAUSED_PLAYBACK), the last seek target, the volume (0-100) and mute. The play
// position advances with SystemClock.uptimeMillis() while playing. The media duration is unknown (00:00:00) unless
// the Java system property "upnp.media.duration" (hh:mm:ss) is set when a URI is sent; with a known duration playback
// stops at its end.
package org.cybergarage.upnp;

import android.os.SystemClock;

import org.cybergarage.upnp.control.ActionListener;

import java.util.Locale;
import java.util.UUID;

/**
 * Keeps one playback state per renderer and answers each control action sent to it by reading or
 * changing that state under the object lock. Every action must carry InstanceID 0, and an ended
 * medium is stopped before the action is handled. Errors come back as UPnP AV status codes on the
 * Action.
 */
public class MediaRenderer extends Device implements ActionListener {
    public static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";
    public static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    public static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";
    public static final String PROP_MEDIA_DURATION = "upnp.media.duration";

    public static final String NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";
    public static final String STOPPED = "STOPPED";
    public static final String PLAYING = "PLAYING";
    public static final String PAUSED_PLAYBACK = "PAUSED_PLAYBACK";

    private static final int MIN_VOLUME = 0;
    private static final int MAX_VOLUME = 100;
    private static final String UNKNOWN_TIME = "00:00:00";
    private static final String MAX_COUNT = "2147483647";

    // UPnP AV error codes
    private static final int TRANSITION_NOT_AVAILABLE = 701;
    private static final int SEEK_MODE_NOT_SUPPORTED = 710;
    private static final int ILLEGAL_SEEK_TARGET = 711;
    private static final int INVALID_INSTANCE_ID = 718;

    private String transportURI = "";
    private String transportURIMetaData = "";
    private String transportState = NO_MEDIA_PRESENT;
    private String seekTarget;
    private long durationMillis;
    /** Position when the state last changed, and the uptime it changed at. */
    private long positionMillis;
    private long positionUptime;
    private int volume = 50;
    private boolean mute;

    public MediaRenderer(String friendlyName) {
        super(DEVICE_TYPE, friendlyName, "uuid:" + UUID.nameUUIDFromBytes(("renderer:" + friendlyName).getBytes()));
        Service avTransport = new Service(AVTRANSPORT, "urn:upnp-org:serviceId:AVTransport");
        avTransport.addAction("SetAVTransportURI", new String[]{"InstanceID", "CurrentURI", "CurrentURIMetaData"},
                new String[0]);
        avTransport.addAction("Play", new String[]{"InstanceID", "Speed"}, new String[0]);
        avTransport.addAction("Pause", new String[]{"InstanceID"}, new String[0]);
        avTransport.addAction("Stop", new String[]{"InstanceID"}, new String[0]);
        avTransport.addAction("Seek", new String[]{"InstanceID", "Unit", "Target"}, new String[0]);
        avTransport.addAction("GetTransportInfo", new String[]{"InstanceID"},
                new String[]{"CurrentTransportState", "CurrentTransportStatus", "CurrentSpeed"});
        avTransport.addAction("GetPositionInfo", new String[]{"InstanceID"},
                new String[]{"Track", "TrackDuration", "TrackMetaData", "TrackURI", "RelTime", "AbsTime", "RelCount",
                        "AbsCount"});
        avTransport.addAction("GetMediaInfo", new String[]{"InstanceID"},
                new String[]{"NrTracks", "MediaDuration", "CurrentURI", "CurrentURIMetaData", "NextURI",
                        "NextURIMetaData", "PlayMedium", "RecordMedium", "WriteStatus"});
        addService(avTransport);

        Service renderingControl = new Service(RENDERING_CONTROL, "urn:upnp-org:serviceId:RenderingControl");
        renderingControl.addAction("SetVolume", new String[]{"InstanceID", "Channel", "DesiredVolume"}, new String[0]);
        renderingControl.addAction("GetVolume", new String[]{"InstanceID", "Channel"}, new String[]{"CurrentVolume"});
        renderingControl.addAction("SetMute", new String[]{"InstanceID", "Channel", "DesiredMute"}, new String[0]);
        renderingControl.addAction("GetMute", new String[]{"InstanceID", "Channel"}, new String[]{"CurrentMute"});
        renderingControl.addStateVariable(new StateVariable("Volume",
                new AllowedValueRange(Integer.toString(MIN_VOLUME), Integer.toString(MAX_VOLUME))));
        addService(renderingControl);

        setActionListener(this);
    }

    public synchronized String getTransportURI() {
        return transportURI;
    }

    public synchronized String getTransportState() {
        updatePlayback();
        return transportState;
    }

    /** The Target of the last accepted Seek, or null. */
    public synchronized String getSeekTarget() {
        return seekTarget;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized boolean isMute() {
        return mute;
    }

    public synchronized long getPositionMillis() {
        updatePlayback();
        return currentPosition();
    }

    @Override
    public synchronized boolean actionControlReceived(Action action) {
        if (!"0".equals(action.getArgumentValue("InstanceID"))) {
            action.setStatus(INVALID_INSTANCE_ID, "Invalid InstanceID");
            return false;
        }
        updatePlayback();
        String name = action.getName();
        if ("SetAVTransportURI".equals(name)) {
            return setAVTransportURI(action);
        } else if ("Play".equals(name)) {
            // The Speed argument is never read, so Play always runs at normal rate, whereas the
            // AVTransport service defines Speed as the rate of play.
            return changeState(action, !NO_MEDIA_PRESENT.equals(transportState), PLAYING);
        } else if ("Pause".equals(name)) {
            return changeState(action, PLAYING.equals(transportState), PAUSED_PLAYBACK);
        } else if ("Stop".equals(name)) {
            if (!changeState(action, !NO_MEDIA_PRESENT.equals(transportState), STOPPED)) {
                return false;
            }
            positionMillis = 0;
            return true;
        } else if ("Seek".equals(name)) {
            return seek(action);
        } else if ("GetTransportInfo".equals(name)) {
            action.setArgumentValue("CurrentTransportState", transportState);
            action.setArgumentValue("CurrentTransportStatus", "OK");
            // CurrentSpeed is a fixed "1" here, matching the Speed argument that Play ignores.
            action.setArgumentValue("CurrentSpeed", "1");
            return true;
        } else if ("GetPositionInfo".equals(name)) {
            boolean hasMedia = !NO_MEDIA_PRESENT.equals(transportState);
            String position = formatTime(currentPosition());
            action.setArgumentValue("Track", hasMedia ? "1" : "0");
            action.setArgumentValue("TrackDuration", formatTime(durationMillis));
            action.setArgumentValue("TrackMetaData", transportURIMetaData);
            action.setArgumentValue("TrackURI", transportURI);
            action.setArgumentValue("RelTime", position);
            action.setArgumentValue("AbsTime", position);
            action.setArgumentValue("RelCount", MAX_COUNT);
            action.setArgumentValue("AbsCount", MAX_COUNT);
            return true;
        } else if ("GetMediaInfo".equals(name)) {
            action.setArgumentValue("NrTracks", NO_MEDIA_PRESENT.equals(transportState) ? "0" : "1");
            action.setArgumentValue("MediaDuration", formatTime(durationMillis));
            action.setArgumentValue("CurrentURI", transportURI);
            action.setArgumentValue("CurrentURIMetaData", transportURIMetaData);
            action.setArgumentValue("NextURI", "");
            action.setArgumentValue("NextURIMetaData", "");
            action.setArgumentValue("PlayMedium", "NETWORK");
            action.setArgumentValue("RecordMedium", "NOT_IMPLEMENTED");
            action.setArgumentValue("WriteStatus", "NOT_IMPLEMENTED");
            return true;
        } else if ("SetVolume".equals(name)) {
            return setVolume(action);
        } else if ("GetVolume".equals(name)) {
            if (!checkChannel(action)) {
                return false;
            }
            action.setArgumentValue("CurrentVolume", volume);
            return true;
        } else if ("SetMute".equals(name)) {
            return setMute(action);
        } else if ("GetMute".equals(name)) {
            if (!checkChannel(action)) {
                return false;
            }
            action.setArgumentValue("CurrentMute", mute ? "1" : "0");
            return true;
        }
        action.setStatus(UPnPStatus.INVALID_ACTION, "Invalid Action");
        return false;
    }

    private boolean setAVTransportURI(Action action) {
        String uri = action.getArgumentValue("CurrentURI");
        if (uri == null || uri.trim().isEmpty()) {
            action.setStatus(UPnPStatus.INVALID_ARGS, "Invalid Args");
            return false;
        }
        String metaData = action.getArgumentValue("CurrentURIMetaData");
        transportURI = uri;
        transportURIMetaData = metaData == null ? "" : metaData;
        transportState = STOPPED;
        seekTarget = null;
        positionMillis = 0;
        positionUptime = SystemClock.uptimeMillis();
        // The duration comes from a system property rather than from the media, unlike a real
        // renderer. When it is unknown (0), any non-negative seek target is accepted and playback
        // never stops at an end.
        long duration = parseTime(System.getProperty(PROP_MEDIA_DURATION, UNKNOWN_TIME));
        durationMillis = duration < 0 ? 0 : duration;
        return true;
    }

    private boolean changeState(Action action, boolean allowed, String newState) {
        if (!allowed) {
            action.setStatus(TRANSITION_NOT_AVAILABLE, "Transition not available");
            return false;
        }
        positionMillis = currentPosition();
        positionUptime = SystemClock.uptimeMillis();
        transportState = newState;
        return true;
    }

    private boolean seek(Action action) {
        if (NO_MEDIA_PRESENT.equals(transportState)) {
            action.setStatus(TRANSITION_NOT_AVAILABLE, "Transition not available");
            return false;
        }
        String unit = action.getArgumentValue("Unit");
        // Only the time seek units are supported; AVTransport also defines other units, which this
        // stub rejects with code 710.
        if (!"REL_TIME".equals(unit) && !"ABS_TIME".equals(unit)) {
            action.setStatus(SEEK_MODE_NOT_SUPPORTED, "Seek mode not supported");
            return false;
        }
        String target = action.getArgumentValue("Target");
        long millis = parseTime(target);
        if (millis < 0 || (durationMillis > 0 && millis > durationMillis)) {
            action.setStatus(ILLEGAL_SEEK_TARGET, "Illegal seek target");
            return false;
        }
        seekTarget = target;
        positionMillis = millis;
        positionUptime = SystemClock.uptimeMillis();
        return true;
    }

    private boolean setVolume(Action action) {
        if (!checkChannel(action)) {
            return false;
        }
        int desired;
        try {
            desired = Integer.parseInt(action.getArgumentValue("DesiredVolume").trim());
        } catch (RuntimeException e) {
            action.setStatus(UPnPStatus.INVALID_ARGS, "Invalid Args");
            return false;
        }
        if (desired < MIN_VOLUME || desired > MAX_VOLUME) {
            action.setStatus(UPnPStatus.ARGUMENT_VALUE_OUT_OF_RANGE, "Argument Value Out of Range");
            return false;
        }
        volume = desired;
        return true;
    }

    private boolean setMute(Action action) {
        if (!checkChannel(action)) {
            return false;
        }
        String desired = action.getArgumentValue("DesiredMute");
        if ("1".equals(desired) || "true".equalsIgnoreCase(desired)) {
            mute = true;
        } else if ("0".equals(desired) || "false".equalsIgnoreCase(desired)) {
            mute = false;
        } else {
            action.setStatus(UPnPStatus.INVALID_ARGS, "Invalid Args");
            return false;
        }
        return true;
    }

    private boolean checkChannel(Action action) {
        if (!"Master".equals(action.getArgumentValue("Channel"))) {
            action.setStatus(UPnPStatus.INVALID_ARGS, "Invalid Args");
            return false;
        }
        return true;
    }

    private long currentPosition() {
        long position = positionMillis;
        if (PLAYING.equals(transportState)) {
            position += SystemClock.uptimeMillis() - positionUptime;
        }
        if (durationMillis > 0 && position > durationMillis) {
            position = durationMillis;
        }
        return position;
    }

    /** A playing medium of known duration that has reached its end stops and rewinds. */
    private void updatePlayback() {
        if (PLAYING.equals(transportState) && durationMillis > 0 && currentPosition() >= durationMillis) {
            transportState = STOPPED;
            positionMillis = 0;
            positionUptime = SystemClock.uptimeMillis();
        }
    }

    static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** Parses H+:MM:SS with optional fraction of seconds; -1 when the text is not such a time. */
    static long parseTime(String text) {
        if (text == null) {
            return -1;
        }
        String[] parts = text.trim().split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            long hours = Long.parseLong(parts[0]);
            long minutes = Long.parseLong(parts[1]);
            double seconds = Double.parseDouble(parts[2]);
            if (hours < 0 || minutes < 0 || minutes > 59 || seconds < 0 || seconds >= 60) {
                return -1;
            }
            return (hours * 3600 + minutes * 60) * 1000 + Math.round(seconds * 1000);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
