package unnamed;

import java.util.List;

/**
 * Weather of one place as the weather feed sends it (short JSON keys): the current reading, and in
 * Next the forecast days, each one a LocationItem too. The named getters are what screens read.
 */
public class LocationItem {
    public String A;
    public String I;
    public String P;
    public String CA;
    public int CH;
    public String CI;
    public String CP;
    public int CT;
    public long Ts;
    public String City;
    public String Code;
    public int MaxT;
    public int MinT;
    public List<LocationItem> Next;

    public void setA(String a) { A = a; }
    public void setI(String i) { I = i; }
    public void setP(String p) { P = p; }
    public void setCa(String ca) { CA = ca; }
    public void setCh(int ch) { CH = ch; }
    public void setCi(String ci) { CI = ci; }
    public void setCp(String cp) { CP = cp; }
    public void setCt(int ct) { CT = ct; }
    public void setTs(long ts) { Ts = ts; }
    public void setCity(String city) { City = city; }
    public void setCode(String code) { Code = code; }
    public void setMaxT(int maxT) { MaxT = maxT; }
    public void setMinT(int minT) { MinT = minT; }
    public void setNext(List<LocationItem> next) { Next = next; }

    public String getCode() { return Code; }
    public String getLocationCode() { return Code; }
    public String getName() { return City; }
    public String getCityName() { return City; }
    public int getTemperature() { return CT; }
    public int getCurrentTemp() { return CT; }
    public int getMaxTemp() { return MaxT; }
    public int getMinTemp() { return MinT; }
    public long getTimestamp() { return Ts; }
    public List<LocationItem> getForecasts() { return Next; }

    /** The forecast icon (I), or the current condition's icon (CI) when I is empty. */
    public String getIconUrl() { return I == null || I.isEmpty() ? CI : I; }
}
