/* Part of the backend stand-in (see Backend): a machine the store sells. */
package backend;

public class Product {
    public final int id;
    public final String name;
    public final double price;
    /** Compute power it adds when placed. */
    public final double power;
    /** Electricity it consumes. */
    public final double consumption;
    /** Units left in the store; -1 unlimited. */
    public int supply;
    /** What the store pays back for one. */
    public final double recovery;

    Product(int id, String name, double price, double power, double consumption, int supply, double recovery) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.power = power;
        this.consumption = consumption;
        this.supply = supply;
        this.recovery = recovery;
    }
}
