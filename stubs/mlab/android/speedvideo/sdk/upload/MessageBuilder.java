// Stand-in for the speed-video QoE SDK's MessageBuilder: turns one playback event into a Message for the
// EventDispatcher handler (what = the EventType's ordinal, obj = an Event with the context, the extras and the time).
package mlab.android.speedvideo.sdk.upload;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import mlab.android.speedvideo.sdk.d.EventType;

public class MessageBuilder {
    private final Event event;

    public MessageBuilder(EventType type, Context context, Object... extras) {
        event = new Event(type, context, extras, System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    public Message build() {
        Message message = Message.obtain();
        message.what = event.type.ordinal();
        message.obj = event;
        return message;
    }

    public static class Event {
        public final EventType type;
        public final Context context;
        public final Object[] extras;
        /** Wall-clock time of the event. */
        public final long time;
        /** SystemClock.elapsedRealtime() of the event, for durations. */
        public final long elapsed;

        Event(EventType type, Context context, Object[] extras, long time, long elapsed) {
            this.type = type;
            this.context = context;
            this.extras = extras;
            this.time = time;
            this.elapsed = elapsed;
        }

        /** The extra at index, or null when there is none. */
        public Object extra(int index) {
            return extras != null && index < extras.length ? extras[index] : null;
        }
    }
}
