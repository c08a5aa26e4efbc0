/*
 * Abstract source of contact list rows: it builds the view for a given index, tests a filter
 * string, and hands out a ContactClickListener and a ContactMenuListener.
 */
package prilano.dialer.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Provider of contact views.
 */
public abstract class ContactsViewProvider {

    public abstract ContactClickListener getModel();

    public abstract ContactMenuListener getPresenter();

    public abstract View getView(final Context context, final LayoutInflater inflater, View convertView,
            final int idx);

    public abstract boolean matchFilter(final String filter);

}
