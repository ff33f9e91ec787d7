package app.status;

import java.io.Serializable;

/**
 * The push switches of a forum as the settings screen collects them, each 1 for on and 0 for off.
 */
public class PushSettingsModel implements Serializable {

    /**
     * A fixed id keeps serialized copies readable after fields are added.
     */
    private static final long serialVersionUID = -1437562208315925064L;

    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;
    public int i;
}
