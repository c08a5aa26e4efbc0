/*
 * Loads call-log entries for one view mode off the UI thread. It stores the array in
 * activity.entries and then posts message 0 to the activity's handler, which updates the list on
 * the UI thread.
 */
package prilano.dialer.callslog;

final class QueryThread extends Thread {
    final CallsLogActivity activity;
    final int mode;

    QueryThread(CallsLogActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Mode n from 1 to 3 queries type n - 1, so mode 3 (missed) asks for type 2. Any other
        // mode leaves entries as they were but still posts the message.
        switch (mode) {
            case 0: // all
                activity.entries = activity.callLogStore.getEntriesFor(activity.number);
                break;
            case 1: // incoming
                activity.entries = activity.callLogStore.getEntriesByType(
                    0, activity.number);
                break;
            case 2: // outgoing
                activity.entries = activity.callLogStore.getEntriesByType(
                    1, activity.number);
                break;
            case 3: // missed
                activity.entries = activity.callLogStore.getEntriesByType(
                    2, activity.number);
                break;
        }
        activity.handler.sendEmptyMessage(0);
    }
}
