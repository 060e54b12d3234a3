/*
 * Mutable bean holding one currency's code, its name and three rates, read and written only
 * through its getters and setters.
 */
package unnamed;

/**
 * A currency rate of the market box.
 */
public class ExchangeRate {
    /**
     * Unset strings are null and unset rates are 0.0, so a 0.0 cannot be told apart from a missing
     * value.
     */
    private String code;
    private String name;
    private double transfer;
    private double buy;
    private double sell;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getTransfer() {
        return transfer;
    }

    public void setTransfer(double transfer) {
        this.transfer = transfer;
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
