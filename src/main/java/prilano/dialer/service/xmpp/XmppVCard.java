/*
 * vCard for a jid with avatar bytes and hash; toString reports only whether avatar data exists,
 * not its bytes.
 */
package prilano.dialer.service.xmpp;

public abstract class XmppVCard {

	public abstract byte[] getAvatarData();

	public abstract String getAvatarHash();

	public abstract String getJid();

	@Override
	public String toString() {
		return String.format("vCard jid: %s avatarHash: %s avatarData: %b", getJid(),
				getAvatarHash(), (getAvatarData() == null) ? false : true);
	}
}
