/*
 * A plain holder for one fuel entry: a name, a price and its change, each read and written through
 * a getter and setter with no checks.
 */
package unnamed;

/**
 * A fuel price of the market box.
 */
public class PetroPrice {
    private String name;
    /**
     * Both doubles hold 0.0 until a setter runs.
     */
    private double change;
    private double price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
