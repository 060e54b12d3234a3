/*
 * Parses a JSON object of market and weather sections into a MarketData by walking Gson's
 * streaming tokens by hand. read loops over the top-level object and hands each known section key
 * to a reader method. That method consumes the key's array and returns a list of items, which read
 * passes to the matching MarketData setter. Every reader repeats one pattern: open the array,
 * build one item per object element, set fields by key, skip anything else, close the array,
 * leaving the stream just past the section for read's loop to continue. The readers share no
 * state; only the JsonReader's position passes between them.
 */
package unnamed

import com.google.gson.stream.JsonWriter
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.TypeAdapter

class MarketDataAdapter : TypeAdapter<MarketData>() {
    /**
     * A null reader, or a top-level token other than an object, yields a freshly constructed
     * MarketData on which no setter has been called; a non-object value is still consumed so the
     * stream stays aligned.
     */
    override fun read(reader: JsonReader?): MarketData {
        val item = MarketData()

        reader?.let {
            if (it.peek() == JsonToken.BEGIN_OBJECT) {
                it.beginObject()
                while (it.hasNext()) {
                    // Keys match case-sensitively, so "Gold" falls to the else branch and is
                    // skipped; a section that appears twice calls its setter twice, each time with
                    // a new list.
                    when (it.nextName()) {
                        "exchange" -> {
                            // Each reader must consume exactly the value after the name; a section
                            // value that is not an array, such as null, makes beginArray throw
                            // IllegalStateException, which read does not catch.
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
                            // skipValue consumes the whole value including nested arrays and
                            // objects, so unknown sections of any shape are ignored.
                            it.skipValue()
                        }
                    }
                }
                it.endObject()
            } else {
                it.skipValue()
            }
        }
        return item
    }

    override fun write(out: JsonWriter?, value: MarketData?) {

    }

    /**
     * With a null reader it returns an empty list without touching the stream; read calls it with
     * the reader sitting on the value of an "exchange" key.
     */
    fun readExchanges(reader: JsonReader?): ArrayList<ExchangeRate> {
        val result = ArrayList<ExchangeRate>()
        reader?.let {
            it.beginArray()
            while (it.hasNext()) {
                // Elements that are not objects, such as numbers or nulls, are skipped without
                // producing an item, so [{...}, 5, {...}] gives two ExchangeRates.
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    val exchange = ExchangeRate()
                    it.beginObject()
                    while (it.hasNext()) {
                        when (it.nextName()) {
                            "code" -> {
                                // nextString also accepts a JSON number and returns its text, so
                                // "code": 12 is stored as "12".
                                exchange.setCode(it.nextString())
                            }
                            "name" -> {
                                exchange.setName(it.nextString())
                            }
                            "transfer" -> {
                                // nextDouble accepts a number or a numeric string, so "transfer":
                                // "23.5" gives 23.5, while a non-numeric string throws
                                // NumberFormatException.
                                exchange.setTransfer(it.nextDouble())
                            }
                            "buy" -> {
                                exchange.setBuy(it.nextDouble())
                            }
                            "sell" -> {
                                exchange.setSell(it.nextDouble())
                            }
                            else -> {
                                it.skipValue()
                            }
                        }
                    }
                    // The item is added even if its object held none of the expected keys, so {}
                    // yields an ExchangeRate with no setter called.
                    result.add(exchange)
                    it.endObject()
                } else {
                    it.skipValue()
                }
            }
            it.endArray()
        }

