package g.a.d.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import g.a.d.c.i_2;

/** Stand-in for the ad SDK's native ad pool (shrunk names): loaders and a cache per placement. */
public class b {
    /** Only a test sets it: every load and refill then fails. */
    public static boolean fail;
    private static final b INSTANCE = new b();
    private final Map<String, List<i_2>> cache = new HashMap<>();

    public static b c() {
        return INSTANCE;
    }

    public a b(String placement) {
        return new a(placement);
    }

    /** Takes up to count cached ads. */
    public List<i_2> a(String placement, int count) {
        List<i_2> cached = cache.computeIfAbsent(placement, k -> new ArrayList<>());
        List<i_2> taken = new ArrayList<>(cached.subList(0, Math.min(count, cached.size())));
        cached.removeAll(taken);
        return taken;
    }

    public void a(int count, String placement) {
        for (int i = 0; i < count && !fail; i++) {
            cache.computeIfAbsent(placement, k -> new ArrayList<>()).add(new i_2(placement));
        }
    }
}
