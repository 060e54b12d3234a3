/*
 * Answers questions about one VAST ad by running XPath queries over a DOM document and reading
 * node text through NodeTextReader. When a query fails, each getter logs the error and returns
 * whatever it has built so far. Impressions, video clicks, event trackings, progress trackings and
 * the chosen media file are computed on the first call and kept. Error URLs, the duration and the
 * media file list are queried again on each call. getProgressTrackings calls getDuration to turn
 * percentage offsets into seconds.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A VAST ad read from the merged document VastProcessor builds (a VASTS root holding the wrapper
 * levels and the inline ad, outermost first), on the pattern of DaastModel: tracking URLs of every
 * level count, the last ClickThrough and Duration found win.
 */
public final class VastModel {

    public static String TAG = "VASTModel";

    /**
     * Four absolute paths joined as one union, so only Tracking elements under Linear or
     * NonLinearAds creatives of InLine and Wrapper ads below a VASTS/VAST root match.
     */
    private static final String TRACKING_PATHS =
            "/VASTS/VAST/Ad/InLine/Creatives/Creative/Linear/TrackingEvents/Tracking"
                    + "|/VASTS/VAST/Ad/InLine/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking"
                    + "|/VASTS/VAST/Ad/Wrapper/Creatives/Creative/Linear/TrackingEvents/Tracking"
                    + "|/VASTS/VAST/Ad/Wrapper/Creatives/Creative/NonLinearAds/TrackingEvents/Tracking";

    private final Document document;
    private final String rawData;
    /**
     * These caches stay null until their getter first runs; after that the getter returns the same
     * object to every caller.
     */
    private HashMap<VastEvent, List<String>> eventTrackings;
    private HashMap<Integer, List<String>> progressTrackings;
    private List<String> impressions;
    private AdClicks videoClicks;
    private MediaFile mediaFile;

    public VastModel(Document document, String rawData) {
        this.document = document;
        this.rawData = rawData;
    }

    public String getRawData() {
        return rawData;
    }

    /**
     * A new XPath is made for each query, and the expression must return a node set from the whole
     * document.
     */
    private NodeList query(String path) throws Exception {
        XPath xpath = XPathFactory.newInstance().newXPath();
        return (NodeList) xpath.evaluate(path, document, XPathConstants.NODESET);
    }

    private List<String> texts(String path) {
        List<String> list = new ArrayList<String>();
        try {
            NodeList nodes = query(path);
            for (int i = 0; i < nodes.getLength(); i++) {
                String text = NodeTextReader.getText(nodes.item(i));
                // An element with null or empty text adds nothing, so an empty Impression element
                // is left out.
                if (text != null && text.length() != 0) {
                    list.add(text);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "texts " + path, e);
        }
        return list;
    }

    public List<String> getImpressions() {
        if (impressions == null) {
            impressions = texts("//Impression");
        }
        return impressions;
    }

    public List<String> getErrorUrls() {
        // Not cached: each call runs the query again.
        return texts("//Error");
    }

    /**
     * The last non-empty Duration of the document, or null.
     */
    public String getDuration() {
        // The // path matches in document order, so the last Duration wins: with 00:00:30 and then
        // 00:00:15, the result is 00:00:15.
        List<String> durations = texts("//Linear/Duration");
        return durations.isEmpty() ? null : durations.get(durations.size() - 1);
    }

    public AdClicks getVideoClicks() {
        if (videoClicks == null) {
            AdClicks clicks = new AdClicks();
            // Click trackings and custom clicks from every level are all kept, in document order.
            for (String url : texts("//VideoClicks/ClickTracking")) {
                clicks.getClickTrackings().add(url);
            }
            for (String url : texts("//VideoClicks/CustomClick")) {
                clicks.getCustomClicks().add(url);
            }
            List<String> through = texts("//VideoClicks/ClickThrough");
            // Only the last ClickThrough is used; with none, setClickThrough is not called.
            if (!through.isEmpty()) {
                clicks.setClickThrough(through.get(through.size() - 1));
            }
            videoClicks = clicks;
        }
        return videoClicks;
    }

    /**
     * Tracking URLs per event of every level; progress events are left to getProgressTrackings,
     * unknown event names are skipped.
     */
    public HashMap<VastEvent, List<String>> getEventTrackings() {
        if (eventTrackings == null) {
            HashMap<VastEvent, List<String>> map = new HashMap<VastEvent, List<String>>();
            try {
                NodeList nodes = query(TRACKING_PATHS);
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node event = nodes.item(i).getAttributes().getNamedItem("event");
                    if (event == null) {
                        continue;
                    }
                    VastEvent e;
                    try {
                        // valueOf is case-sensitive, so a name spelled differently from the
                        // constant, such as "Start", is logged and skipped.
                        e = VastEvent.valueOf(event.getNodeValue());
                    } catch (IllegalArgumentException ex) {
                        Logger.warn(TAG, "Event:" + event.getNodeValue() + " is not valid. Skipping it.");
                        continue;
                    }
                    // Progress entries need an offset, so getProgressTrackings builds them
                    // instead.
                    if (e == VastEvent.progress) {
                        continue;
                    }
                    // URLs for the same event from several levels share one list in document
                    // order: two start trackings give a list of two.
                    List<String> urls = map.get(e);
                    if (urls == null) {
                        urls = new ArrayList<String>();
                        map.put(e, urls);
                    }
                    urls.add(NodeTextReader.getText(nodes.item(i)));
                }
            } catch (Exception e) {
                Logger.error(TAG, "getEventTrackings", e);
            }
            // The map is cached even when the query failed part way, so a failure is not retried
            // on later calls.
            eventTrackings = map;
        }
        return eventTrackings;
    }