        return result
    }

    /**
     * Same pattern as readExchanges for the "gold" section, mapping only name, buy and sell; other
     * keys are skipped.
     */
    fun readGold(reader: JsonReader?): ArrayList<GoldPrice> {
        val result = ArrayList<GoldPrice>()
        reader?.let {
            it.beginArray()
            while (it.hasNext()) {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    val gold = GoldPrice()
                    it.beginObject()
                    while (it.hasNext()) {
                        when (it.nextName()) {
                            "name" -> {
                                gold.setName(it.nextString())
                            }
                            "buy" -> {
                                gold.setBuy(it.nextDouble())
                            }
                            "sell" -> {
                                gold.setSell(it.nextDouble())
                            }
                            else -> {
                                it.skipValue()
                            }
                        }
                    }
                    result.add(gold)
                    it.endObject()
                } else {
                    it.skipValue()
                }
            }
            it.endArray()
        }

        return result
    }

    /**
     * Same pattern for the "stock" section. Each field is read as the type its setter takes, so a
     * percent sent as the number 1.5 is stored as the text "1.5".
     */
    fun readStocks(reader: JsonReader?): ArrayList<StockIndex> {
        val result = ArrayList<StockIndex>()
        reader?.let {
            it.beginArray()
            while (it.hasNext()) {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    val stock = StockIndex()
                    it.beginObject()
                    while (it.hasNext()) {
                        when (it.nextName()) {
                            "name" -> {
                                stock.setName(it.nextString())
                            }
                            "index" -> {
                                stock.setIndex(it.nextDouble())
                            }
                            "percent" -> {
                                // "percent" uses nextString(), the same call as "name", while "index" and
                                // "change" use o().
                                stock.setPercent(it.nextString())
                            }
                            "change" -> {
                                stock.setChange(it.nextDouble())
                            }
                            else -> {
                                it.skipValue()
                            }
                        }
                    }
                    result.add(stock)
                    it.endObject()
                } else {
                    it.skipValue()
                }
            }
            it.endArray()
        }

        return result
    }

    /**
     * Same pattern for the "market" section, mapping name, change and value.
     */
    fun readMarkets(reader: JsonReader?): ArrayList<MarketItem> {
        val result = ArrayList<MarketItem>()
        reader?.let {
            it.beginArray()
            while (it.hasNext()) {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    val market = MarketItem()
                    it.beginObject()
                    while (it.hasNext()) {
                        when (it.nextName()) {
                            "name" -> {
                                market.setName(it.nextString())
                            }
                            "change" -> {
                                // Here "change" is read with nextString(). readStocks and readPetro read
                                // "change" with o().
                                market.setChange(it.nextString())
                            }
                            "value" -> {
                                market.setValue(it.nextDouble())
                            }
                            else -> {
                                it.skipValue()
                            }
                        }
                    }
                    result.add(market)
                    it.endObject()
                } else {
                    it.skipValue()
                }
            }
            it.endArray()
        }

        return result
    }

    /**
     * Same pattern for the "petro" section; here change is numeric, so "change": "1.2" parses to
     * 1.2 but a non-numeric string throws NumberFormatException.
     */
    fun readPetro(reader: JsonReader?): ArrayList<PetroPrice> {
        val result = ArrayList<PetroPrice>()
        reader?.let {
            it.beginArray()
            while (it.hasNext()) {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    val petro = PetroPrice()
                    it.beginObject()
                    while (it.hasNext()) {
                        when (it.nextName()) {
                            "name" -> {
                                petro.setName(it.nextString())
                            }
                            "change" -> {
                                petro.setChange(it.nextDouble())
                            }
                            "price" -> {
                                petro.setPrice(it.nextDouble())
                            }
                            else -> {
                                it.skipValue()
                            }
                        }
                    }
                    result.add(petro)
                    it.endObject()
                } else {
                    it.skipValue()
                }
            }
            it.endArray()
        }

        return result
    }

    /**
     * Parses the "weather" section and, recursively, each item's "Next" array, so the result is a
     * tree of LocationItem lists as deep as the input nests.
     */
    fun readWeathers(reader: JsonReader?): ArrayList<LocationItem> {
        val result = ArrayList<LocationItem>()
        reader?.let {
            it.beginArray()
            while (it.hasNext()) {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    val locationItem = LocationItem()
                    it.beginObject()
                    while (it.hasNext()) {
                        when (it.nextName()) {
                            "City" -> {
                                locationItem.setCity(it.nextString())
                            }
                            "Code" -> {
                                locationItem.setCode(it.nextString())
                            }
                            "CI" -> {
                                locationItem.setCi(it.nextString())
                            }
                            "CP" -> {
                                locationItem.setCp(it.nextString())
                            }
                            "CT" -> {
                                // CT, CH, MaxT and MinT use nextInt(), Ts uses nextLong(), and the other keys
                                // use nextString().
                                locationItem.setCt(it.nextInt())
                            }
                            "CH" -> {
                                locationItem.setCh(it.nextInt())
                            }
                            "A" -> {
                                locationItem.setA(it.nextString())
                            }
                            "I" -> {
                                locationItem.setI(it.nextString())
                            }
                            "P" -> {
                                locationItem.setP(it.nextString())
                            }
                            "CA" -> {
                                locationItem.setCa(it.nextString())
                            }
                            "MaxT" -> {
                                // nextInt throws NumberFormatException for a fractional number, so
                                // "MaxT": 31.5 fails the whole parse while 31 or "31" is accepted.
                                locationItem.setMaxT(it.nextInt())
                            }
                            "MinT" -> {
                                locationItem.setMinT(it.nextInt())
                            }
                            "Ts" -> {
                                // Read as a long, so values above 2147483647 fit without overflow.
                                locationItem.setTs(it.nextLong())
                            }
                            "Next" -> {
                                // The nested call consumes the whole "Next" array, leaving the
                                // reader on this object's next name; a "Next" that is null or an
                                // object throws IllegalStateException at beginArray.
                                locationItem.setNext(readWeathers(it))
                            }
                            else -> {
                                it.skipValue()
                            }
                        }
                    }
                    result.add(locationItem)
                    it.endObject()
                } else {
                    it.skipValue()
                }
            }
            // endArray needs every element consumed, which the skip branch guarantees for
            // non-object elements.
            it.endArray()
        }

        return result
    }
}
