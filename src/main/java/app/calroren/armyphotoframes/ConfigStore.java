package app.calroren.armyphotoframes;

/**
 * The ad rotation that every screen continues: for each ad kind, the network whose turn is next
 * (1 AdMob, 2 Facebook, 3 StartApp). Also the user's settings.
 */
public class ConfigStore {
    public int bannerNetwork = 1;
    public int interstitialNetwork = 1;
    public int rectNetwork = 1;
    public final Settings settings = new Settings();

    public static class Settings {
        private boolean adFree = false;

        /** Ad-free is a purchase, and no billing is wired in: it answers unpaid. */
        public boolean isAdFree() {
            return adFree;
        }

        /** For tests only. */
        void setAdFree(boolean adFree) {
            this.adFree = adFree;
        }
    }
}
