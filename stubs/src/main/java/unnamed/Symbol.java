package unnamed;

/** Stand-in for kotlinx.coroutines' internal Symbol: a named marker object compared by identity. */
public final class Symbol {
    public final String symbol;

    public Symbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
