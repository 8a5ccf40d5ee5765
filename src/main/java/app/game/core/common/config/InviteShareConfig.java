package app.game.core.common.config;

public class InviteShareConfig {
    private static final InviteShareConfig INSTANCE = new InviteShareConfig();

    public static InviteShareConfig getInstance() {
        return INSTANCE;
    }

    /** The share text, %s for the invite code. */
    public String getShareTextFormat() {
        return RemoteConfig.getInstance().getShareTextFormat();
    }
}
