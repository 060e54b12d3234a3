package unnamed

import com.google.gson.stream.JsonWriter
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.TypeAdapter

/**
 * Reads one MarketData whose six sections are each parsed by their own read method into a list.
 */
class MarketDataAdapter : TypeAdapter<MarketData>() {
    /**
     * A null reader, or a value other than BEGIN_OBJECT, yields a MarketData on which no setter
     * was called.
     */
    override fun b(reader: JsonReader?): MarketData {
        val item = MarketData()

        reader?.let {
            if (it.A() == JsonToken.BEGIN_OBJECT) {
                it.c()
                while (it.j()) {
                    // Keys match exactly, case included. A repeated key calls its setter again
                    // with the later list. Unknown keys go to the else branch and are not stored.
                    when (it.r()) {
                        "exchange" -> {
                            item.setExchanges(readExchanges(it))
                        }
                        "gold" -> {
                            item.setGolds(readGold(it))
                        }
                        "stock" -> {
                            item.setStocks(readStocks(it))
                        }
                        "market" -> {
                            item.setMarkets(readMarkets(it))
                        }
                        "weather" -> {
                            item.setWeathers(readWeathers(it))
                        }
                        "petro" -> {
                            item.setPetros(readPetro(it))
                        }
                        else -> {
                            it.N()
                        }
                    }
                }
                it.h()
            } else {
                it.N()
            }
        }
        return item
    }

    override fun d(out: JsonWriter?, value: MarketData?) {

    }

    /**
     * A null reader gives an empty list. Only BEGIN_OBJECT entries become items, kept in input
     * order. Other entries go through the else branch and are dropped, so [obj, 5, obj] gives two
     * ExchangeRates.
     */
    fun readExchanges(reader: JsonReader?): ArrayList<ExchangeRate> {
        val result = ArrayList<ExchangeRate>()
        reader?.let {
            it.b()
            while (it.j()) {
                if (it.A() == JsonToken.BEGIN_OBJECT) {
                    val exchange = ExchangeRate()
                    it.c()
                    while (it.j()) {
                        // A key absent from the object leaves that field unset on the
                        // ExchangeRate.
                        when (it.r()) {
                            "code" -> {
                                exchange.setCode(it.v())
                            }
                            "name" -> {
                                exchange.setName(it.v())
                            }
                            "transfer" -> {
                                exchange.setTransfer(it.o())
                            }
                            "buy" -> {
                                exchange.setBuy(it.o())
                            }
                            "sell" -> {
                                exchange.setSell(it.o())
                            }
                            else -> {
                                it.N()
                            }
                        }
                    }
                    // Added only after every key is read, so each item in the list is complete.
                    result.add(exchange)
                    it.h()
                } else {
                    it.N()
                }
            }
            it.g()
        }

        return result
    }

    /**
     * Same structure as readExchanges, with only name, buy and sell.
     */
    fun readGold(reader: JsonReader?): ArrayList<GoldPrice> {
        val result = ArrayList<GoldPrice>()
        reader?.let {
            it.b()
            while (it.j()) {
                if (it.A() == JsonToken.BEGIN_OBJECT) {
                    val gold = GoldPrice()
                    it.c()
                    while (it.j()) {
                        when (it.r()) {
                            "name" -> {
                                gold.setName(it.v())
                            }
                            "buy" -> {
                                gold.setBuy(it.o())
                            }
                            "sell" -> {
                                gold.setSell(it.o())
                            }
                            else -> {
                                it.N()
                            }
                        }
                    }
                    result.add(gold)
                    it.h()
                } else {
                    it.N()
                }
            }
            it.g()
        }

        return result
    }

    /**
     * Same structure as readExchanges.
     */
    fun readStocks(reader: JsonReader?): ArrayList<StockIndex> {
        val result = ArrayList<StockIndex>()
        reader?.let {
            it.b()
            while (it.j()) {
                if (it.A() == JsonToken.BEGIN_OBJECT) {
                    val stock = StockIndex()
                    it.c()
                    while (it.j()) {
                        when (it.r()) {
                            "name" -> {
                                stock.setName(it.v())
                            }
                            "index" -> {
                                stock.setIndex(it.o())
                            }
                            "percent" -> {
                                // "percent" uses v(), the same call as "name", while "index" and
                                // "change" use o().
                                stock.setPercent(it.v())
                            }
                            "change" -> {
                                stock.setChange(it.o())
                            }
                            else -> {
                                it.N()
                            }
                        }
                    }
                    result.add(stock)
                    it.h()
                } else {
                    it.N()
                }
            }
            it.g()
        }

        return result
    }

