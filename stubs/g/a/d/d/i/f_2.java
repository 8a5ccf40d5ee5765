package g.a.d.d.i;

/** Stand-in for the ad SDK's load error (shrunk names). */
public class f_2 {
    private final String message;

    public f_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
