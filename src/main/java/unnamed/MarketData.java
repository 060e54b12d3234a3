/*
 * A mutable holder of six lists, one for each kind of market box entry, each read and written only
 * through its getter and setter. The lists are stored and returned exactly as given, with no
 * copying and no default, so a list that was never set reads as null.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The market box: exchange rates, gold, stocks, markets, weather and fuel prices (MarketDataAdapter reads it).
 */
public class MarketData {
    private ArrayList<ExchangeRate> exchanges;
    private ArrayList<GoldPrice> golds;
    private ArrayList<StockIndex> stocks;
    private ArrayList<MarketItem> markets;
    /**
     * Weather entries reuse LocationItem, so each one may carry its own forecast days in Next.
     */
    private ArrayList<LocationItem> weathers;
    private ArrayList<PetroPrice> petros;

    public ArrayList<ExchangeRate> getExchanges() {
        return exchanges;
    }

    public void setExchanges(ArrayList<ExchangeRate> exchanges) {
        this.exchanges = exchanges;
    }

    public ArrayList<GoldPrice> getGolds() {
        return golds;
    }

    public void setGolds(ArrayList<GoldPrice> golds) {
        this.golds = golds;
    }

    public ArrayList<StockIndex> getStocks() {
        return stocks;
    }

    public void setStocks(ArrayList<StockIndex> stocks) {
        this.stocks = stocks;
    }

    public ArrayList<MarketItem> getMarkets() {
        return markets;
    }

    public void setMarkets(ArrayList<MarketItem> markets) {
        this.markets = markets;
    }

    public ArrayList<LocationItem> getWeathers() {
        return weathers;
    }

    public void setWeathers(ArrayList<LocationItem> weathers) {
        this.weathers = weathers;
    }

    public ArrayList<PetroPrice> getPetros() {
        return petros;
    }

    public void setPetros(ArrayList<PetroPrice> petros) {
        this.petros = petros;
    }
}
