/*
 * Lets code in this package build a CallLogEntry field by field, since the constructor and setters
 * are package-private. setNumber fills the entry's address field.
 */
package prilano.dialer.callslog;

import java.util.Date;

public final class EditableCallLogEntry extends com.jalvatra.calllog.CallLogEntry {
    EditableCallLogEntry() {}

    final void setType(int type) {
        this.type = type;
    }

    final void setId(long id) {
        this.id = id;
    }

    final void setNumber(String number) {
        this.address = number;
    }

    final void setDate(Date date) {
        this.date = date;
    }

    final void setDuration(int duration) {
        this.duration = duration;
    }
}
