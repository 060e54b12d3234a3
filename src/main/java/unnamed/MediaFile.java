/*
 * A mutable bean for one media file entry, with a getter and a setter for each attribute.
 * MediaFilePicker drops files without a url or with an unsupported type. It then ranks the rest by
 * delivery, then by bitrate.
 */
package unnamed;

/**
 * One MediaFile element of a VAST/DAAST document: its attributes and its URL.
 */
public class MediaFile {
    private String apiFramework;
    /**
     * Only breaks ties between files of the same delivery rank. For two progressive files at 500
     * and 800, the 800 one is picked; at equal bitrates the earlier file stays.
     */
    private int bitrate;
    /**
     * MediaFilePicker compares this with "streaming", ignoring case. Any other value, null
     * included, counts as progressive and ranks above streaming.
     */
    private String delivery;
    private int height;
    private String id;
    private boolean maintainAspectRatio;
    private boolean scalable;
    private String type;
    private int width;
    private String url;

    public String getApiFramework() { return apiFramework; }
    public void setApiFramework(String apiFramework) { this.apiFramework = apiFramework; }
    public int getBitrate() { return bitrate; }
    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    public String getDelivery() { return delivery; }
    public void setDelivery(String delivery) { this.delivery = delivery; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isMaintainAspectRatio() { return maintainAspectRatio; }
    public void setMaintainAspectRatio(boolean maintainAspectRatio) { this.maintainAspectRatio = maintainAspectRatio; }
    public boolean isScalable() { return scalable; }
    public void setScalable(boolean scalable) { this.scalable = scalable; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
