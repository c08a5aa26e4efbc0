/*
 * Hosts three tabs, pending, allowed and denied, each running PresenceSubscriptionsList with
 * "type" extra 1, 2 or 3, so one list activity serves all three subscription groups. The tabs are
 * added in that order, and the first is selected at the end.
 */
package prilano.dialer.contacts;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import prilano.dialer.R;

public class PresenceSubscriptions extends TabActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presence_subscriptions);
		setTitle(R.string.presence_subscriptions);
		
		Resources res = getResources();
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;

		intent = new Intent().setClass(this, PresenceSubscriptionsList.class);
		intent.putExtra("type", 1);
		spec = tabHost.newTabSpec("pending")
				.setIndicator(res.getString(R.string.presence_subscriptions_pending),
							  res.getDrawable(R.drawable.ic_contact_pending))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, PresenceSubscriptionsList.class);
		intent.putExtra("type", 2);
		spec = tabHost.newTabSpec("allowed")
				.setIndicator(res.getString(R.string.presence_subscriptions_allowed),
							  res.getDrawable(R.drawable.ic_contact_allowed))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, PresenceSubscriptionsList.class);
		intent.putExtra("type", 3);
		spec = tabHost.newTabSpec("denied")
				.setIndicator(res.getString(R.string.presence_subscriptions_denied),
							  res.getDrawable(R.drawable.ic_contact_denied))
				.setContent(intent);
		tabHost.addTab(spec);

		// Index 0 is the pending tab, the first one added.
		tabHost.setCurrentTab(0);
	}
}
