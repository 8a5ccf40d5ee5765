package g.a.d.c;

/** Stand-in for the ad SDK's ad response (shrunk names): its price and its vendor. */
public class a {
    public String getCpmInfo() {
        return "1.0";
    }

    public double getEcpm() {
        return 1.0;
    }

    public a getVendorConfig() {
        return this;
    }

    /** The vendor's ad id. */
    public String s() {
        return "standin";
    }
}
