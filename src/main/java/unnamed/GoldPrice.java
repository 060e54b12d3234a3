/*
 * Mutable bean with a name and buy and sell prices. An unset name is null and unset prices are
 * 0.0, which cannot be told apart from a real zero.
 */
package unnamed;

/**
 * A gold price of the market box.
 */
public class GoldPrice {
    private String name;
    private double buy;
    private double sell;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getBuy() {
        return buy;
    }

    public void setBuy(double buy) {
        this.buy = buy;
    }

    public double getSell() {
        return sell;
    }

    public void setSell(double sell) {
        this.sell = sell;
    }
}
