package e.d.a.a.a.b;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the WeChat share helper (shrunk names) and WeChat itself: keeps each text shared. */
public class a {
    private static final a INSTANCE = new a();
    public final List<String> shared = new ArrayList<>();

    public static a c() {
        return INSTANCE;
    }

    public void a(String text) {
        shared.add(text);
    }
}
