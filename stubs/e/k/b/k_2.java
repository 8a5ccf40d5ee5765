package e.k.b;

import android.widget.Toast;

import com.cyvovia.pigfarm.PigFarmApplication;

/** Stand-in for the utility library's toast helper (shrunk names). */
public class k_2 {
    public static void b(CharSequence text) {
        Toast.makeText(PigFarmApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void a(int stringId) {
        b(PigFarmApplication.getContext().getString(stringId));
    }
}