    /**
     * Same structure as readExchanges.
     */
    fun readMarkets(reader: JsonReader?): ArrayList<MarketItem> {
        val result = ArrayList<MarketItem>()
        reader?.let {
            it.b()
            while (it.j()) {
                if (it.A() == JsonToken.BEGIN_OBJECT) {
                    val market = MarketItem()
                    it.c()
                    while (it.j()) {
                        when (it.r()) {
                            "name" -> {
                                market.setName(it.v())
                            }
                            "change" -> {
                                // Here "change" is read with v(). readStocks and readPetro read
                                // "change" with o().
                                market.setChange(it.v())
                            }
                            "value" -> {
                                market.setValue(it.o())
                            }
                            else -> {
                                it.N()
                            }
                        }
                    }
                    result.add(market)
                    it.h()
                } else {
                    it.N()
                }
            }
            it.g()
        }

        return result
    }

    /**
     * Same structure as readExchanges, with name, change and price.
     */
    fun readPetro(reader: JsonReader?): ArrayList<PetroPrice> {
        val result = ArrayList<PetroPrice>()
        reader?.let {
            it.b()
            while (it.j()) {
                if (it.A() == JsonToken.BEGIN_OBJECT) {
                    val petro = PetroPrice()
                    it.c()
                    while (it.j()) {
                        when (it.r()) {
                            "name" -> {
                                petro.setName(it.v())
                            }
                            "change" -> {
                                petro.setChange(it.o())
                            }
                            "price" -> {
                                petro.setPrice(it.o())
                            }
                            else -> {
                                it.N()
                            }
                        }
                    }
                    result.add(petro)
                    it.h()
                } else {
                    it.N()
                }
            }
            it.g()
        }

        return result
    }

    /**
     * Keys here are capitalised, unlike the other sections. Matching is case-sensitive, so "city"
     * would be skipped.
     */
    fun readWeathers(reader: JsonReader?): ArrayList<LocationItem> {
        val result = ArrayList<LocationItem>()
        reader?.let {
            it.b()
            while (it.j()) {
                if (it.A() == JsonToken.BEGIN_OBJECT) {
                    val locationItem = LocationItem()
                    it.c()
                    while (it.j()) {
                        when (it.r()) {
                            "City" -> {
                                locationItem.setCity(it.v())
                            }
                            "Code" -> {
                                locationItem.setCode(it.v())
                            }
                            "CI" -> {
                                locationItem.setCi(it.v())
                            }
                            "CP" -> {
                                locationItem.setCp(it.v())
                            }
                            "CT" -> {
                                // CT, CH, MaxT and MinT use p(), Ts uses q(), and the other keys
                                // use v().
                                locationItem.setCt(it.p())
                            }
                            "CH" -> {
                                locationItem.setCh(it.p())
                            }
                            "A" -> {
                                locationItem.setA(it.v())
                            }
                            "I" -> {
                                locationItem.setI(it.v())
                            }
                            "P" -> {
                                locationItem.setP(it.v())
                            }
                            "CA" -> {
                                locationItem.setCa(it.v())
                            }
                            "MaxT" -> {
                                locationItem.setMaxT(it.p())
                            }
                            "MinT" -> {
                                locationItem.setMinT(it.p())
                            }
                            "Ts" -> {
                                locationItem.setTs(it.q())
                            }
                            "Next" -> {
                                // Recurses on the same reader, so each "Next" array becomes a
                                // child list nested as deep as the input goes. Two levels of Next
                                // give a three-level tree.
                                locationItem.setNext(readWeathers(it))
                            }
                            else -> {
                                it.N()
                            }
                        }
                    }
                    result.add(locationItem)
                    it.h()
                } else {
                    it.N()
                }
            }
            it.g()
        }

        return result
    }
}
