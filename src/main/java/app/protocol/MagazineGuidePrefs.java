package app.protocol;

/**
 * Whether each content id counts as a magazine (as opposed to another content kind).
 */
public class MagazineGuidePrefs extends PreferenceBase {

	public MagazineGuidePrefs() {
		super("magazine_guide");
	}

	public boolean isMagazine(String magazineId) {
		return getBoolean(magazineId, false);
	}

	public void setMagazineFlag(String magazineId, boolean isMagazine) {
		putBoolean2(magazineId, isMagazine);
	}
}