    /**
     * Progress tracking URLs keyed by their offset in seconds ("HH:MM:SS" or a percentage of the
     * duration).
     */
    public HashMap<Integer, List<String>> getProgressTrackings() {
        if (progressTrackings == null) {
            HashMap<Integer, List<String>> map = new HashMap<Integer, List<String>>();
            try {
                NodeList nodes = query(TRACKING_PATHS);
                for (int i = 0; i < nodes.getLength(); i++) {
                    NamedNodeMap attributes = nodes.item(i).getAttributes();
                    Node event = attributes.getNamedItem("event");
                    Node offsetNode = attributes.getNamedItem("offset");
                    if (event == null || !"progress".equals(event.getNodeValue()) || offsetNode == null) {
                        continue;
                    }
                    String offsetAttr = offsetNode.getNodeValue();
                    // An offset with neither ':' nor '%', or one that fails to parse, is filed
                    // under key 0.
                    int offset = 0;
                    // ':' is checked first, so "00:00:05" maps to 5. "25%" with a Duration of
                    // "00:00:20" maps to round(20 * 25 / 100) = 5, and the two entries share one
                    // list.
                    if (offsetAttr.contains(":")) {
                        offset = TimeParser.parse(offsetAttr);
                    } else if (offsetAttr.contains("%")) {
                        // getDuration queries again for each percentage entry. With no Duration,
                        // parse gets null and returns 0, so every percentage maps to 0.
                        offset = TimeParser.percentOfDuration(getDuration(), offsetAttr);
                    }
                    List<String> urls = map.get(offset);
                    if (urls == null) {
                        urls = new ArrayList<String>();
                        map.put(offset, urls);
                    }
                    urls.add(NodeTextReader.getText(nodes.item(i)));
                }
            } catch (Exception e) {
                Logger.error(TAG, "getProgressTrackings", e);
            }
            progressTrackings = map;
        }
        return progressTrackings;
    }

    /**
     * Built fresh on each call, with one MediaFile for each MediaFile element anywhere in the
     * document, from both wrapper and inline levels.
     */
    public List<MediaFile> getMediaFiles() {
        List<MediaFile> list = new ArrayList<MediaFile>();
        try {
            NodeList nodes = query("//MediaFile");
            for (int i = 0; i < nodes.getLength(); i++) {
                NamedNodeMap nm = nodes.item(i).getAttributes();
                MediaFile file = new MediaFile();
                file.setApiFramework(attr(nm, "apiFramework"));
                file.setDelivery(attr(nm, "delivery"));
                file.setId(attr(nm, "id"));
                file.setType(attr(nm, "type"));
                // A missing or non-numeric bitrate, width or height becomes 0.
                file.setBitrate(number(attr(nm, "bitrate")));
                file.setWidth(number(attr(nm, "width")));
                file.setHeight(number(attr(nm, "height")));
                // Boolean.valueOf is true only for "true", in any case; a missing attribute gives
                // false.
                file.setScalable(Boolean.valueOf(attr(nm, "scalable")));
                file.setMaintainAspectRatio(Boolean.valueOf(attr(nm, "maintainAspectRatio")));
                file.setUrl(NodeTextReader.getText(nodes.item(i)));
                list.add(file);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getMediaFiles", e);
        }
        return list;
    }

    private static String attr(NamedNodeMap nm, String name) {
        Node node = nm.getNamedItem(name);
        return node == null ? null : node.getNodeValue();
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The media file to play, picked once.
     */
    public MediaFile getMediaFile(Context context) {
        // Picks once from the whole list and keeps the result; a null pick leaves the field null,
        // so the next call picks again.
        if (mediaFile == null) {
            mediaFile = new MediaFilePicker().pick(getMediaFiles());
        }
        return mediaFile;
    }

    /**
     * True when the ad has a playable media file with a URL.
     */
    public boolean isValid(Context context) {
        MediaFile file = getMediaFile(context);
        return file != null && file.getUrl() != null && file.getUrl().length() != 0;
    }
}
